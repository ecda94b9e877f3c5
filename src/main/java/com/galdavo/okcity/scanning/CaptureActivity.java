/*
 * Reads QR codes from camera frames and claims the shared or gifted card they name for the
 * logged-in user. onCreate sets up the toolbar and preview, then initScan takes one frame, shows
 * it and tries to decode it. A frame without a code reposts the scan Runnable on the Handler half
 * a second later, so polling continues until a code is found or the activity is destroyed. A code
 * with the app prefix and a logged-in user is posted by receiveShareCard, and initS turns the
 * reply into a toast and, on success, closes the screen; onDestroy stops both the pending scan and
 * the tagged request.
 */
package com.galdavo.okcity.scanning;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：识别共享/赠送记录的二维码，为当前用户领取该卡。
 */
public class CaptureActivity extends AppCompatActivity {

    // 本应用共享/赠送二维码内容的前缀，其他二维码不处理
    private static final String CODE_PREFIX = "okcity:";
    private Toolbar toolbar;
    private ImageView iv_preview;
    private ProgressDialog dialog;
    // 没识别到二维码时隔一会儿再取一帧，直到识别出来或界面关闭
    private final Handler handler = new Handler();
    /**
     * Wraps initScan in one fixed instance so it can be posted repeatedly and later removed by
     * reference in onDestroy.
     */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            initScan();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initToolbar();
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        initScan();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.capture_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the scanner.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initScan() {
        Bitmap bitmap = CameraFrames.getFrame();
        // With no frame the scan ends here and is not rescheduled, so the screen stays idle until
        // the user leaves.
        if (bitmap == null) {
            Toast.makeText(this, "没有可用的摄像头", Toast.LENGTH_SHORT).show();
            return;
        }
        iv_preview.setImageBitmap(bitmap);
        String code = decode(bitmap);
        // Only a missed frame reschedules the scan; each of the other three branches ends polling,
        // so a found code is acted on once.
        if (code == null) {
            handler.postDelayed(scan, 500);
        } else if (!code.startsWith(CODE_PREFIX)) {
            Toast.makeText(this, "不是本应用的二维码", Toast.LENGTH_SHORT).show();
        } else if (AppMacros.loginStatus == null) {
            // Without a login the code is dropped and the login screen opens; nothing here
            // restarts scanning when the user comes back.
            startActivity(new Intent(this, LoginRegistActivity.class));
        } else {
            // The whole text, prefix included, is sent to the server as the code parameter.
            receiveShareCard(code);
        }
    }

    /** The code in the frame, or null. The finder search runs along rows, so a code it misses is tried turned too. */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Up to four orientations are tried: the frame as taken, then each further quarter turn;
        // any exception from the reader, such as not found, checksum or format, counts as a miss.
        for (int turns = 0; turns < 4; turns++) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
            } catch (Exception e) {
                // A quarter turn clockwise: pixel (x, y) moves to (height - 1 - y, x).
                int[] turned = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    // Source index i is row i / width, column i % width; e.g. with width 3 and
                    // height 2, pixel (2, 0) at i = 2 lands at 2 * 2 + 1 = 5, which is row 2,
                    // column 1 of the 2-wide turned image.
                    turned[(i % width) * height + height - 1 - i / width] = pixels[i];
                }
                pixels = turned;
                // Width and height swap because the turned image is height pixels wide; the next
                // luminance source and the next turn both index with the swapped sizes.
                int turnedWidth = height;
                height = width;
                width = turnedWidth;
            }
        }
        return null;
    }

    //领取共享/赠送的卡
    private void receiveShareCard(final String code) {
        // A fresh dialog is made per request and it cannot be cancelled, so it stays up until one
        // of the two listeners dismisses it.
        dialog = new ProgressDialog(this);
        AppUtils.showMyDilag("加载中", "请稍候...", dialog);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppMacros.receiveShareCard(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dialog.dismiss();
                        initS(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(CaptureActivity.this, R.string.check_wifi, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<>();
                // Volley calls getParams when it builds the body, so loginStatus is read at that
                // moment rather than when the request is queued; the first entry's id names the
                // claiming user.
                hashMap.put("client_id", AppMacros.loginStatus.get(0).get("id").toString());
                hashMap.put("code", code);
                return hashMap;
            }
        };
        // The tag lets onDestroy cancel this request so its listeners are not delivered to a
        // finished activity.
        stringRequest.setTag("receiveShareCard");
        OKCity.getRequestQueue().add(stringRequest);
    }

    private void initS(String s) {
        try {
            String status = new JSONObject(s).getString("status");
            // err_msg is shown whatever the status, so the server's text is the user's only
            // feedback on both success and refusal.
            String message = new JSONObject(s).getString("err_msg");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // Only status "1" closes the scanner; otherwise the last frame stays on screen and no
            // new scan is started.
            if (status.equals("1")) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "request error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending Runnable ends the half-second polling loop, which would otherwise
        // keep fetching frames after the activity is gone.
        handler.removeCallbacks(scan);
        OKCity.getRequestQueue().cancelAll("receiveShareCard");
    }
}
