package com.galdavo.okcity.activitys;

import com.galdavo.okcity.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheHomeTabWithTheServersShops() {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("home page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains("老渔家海鲜馆");
            }
        });
        System.out.println(texts(a.getWindow().getDecorView()));
    }
}
