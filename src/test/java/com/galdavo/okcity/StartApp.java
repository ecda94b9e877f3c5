/*
 * Runs as a single JUnit test that sets the location properties and starts the server through
 * AppTestCase.startServer, finds the package's launcher activity through the package manager, and
 * builds it with Robolectric's setup. It then runs the main looper until the screen shows enough
 * text, prints the chosen city and every visible text, and with native graphics saves the decor
 * view as a PNG.
 */
package com.galdavo.okcity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.app.Activity;
import android.content.Intent;

import com.galdavo.okcity.utils.AppMacros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not one of the tests): starts the stand-in server, launches the launcher
 * activity under Robolectric as Android would, prints the texts on screen and writes a screenshot.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Robolectric draws text only in native graphics mode, which it has for x86 Linux alone. */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Computed once when the class loads, from the JVM's own architecture and OS name
         * properties.
         */
        static final boolean NATIVE = System.getProperty("os.arch").matches("amd64|x86_64")
                && System.getProperty("os.name").startsWith("Linux");

        static {
            // Set in a static initializer so the property exists before this runner prepares any
            // test environment.
            if (NATIVE) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> c) throws InitializationError {
            super(c);
        }
    }

    @Test
    public void start() throws Exception {
        // Called directly because this class does not extend AppTestCase, so that class's
        // @BeforeClass would not run here.
        AppTestCase.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("=== launching " + launch.getComponent().getClassName());
        // Looking the class up by name launches whatever activity the manifest marks as launcher,
        // and it receives the launch intent as it would on a device.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        final View root = c.get().getWindow().getDecorView();
        AppTestCase.waitUntil("the home page", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // collect adds a newline after each non-empty visible text and split drops the
                // trailing empty piece, so this waits for at least 9 visible texts.
                return AppTestCase.texts(root).split("\n").length > 8;
            }
        });
        // The fixed pause gives background loads time to post their results, and the always-true
        // wait then idles the main looper once so those results are applied before the texts are
        // read.
        Thread.sleep(1500);
        AppTestCase.waitUntil("the looper", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        System.out.println("=== city: " + AppMacros.listMylocation.get(0).get("name") + " (" + AppMacros.LOCATION_ID + ")");
        System.out.println("=== on screen:\n" + AppTestCase.texts(root));
        // Text is drawn only in native graphics mode, so without it the printed texts are the only
        // output.
        if (Runner.NATIVE) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // The path is relative to the working directory of the test run.
            File f = new File("target/start-screen.png");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("=== screenshot: " + f.getAbsolutePath());
        } else {
            System.out.println("=== no screenshot: Robolectric's native graphics exist for x86 Linux only; texts above");
        }
    }
}
