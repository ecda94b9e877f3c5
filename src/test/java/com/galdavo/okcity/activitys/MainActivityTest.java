package com.galdavo.okcity.activitys;

import com.galdavo.okcity.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheHomeTabWithTheServersShops() {
        MainActivity a = startMain();
        assertTrue(texts(a.getWindow().getDecorView()).contains("老渔家海鲜馆"));
    }
}
