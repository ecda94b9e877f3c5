/*
 * Checks the OKCity application's startup: it is the Application instance and registers itself. It
 * initialises Fresco, sets the location scan span, adds the default city, and starts the shared
 * Volley queue. The queue is proven started by sending a real request and waiting for its reply.
 */
package com.galdavo.okcity.activitys;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.galdavo.okcity.AppTestCase;
import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class OKCityTest extends AppTestCase {

    /** Android creates the manifest's application first: its onCreate readies what every screen uses. */
    @Test
    public void applicationStartReadiesImagesQueueLocationAndCity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof OKCity);
        assertSame(RuntimeEnvironment.getApplication(), OKCity.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(1000, OKCity.getLocationClientOption().getScanSpan());
        // The default city is the last entry of listMylocation.
        Map<String, Object> city = AppMacros.listMylocation.get(AppMacros.listMylocation.size() - 1);
        assertEquals("1", city.get("id"));
        assertEquals("大连", city.get("name"));
        assertEquals("dalian", city.get("full_name"));
        // the queue is started: a request on it gets the server's answer back on the main thread
        final String[] answer = new String[1];
        OKCity.getRequestQueue().add(new StringRequest(AppMacros.cityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                answer[0] = s;
            }
        }, null));
        waitUntil("the city list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        // The city list reply contains the default city's full_name.
        assertTrue(answer[0].contains("dalian"));
    }
}
