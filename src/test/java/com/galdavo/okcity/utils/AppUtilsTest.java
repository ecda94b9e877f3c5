/*
 * Builds two menu rows as the menu adapter leaves them, turns them into menu_data with
 * AppUtils.Order2JsonService, and posts that to add_order through HttpUtils.addOrder. It then
 * reads back the order Db stored for the new user. 2 × 88 + 1 × 40 gives a price of 216, and 2 + 1
 * gives 3 items.
 */
package com.galdavo.okcity.utils;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.stub.Db;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class AppUtilsTest extends AppTestCase {

    /** FoodActivity sends the chosen menu rows as Order2JsonService's menu_data; the server's add_order must read it. */
    @Test
    public void orderJsonIsAcceptedByAddOrder() throws Exception {
        String uid = newUser();
        // rows as getFoodContentJson parses them, with "num" counted up by the menu adapter
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row("101", "88", "2"));
        rows.add(row("102", "40", "1"));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("client_id", uid);
        map.put("president_id", "1");
        map.put("menu_data", AppUtils.Order2JsonService(rows));
        JSONObject reply = new JSONObject(HttpUtils.addOrder(map));
        // The server's err_msg becomes the failure message when status is not "1".
        assertEquals(reply.getString("err_msg"), "1", reply.getString("status"));
        JSONObject order = Db.find("client_menus", "user_id", uid);
        assertEquals("3", order.getString("all_amount"));
        // Parsed as a number, so the check does not depend on how the server formats the price.
        assertEquals(216.0, Double.parseDouble(order.getString("order_price")), 0.001);
    }

    private static Map<String, String> row(String id, String price, String num) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("id", id);
        m.put("president_id", "1");
        m.put("item_name", "菜" + id);
        m.put("now_price", price);
        m.put("num", num);
        return m;
    }
}
