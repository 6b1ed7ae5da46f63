/*
 * Read-only set of red-dot flags plus new gift ids. Each flag is independent, and a flag missing
 * from the response reads false.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

/**
 * 红点提醒（/api/sdk/getRedRemindList）；new_pack_ids 为新礼包 id。
 */
public class RemindBean {

    private boolean message_red_remind;
    private boolean pack_red_remind;
    private boolean setting_red_remind;
    private boolean password_red_remind;
    private boolean ischecktell_red_remind;
    private boolean pay_password_red_remind;
    private boolean idnumber_red_remind;
    /**
     * Null when the response has no such list, which differs from an empty list, so callers check
     * for null before iterating.
     */
    private List<Integer> new_pack_ids;

    public boolean isMessage_red_remind() {
        return message_red_remind;
    }

    public boolean isPack_red_remind() {
        return pack_red_remind;
    }

    public boolean isSetting_red_remind() {
        return setting_red_remind;
    }

    public boolean isPassword_red_remind() {
        return password_red_remind;
    }

    public boolean isIschecktell_red_remind() {
        return ischecktell_red_remind;
    }

    public boolean isPay_password_red_remind() {
        return pay_password_red_remind;
    }

    public boolean isIdnumber_red_remind() {
        return idnumber_red_remind;
    }

    /**
     * Returns the list object itself, not a copy.
     */
    public List<Integer> getNew_pack_ids() {
        return new_pack_ids;
    }
}
