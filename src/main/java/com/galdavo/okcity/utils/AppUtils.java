/*
 * Static helpers shared across screens: Fresco image loading, QR code rendering, toasts, waiting
 * dialogs, progress bar and placeholder visibility, and startup work. checkVersions runs at launch
 * in three steps: a silent update check, creation of the shared location client whose first valid
 * fix triggers initLocationCity, and an auto-login when a token is saved. initLocationCity writes
 * the city into AppMacros and reloads the home page when the city id changed, while initShow
 * refreshes the mine and card fragments after a login. Small converters build the order JSON and
 * round decimals.
 */
package com.galdavo.okcity.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.fragments.CardFragment;
import com.galdavo.okcity.fragments.HomePageFragment;
import com.galdavo.okcity.fragments.MineFragment;
import com.galdavo.okcity.tasks.CheckLoginTask;
import com.galdavo.okcity.tasks.UpdateVersionsTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共方法：图片、提示、进度条、占位图、版本检查、登录后刷新等。
 */
public class AppUtils {

    /** Fresco 显示图片；控件为空或地址为空时不加载 */
    public static void setImage(SimpleDraweeView simpleDraweeView, String uri) {
        if (simpleDraweeView == null) {
            return;
        }
        // An empty address clears the view instead of being parsed into an empty Uri.
        if (uri == null || uri.equals("")) {
            simpleDraweeView.setImageURI((Uri) null);
            return;
        }
        simpleDraweeView.setImageURI(Uri.parse(uri));
    }

    /** 按宽高缩小后显示图片 */
    public static void setImageResize(SimpleDraweeView simpleDraweeView, String uri, int width, int height) {
        if (simpleDraweeView == null) {
            return;
        }
        if (uri == null || uri.equals("")) {
            simpleDraweeView.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions make Fresco decode the image down to about width by height; passing the
        // old controller lets Fresco reuse it for the new request.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setResizeOptions(new ResizeOptions(width, height)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(request).build();
        simpleDraweeView.setController(controller);
    }

    /** 把内容生成二维码显示到控件上 */
    public static void addQRBitmap(String content, SimpleDraweeView simpleDraweeView, Context context) {
        if (simpleDraweeView == null || content == null || content.equals("")) {
            return;
        }
        // 控件还没测量时按 200dp 生成
        int size = simpleDraweeView.getWidth();
        if (size <= 0) {
            // E.g. density 3.0 gives 600 px; a view that has not been laid out yet reports width
            // 0.
            size = (int) (200 * context.getResources().getDisplayMetrics().density);
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of one module keeps the white border around the code narrow.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix can come out larger than size when the code needs more modules, so the
            // bitmap takes the matrix's own dimensions.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major order, as setPixels expects: x = 4, y = 2 in a 100-wide matrix is
                    // index 204.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            simpleDraweeView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 显示不可取消的等待框，调用方负责关闭 */
    public static void showMyDilag(String title, String message, ProgressDialog dialog) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // A dialog already on screen just gets the new texts, so repeated calls never show it a
        // second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /* 隐藏进度条 */
    public static void initBar(ProgressBar progressBar) {
        // Each of these show/hide helpers ignores a null view and changes visibility only when it
        // differs, so they can be called repeatedly.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /* 显示进度条 */
    public static void initBarShow(ProgressBar progressBar) {
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /* 显示占位图 */
    public static void initZanWei(LinearLayout zw) {
        if (zw != null && zw.getVisibility() != View.VISIBLE) {
            zw.setVisibility(View.VISIBLE);
        }
    }

    /* 隐藏占位图 */
    public static void initZanWeiGone(LinearLayout zw) {
        if (zw != null && zw.getVisibility() == View.VISIBLE) {
            zw.setVisibility(View.GONE);
        }
    }

    /* 显示占位图（会员卡列表） */
    public static void initZanWeiNew(LinearLayout zw) {
        initZanWei(zw);
    }

    /** 登录成功后刷新"我的"和卡包界面 */
    public static void initShow() {
        // "我的"界面还没打开时，它创建时自己按登录状态显示
        if (MineFragment.getInstance() != null) {
            MineFragment.getInstance().initLogin();
        }
        // 卡包同理，已创建时才刷新
        if (CardFragment.getInstance() != null) {
            CardFragment.getInstance().initData();
        }
    }

    /**
     * 启动时调用：静默检查新版本，创建全局定位（定位后向服务器取所在城市），有保存的token时自动登录。
     */
    public static void checkVersions(Context context) {
        // 检查更新，不设 dialog 即为静默检查，有新版本时才弹框
        new UpdateVersionsTask(context).execute(AppMacros.updateAndroidClient());

        // 定位，MainActivity.onResume 启动，onStop 停止
        AppMacros.locationClient = new LocationClient(context.getApplicationContext());
        AppMacros.locationClient.setLocOption(OKCity.getLocationClientOption());
        AppMacros.locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null result, a getLocationWhere of 0 or a zero latitude counts as no fix, and
                // the listener simply waits for the next callback.
                if (bdLocation == null || bdLocation.getLocationWhere() == 0
                        || bdLocation.getLatitude() == 0) {
                    return;
                }
                // 第一次有效定位后停止，再用经纬度查询城市
                AppMacros.locationClient.stop();
                // Because the client is stopped first, one start of the client leads to at most
                // one city lookup.
                initLocationCity(bdLocation);
            }
        });

        // 有token时后台自动登录，登录期间不再主动定位
        String token = (String) SPUtils.get(context, "token", "");
        // An empty token means no saved session, so no login task starts and loginFlag keeps its
        // current value.
        if (!token.equals("")) {
            // loginFlag is set before the task runs, so anything reading it sees a login in
            // progress at once.
            AppMacros.loginFlag = true;
            CheckLoginTask checkLoginTask = new CheckLoginTask();
            checkLoginTask.setContext(context);
            checkLoginTask.setToken(token);
            checkLoginTask.execute();
        }
    }

    /** 根据定位结果向服务器获取城市，更新当前城市 */
    private static void initLocationCity(BDLocation bdLocation) {
        // E.g. longitude 121.6 and latitude 38.9 give a URL ending in "&lng=121.6&lat=38.9".
        String url = AppMacros.getLocationCity() + "&lng=" + bdLocation.getLongitude()
                + "&lat=" + bdLocation.getLatitude();
        try {
            if (bdLocation.getCity() != null) {
                // The city name is URL-encoded as UTF-8 because it may hold non-ASCII text and
                // this request does not go through HttpUtils.encodeUrl.
                url = url + "&name=" + URLEncoder.encode(bdLocation.getCity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Volley's url-only StringRequest sends a GET, so every input travels in the query.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                List<Map<String, Object>> list = JsonUtils.getLocationData(s);
                // An empty list leaves the current city untouched.
                if (list.size() > 0) {
                    String id = list.get(0).get("id").toString();
                    // The change check must run before LOCATION_ID is overwritten; e.g. stored "1"
                    // and reply "5" give true, so the home page reloads.
                    boolean change = !id.equals(AppMacros.LOCATION_ID);
                    AppMacros.listMylocation = list;
                    AppMacros.LOCATION_ID = id;
                    // 城市变了，首页重新加载
                    if (change && HomePageFragment.getInstance() != null) {
                        HomePageFragment.getInstance().initListData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed lookup is only logged; LOCATION_ID keeps its previous value, the
                // default "1" on a first run.
                volleyError.printStackTrace();
            }
        });
        OKCity.getRequestQueue().add(stringRequest);
    }

    /** 发现新版本的提示框，确定后打开下载地址 */
    public static void updateVersions(final Context context, String description, final String url) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The URL opens in whichever app handles ACTION_VIEW; an exception
                            // such as no handler or an invalid URL is only logged.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** 已选商品转成提交的 json：[{"id":"商品id","num":"数量"}] */
    public static String Order2JsonService(List<Map<String, String>> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                // E.g. a map with id 12 and num 2 becomes {"id":"12","num":"2"}; a missing key
                // makes put remove that field, so it is left out.
                jsonObject.put("id", list.get(i).get("id"));
                jsonObject.put("num", list.get(i).get("num"));
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /** 四舍五入保留 scale 位小数 */
    public static double roundDouble(double value, int scale) {
        // Going through Double.toString rounds the shortest decimal form: 2.675 rounds to 2.68,
        // whereas new BigDecimal(2.675) holds 2.67499… and would give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
