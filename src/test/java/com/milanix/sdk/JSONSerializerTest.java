/*
 * Checks JSONSerializer.fromJSON, which copies values from either an org.json JSONObject or a Gson
 * JsonObject into the public fields of a given object by field name. It also checks
 * Error.GetErrMessage. The small nested classes cover int, String, double, boolean and float
 * fields, plus a field inherited from a base class. fromJSON returns 0 on success. With org.json a
 * missing key gives -1, while with Gson the key is skipped.
 */
package com.milanix.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONSerializerTest {
    /**
     * Base supplies code, so filling User shows that inherited public fields are set as well.
     */
    public static class Base { public int code; }
    public static class User extends Base { public String nickname; public double money; public boolean live; }
    public static class Rate { public float rate; }

    @Test
    public void fillsPublicFieldsIncludingInheritedOnes() throws Exception {
        User u = new User();
        int ret = JSONSerializer.fromJSON(new JSONObject("{\"code\":3,\"nickname\":\"n\",\"money\":1.5,\"live\":true}"), u);
        assertEquals(0, ret);
        assertEquals(3, u.code);
        assertEquals("n", u.nickname);
        assertEquals(1.5, u.money, 0);
        assertEquals(true, u.live);
    }

    @Test
    public void missingKeyFailsWithOrgJsonButIsSkippedWithGson() throws Exception {
        User u = new User();
        u.nickname = "kept";
        // The object has no key for nickname, money or live, so the org.json path returns -1.
        assertEquals(-1, JSONSerializer.fromJSON(new JSONObject("{\"code\":3}"), u));

        User g = new User();
        g.nickname = "kept";
        JsonObject jo = JsonParser.parseString("{\"code\":4,\"money\":2}").getAsJsonObject();
        assertEquals(0, JSONSerializer.fromJSON(jo, g));
        assertEquals(4, g.code);
        // The Gson path leaves a field that has no key at its earlier value and fills the double
        // from the integer 2.
        assertEquals("kept", g.nickname);
        assertEquals(2.0, g.money, 0);
    }

    @Test
    public void fillsAFloatFieldWithOrgJson() throws Exception {
        Rate r = new Rate();
        assertEquals(0, JSONSerializer.fromJSON(new JSONObject("{\"rate\":0.5}"), r));
        // The JSON double 0.5 is narrowed into the float field.
        assertEquals(0.5f, r.rate, 0);
    }

    @Test
    public void errorMessagesByCode() {
        assertEquals("登录用户名或密码不正确", Error.GetErrMessage(Error.ERR_USR_PWD_ERR));
        assertEquals("直播已结束", Error.GetErrMessage(Error.ERR_APPLICATION_IS_DELETE));
        assertEquals("网络异常", Error.GetErrMessage(Error.ERR_NETWORK));
        // A code with no message of its own falls back to the unknown-error text followed by the
        // code, here -206.
        assertEquals("未知错误 -206", Error.GetErrMessage(Error.ERR_INVALID_PARAM));
    }
}
