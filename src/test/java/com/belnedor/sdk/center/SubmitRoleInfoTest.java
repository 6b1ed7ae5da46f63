package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;

import com.belnedor.sdk.SdkTestCase;
import com.belnedor.sdk.util.Utils;
import com.belnedor.standin.Backend;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** The demo's create-role and update-role buttons → GMcenter.submitRoleInfo → the server. */
public class SubmitRoleInfoTest extends SdkTestCase {

    @Test
    public void createdAndUpdatedRoleReachTheServer() {
        ThirdPartyLoginResultTest.loggedInByWeixin();
        clickId("btn_create_role");
        clickId("btn_update_role");
        // Both buttons fire requests without waiting, so the test waits until the server holds
        // both reports.
        waitFor("two role reports", () -> Backend.roleReports().size() == 2);

        List<Map<String, Object>> reports = Backend.roleReports();
        // the two reports travel at once: take them in the order of their levels
        reports.sort((a, b) -> ((String) a.get("rolelevel")).compareTo((String) b.get("rolelevel")));
        String roleId = (String) reports.get(0).get("roleid");
        assertEquals("测试角色", reports.get(0).get("rolename"));
        assertEquals("1", reports.get(0).get("rolelevel"));
        assertEquals("100", reports.get(0).get("power"));
        assertEquals(Utils.getMD5("power=100&roleid=" + roleId + "&rolelevel=1&rolename=测试角色&serverid=YOUR_SERVER_KEY"),
                reports.get(0).get("partyname"));
        // The update must use the same role id as the creation.
        assertEquals(roleId, reports.get(1).get("roleid"));
        assertEquals("2", reports.get(1).get("rolelevel"));
        assertEquals("110", reports.get(1).get("power"));
        assertEquals(String.valueOf(Backend.account("wx_oUid12345678").get("uid")), reports.get(1).get("uid"));
    }
}
