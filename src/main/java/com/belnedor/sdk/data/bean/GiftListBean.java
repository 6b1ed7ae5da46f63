/*
 * One list row whose type is fixed at construction and picks its layout. The gift fields are
 * filled in afterwards through setters.
 */
package com.belnedor.sdk.data.bean;

import com.belnedor.sdk.util.adapter.MultiItemEntity;

/**
 * 礼包列表的一行（由 GiftBean.ItemBean 转换而来），按 itemType 选择布局。
 */
public class GiftListBean implements MultiItemEntity {

    private int packid;
    private String packname;
    private String packuse;
    private String endtime;
    private String packcate;
    private String packcatename;
    private String pack_card;

    /**
     * Final, so a row keeps its layout type even if its other fields are reset later.
     */
    private final int itemType;

    /**
     * @param itemType 1 分类标题行，2 已领取，3 待领取
     */
    public GiftListBean(int itemType) {
        // The value is stored as given; nothing limits it to 1, 2 or 3.
        this.itemType = itemType;
    }

    /**
     * Reports the constructor value, which the multi-type adapter uses to choose this row's
     * layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getPackid() {
        return packid;
    }

    public String getPackname() {
        return packname;
    }

    public String getPackuse() {
        return packuse;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getPackcatename() {
        return packcatename;
    }

    public String getPack_card() {
        return pack_card;
    }

    /**
     * Until set, packid reads 0 and the String fields read null.
     */
    public void setPackid(int packid) {
        this.packid = packid;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public void setPackuse(String packuse) {
        this.packuse = packuse;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setPackcate(String packcate) {
        this.packcate = packcate;
    }

    public void setPackcatename(String packcatename) {
        this.packcatename = packcatename;
    }

    public void setPack_card(String pack_card) {
        this.pack_card = pack_card;
    }
}
