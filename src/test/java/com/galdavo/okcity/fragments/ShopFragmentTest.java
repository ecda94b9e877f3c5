/*
 * Tests the points mall that the Mine tab's row 5 opens: its banner, tiles, grids and point total,
 * the category and item screens, the exchange records with their red-dot icon, and the points
 * help. The public static helpers are also used by other tests. openMall and openItem return only
 * once waitUntil has seen their data arrive. Users get points by a direct Db write after newUser.
 * Exchanges go through HttpUtils, so the screens must show what the server holds.
 */
package com.galdavo.okcity.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.ExchangeLogActivity;
import com.galdavo.okcity.activitys.IntegraHelpActivity;
import com.galdavo.okcity.activitys.IntegralApliyActivity;
import com.galdavo.okcity.activitys.IntegralFiveActivity;
import com.galdavo.okcity.activitys.IntegralMoreActivity;
import com.galdavo.okcity.activitys.MainActivity;
import com.galdavo.okcity.stub.Db;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36–J38, J40, J41: the points mall reached from the Mine tab's "我的积分" row. */
public class ShopFragmentTest extends AppTestCase {

    /** A user registered through the server (SMS code, register), logged in, given points in the stand-in data. */
    public static String newUserWithPoints(int points) throws Exception {
        String id = newUser();
        // Points are set by writing the user's row directly, as a string, not through a request.
        Db.put(Db.userById(id), "usable_points", String.valueOf(points));
        return id;
    }

    /** The user's delivery address and one exchange, through the server. */
    public static void exchange(String uid, String itemId) {
        // One map serves both requests; the list l holds a reference to it, so once it is cleared
        // and refilled below, the same l carries the exchange parameters.
        Map<String, Object> m = new HashMap<>();
        m.put("user_id", uid);
        m.put("receiving_name", "张三");
        m.put("tel", "13900000000");
        m.put("receiving_address", "大连市中山路1号");
        m.put("post_code", "116000");
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(m);
        // Registers the delivery address first, because the exchange needs that address's id.
        HttpUtils.getAddress(AppMacros.addAddress(), l, null);
        // A null itemId stops after the address, leaving the user with an address but no exchange.
        if (itemId == null) return;
        m.clear();
        m.put("user_id", uid);
        m.put("item_id", itemId);
        m.put("ad_id", itemId);
        // The address id is read from the addresses row that getAddress has just created; the
        // exchange request relies on that row existing by now.
        m.put("address_id", Db.find("addresses", "user_id", uid).optString("id"));
        HttpUtils.getExchange(AppMacros.addExchange(), l);
    }

    /** Taps a row of the Mine tab, as the user does from the home page. */
    public static void mineRow(MainActivity main, int position) {
        MineFragmentTest.clickRow((ListView) MineFragmentTest.mineTab(main).findViewById(R.id.listViewMine), position);
    }

    /** The points mall opened from the Mine tab, once its grids are filled. */
    public static IntegralApliyActivity openMall(MainActivity main) {
        mineRow(main, 5);
        IntegralApliyActivity mall = follow(IntegralApliyActivity.class);
        // The filled gridViewCreate adapter is taken as the sign that the mall's data has loaded.
        waitUntil("the mall's grids", () -> grid(mall, R.id.gridViewCreate).getAdapter() != null);
        return mall;
    }

    /** Taps cell p of a mall grid; returns the detail screen once loaded. */
    public static IntegralMoreActivity openItem(Activity mall, int gridId, int p) {
        AdapterView<?> g = grid(mall, gridId);
        // Builds the cell view from the adapter and passes p as both position and id, as a real
        // tap would.
        g.performItemClick(g.getAdapter().getView(p, null, g), p, p);
        IntegralMoreActivity item = follow(IntegralMoreActivity.class);
        // The detail screen counts as loaded once its stock line has its "库存：" prefix.
        waitUntil("the item", () -> text(item, R.id.KuNum).startsWith("库存："));
        return item;
    }

    /** A screen coming back to the front after the one it started has finished. */
    public static void resume(Activity a) {
        // A pause and then a resume through the instrumentation, the calls a screen gets when it
        // returns to the front.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
    }

    static AdapterView<?> grid(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /** Names shown in the cells of an adapter view. */
    static String cells(AdapterView<?> g) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter, so rows scrolled out of view are read
            // too.
            sb.append(texts(g.getAdapter().getView(i, null, (ViewGroup) g)));
        }
        return sb.toString();
    }

    /** The item names in a mall grid, in order. */
    static String names(Activity mall, int gridId) {
        StringBuilder sb = new StringBuilder();
        AdapterView<?> g = grid(mall, gridId);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Every name gets a trailing space, so two items read "A B " and the expected strings
            // end in a space.
            sb.append(((TextView) g.getAdapter().getView(i, null, null).findViewById(R.id.tv_grit_name)).getText()).append(' ');
        }
        return sb.toString();
    }

    /** The res:// drawable the records icon was last given. */
    static boolean icon(Activity mall, int drawable) {
        // Reads the toString of the image controller and looks for the drawable's URI; the
        // trailing comma stops, say, id 12 from matching a URI ending in 123.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) mall.findViewById(R.id.notes))
                .getController()).contains("uri=" + AppMacros.res + drawable + ",");
    }

    @Test
    public void mallShowsBannerTilesGridsAndMyPoints() throws Exception {
        newUserWithPoints(500);
        IntegralApliyActivity mall = openMall(startMain());
        // The total shown must equal the 500 points written for the user.
        waitUntil("my points", () -> text(mall, R.id.textNum).equals("500"));
        // Three category tiles and three banner dots.
        assertEquals(3, ((ViewGroup) mall.findViewById(R.id.llbg)).getChildCount());
        assertEquals(3, ((ViewGroup) mall.findViewById(R.id.ll_point)).getChildCount());
        // the server's order, whatever order the parser reads the five sections in
        assertEquals("海鲜代金券50元\n300\n积分\n", texts(grid(mall, R.id.gridViewHot).getAdapter().getView(0, null, null)));
        assertEquals("海鲜代金券50元 时尚围巾 洗车券 ", names(mall, R.id.gridViewHot));
        assertEquals("保温杯 洗车券 ", names(mall, R.id.gridViewTime));
        assertEquals("海鲜代金券50元 川菜双人套餐 ", names(mall, R.id.gridViewEater));
        assertEquals("时尚围巾 太阳镜 ", names(mall, R.id.gridViewFashion));
        assertEquals("保温杯 洗车券 ", names(mall, R.id.gridViewCreate));

        ViewPager banner = (ViewPager) mall.findViewById(R.id.vp_shou_ye);
        waitUntil("the banner pages", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).findViewById(R.id.image).performClick();
        IntegralMoreActivity item = follow(IntegralMoreActivity.class);
        assertEquals("viewPage", item.getIntent().getStringExtra("listName"));
        // The check passes for any id that is a substring of "135", so it holds whichever of
        // banner items 1, 3 or 5 comes first.
        assertTrue("135".contains(item.getIntent().getStringExtra("id")));
    }

    /** The mall's view made again (detached and attached) gets its banner pages and dots again. */
    @Test
    public void aNewViewGetsTheBannerAgain() throws Exception {
        newUserWithPoints(0);
        IntegralApliyActivity mall = openMall(startMain());
        Fragment shop = mall.getSupportFragmentManager().findFragmentById(R.id.fl_integral);
        // commitNow detaches and reattaches at once, so the fragment's view is destroyed and built
        // again before the lookup below.
        mall.getSupportFragmentManager().beginTransaction().detach(shop).commitNow();
        mall.getSupportFragmentManager().beginTransaction().attach(shop).commitNow();
        ViewPager banner = (ViewPager) mall.findViewById(R.id.vp_shou_ye);
        waitUntil("the banner pages", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        assertEquals(3, ((ViewGroup) mall.findViewById(R.id.ll_point)).getChildCount());
        // Advancing the main looper 7 seconds runs the banner's auto-scroll on the rebuilt view;
        // the test only needs this to run without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the banner's auto-scroll
    }

    @Test
    public void categoryTileListsItsItems() throws Exception {
        newUserWithPoints(0);
        IntegralApliyActivity mall = openMall(startMain());
        ViewGroup tiles = (ViewGroup) mall.findViewById(R.id.llbg);
        // Tile 1 opens the category titled "时尚", whose two items are checked below.
        tiles.getChildAt(1).performClick();
        IntegralFiveActivity five = follow(IntegralFiveActivity.class);
        assertEquals("时尚", five.getSupportActionBar().getTitle());
        ListView rows = (ListView) five.findViewById(R.id.listViewIntegralFive);
        waitUntil("the category's items", () -> rows.getAdapter() != null);
        assertEquals("时尚围巾\n积分：200\n库存：10\n太阳镜\n积分：600\n库存：0\n", cells(rows));
        // Position 1 is the second row, 太阳镜, whose detail screen gets id "4"; no view is needed
        // for the click.
        rows.performItemClick(null, 1, 1);
        assertEquals("4", follow(IntegralMoreActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void itemShowsItsPicturesTextsAndStock() throws Exception {
        newUserWithPoints(0);
        // Cell 0 of the hot grid is 海鲜代金券50元, the item whose texts and three pictures are checked
        // below.
        IntegralMoreActivity item = openItem(openMall(startMain()), R.id.gridViewHot, 0);
        assertEquals("海鲜代金券50元", text(item, R.id.textName));
        assertEquals("老渔家海鲜馆通用\n不设找零", text(item, R.id.textViewDescription));
        assertEquals("每人限兑2张\n有效期30天", text(item, R.id.textViewGuiZe));
        assertEquals("300", text(item, R.id.textNeed));
        assertEquals("库存：20", text(item, R.id.KuNum));
        assertEquals(3, ((ViewPager) item.findViewById(R.id.vp_shou_ye)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) item.findViewById(R.id.ll_point)).getChildCount());
    }

    @Test
    public void recordsShowShippingAndTheRedPointUntilLookedAt() throws Exception {
        // 500 points cover the 150-point item exchanged below.
        final String uid = newUserWithPoints(500);
        MainActivity main = startMain();
        IntegralApliyActivity mall = openMall(main);
        // Before any exchange the icon is notes2, without the red point.
        waitUntil("no red point", () -> icon(mall, R.drawable.notes2));
        // The exchange goes straight to the server, so the open mall does not show it; a second
        // mall is opened to reload.
        exchange(uid, "5");

        IntegralApliyActivity mall2 = openMall(main);
        waitUntil("the red point", () -> icon(mall2, R.drawable.notes));
        mall2.findViewById(R.id.notes).performClick();
        ExchangeLogActivity log = follow(ExchangeLogActivity.class);
        ListView rows = (ListView) log.findViewById(R.id.listView);
        waitUntil("the records", () -> rows.getAdapter() != null);
        // The failure message shows the cells. Only the start of the exchange time is fixed,
        // because the rest depends on when the test runs.
        assertTrue(cells(rows), cells(rows).startsWith("商品   ：保温杯\n兑换积分：150\n兑换时间：20"));
        assertTrue(cells(rows).endsWith("待发货\n"));
        // Opening the records sets the record's check to "1" on the server, which the next mall
        // reads to drop the red point.
        waitUntil("records seen", () -> "1".equals(Db.find("exchange_records", "user_id", uid).optString("check")));

        IntegralApliyActivity mall3 = openMall(main);
        waitUntil("the red point gone", () -> icon(mall3, R.drawable.notes2));

        // the shop ships it (no screen does this)
        JSONObject rec = Db.find("exchange_records", "user_id", uid);
        // Status "2" with a carrier and a tracking number is written straight into the record.
        Db.put(rec, "status", "2");
        Db.put(rec, "post_company", "顺丰");
        Db.put(rec, "post_number", "SF1001");
        // This layout also opens the records, this time showing the shipped state.
        mall3.findViewById(R.id.relativeLayoutDuiHuan).performClick();
        ExchangeLogActivity log2 = follow(ExchangeLogActivity.class);
        ListView rows2 = (ListView) log2.findViewById(R.id.listView);
        waitUntil("the records", () -> rows2.getAdapter() != null);
        View row = rows2.getAdapter().getView(0, null, rows2);
        assertTrue(texts(row).contains("已发货\n"));
        row.findViewById(R.id.buttonLook).performClick();
        // The look button shows the carrier and tracking number written above.
        assertEquals("快递公司：顺丰\n快递单号：SF1001", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void questionIconOpensPointsHelp() throws Exception {
        newUserWithPoints(0);
        // The wen icon opens the points help, whose text must explain how points are earned.
        openMall(startMain()).findViewById(R.id.wen).performClick();
        IntegraHelpActivity help = follow(IntegraHelpActivity.class);
        assertTrue(text(help, R.id.tv_text).contains("如何获得积分"));
    }
}
