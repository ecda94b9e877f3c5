package com.galdavo.okcity.activitys;

import android.widget.ListView;
import android.widget.TextView;

import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.R;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PinnedSectionListActivityTest extends AppTestCase {

    @Test
    public void tappedCityBecomesTheLocationAndTheHomePageReloadsForIt() {
        final MainActivity main = startMain();
        main.findViewById(R.id.buttonLocation).performClick();
        PinnedSectionListActivity a = follow(PinnedSectionListActivity.class);
        final ListView l = a.getListView();
        waitUntil("the cities", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getAdapter() != null && l.getAdapter().getCount() > 0;
            }
        });
        // B, 北京, D, 大连, S, 上海: the letter headers are rows too
        assertEquals("北京", l.getAdapter().getItem(1).toString());
        l.performItemClick(null, 1, 1);
        assertEquals("2", AppMacros.LOCATION_ID);
        assertEquals("北京", ((TextView) main.findViewById(R.id.buttonLocation)).getText().toString());
        assertTrue(a.isFinishing());
        waitUntil("the home page of 北京", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(main.getWindow().getDecorView()).contains("京味小馆");
            }
        });
    }
}
