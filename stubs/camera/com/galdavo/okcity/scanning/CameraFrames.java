// Stand-in for the phone camera: one preview frame read from the PNG named by System property okcity.camera.frame.
package com.galdavo.okcity.scanning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraFrames {

    /**
     * The current preview frame, or null when there is no camera (property unset or file unreadable).
     */
    public static Bitmap getFrame() {
        String path = System.getProperty("okcity.camera.frame");
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
