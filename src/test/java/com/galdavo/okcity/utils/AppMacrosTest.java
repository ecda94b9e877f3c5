package com.galdavo.okcity.utils;

import com.galdavo.okcity.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;

public class AppMacrosTest extends AppTestCase {

    /** After login (initApi) every URL carries that token, and the caller's placeholders and trailing value reach the server. */
    @Test
    public void urlsCarryTheLatestTokenAndTheCallersParams() throws Exception {
        AppMacros.initApi("old");
        login("13800000000", "123456");
        String token = AppMacros.loginStatus.get(0).get("token").toString();
        String url = AppMacros.presidentInfo() + "2";
        assertEquals(AppMacros.BASE + "president_info?token=" + token + "&president_id=2", url);
        assertEquals("辣府川菜", new JSONObject(HttpUtils.get(url)).getJSONObject("president_info").getString("real_name"));
        assertEquals(AppMacros.BASE + "order_list?token=" + token + "&user_id=1&type=2",
                AppMacros.orderList().replace("{uid}", "1").replace("{type}", "2"));
        String home = AppMacros.home().replace("{cid}", "2");
        assertEquals("京味小馆", new JSONObject(HttpUtils.get(home)).getJSONObject("data")
                .getJSONArray("jingpin").getJSONObject(0).getString("real_name"));
    }

    /** Each builder names an action the server has (a slip in an action name is a 404). */
    @Test
    public void everyUrlNamesARequestTheServerHas() throws Exception {
        StringBuilder unknown = new StringBuilder();
        for (Method m : AppMacros.class.getDeclaredMethods()) {
            if (!Modifier.isPublic(m.getModifiers()) || m.getParameterTypes().length > 0 || m.getReturnType() != String.class) continue;
            // placeholders as "0": no user, card or order has that id, so nothing on the server changes
            String url = ((String) m.invoke(null)).replaceAll("\\{\\w+\\}", "0");
            try {
                HttpUtils.get(url);
            } catch (FileNotFoundException e) {
                unknown.append(m.getName()).append(' ');
            } catch (java.io.IOException e) {
                // the request exists; it only refused these empty parameters
            }
        }
        assertEquals("", unknown.toString());
    }
}
