/*
 * Shows the member-card tab. After a login it asks the server whether the user holds member cards,
 * then shows either the user's card panel or a list of cards for new users; otherwise a
 * login/register panel stays in view. onCreateView inflates the layout and stores the instance in
 * a static field. onViewCreated then binds the views, starts loading and wires the buttons, in
 * that order, because the last two steps use the bound views. The request callbacks switch between
 * three panels (rl_login, rl_my_card, svNewCard) and hide the progress bar when a branch ends,
 * while cadFlag decides what the login button does next.
 */
package com.galdavo.okcity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdavo.okcity.R;
import com.galdavo.okcity.activitys.AllShopActivity;
import com.galdavo.okcity.activitys.CardRuleActivity;
import com.galdavo.okcity.activitys.LoginRegistActivity;
import com.galdavo.okcity.activitys.OKCity;
import com.galdavo.okcity.activitys.SelectUserCadToUseredActivity;
import com.galdavo.okcity.adapters.ListAdapteNewCard;
import com.galdavo.okcity.scanning.CaptureActivity;
import com.galdavo.okcity.utils.AppMacros;
import com.galdavo.okcity.utils.AppUtils;
import com.galdavo.okcity.utils.JsonUtils;
import com.galdavo.okcity.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment implements View.OnClickListener {

    public RelativeLayout rl_login;
    public LinearLayout svNewCard;
    private ListAdapteNewCard listAdapteNewCard;
    private List<Map<String, Object>> listNewCard;
    private ListView lv_new_card, lv_my_card;
    private ProgressBar progressBar;
    private Button btnLogin;
    private String url;
    /**
     * Set to the fragment each time onCreateView runs, so getInstance returns the most recently
     * created one, or null before any view has been made.
     */
    private static CardFragment cardFragment;
    private View view;
    private RelativeLayout sys, rl_add_card;
    private LinearLayout rl_my_card;
    /**
     * Set true when either request gets a reply whose status is not "1", and false when a request
     * fails or its reply cannot be parsed; only the login button reads it.
     */
    private boolean cadFlag = false;
    private SimpleDraweeView iv_card_other, iv_card_voley, zw, add_bg;

    public static CardFragment getInstance() {
        return cardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_card, container, false);
        cardFragment = this;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initId();
        initData();
        initSet();
    }

    /**
     * Does nothing while AppMacros.loginStatus is null, leaving whatever panel is shown. Otherwise
     * it hides the login panel, shows the progress bar and starts the card request, whose
     * callbacks hide the bar again.
     */
    public void initData() {
        //获取成员卡信息
        if (AppMacros.loginStatus != null) {
            goneRlLogin();
            AppUtils.initBarShow(progressBar);
            getMyCardTask();
        }

    }

    public void getMyCardTask() {
        // Fills the three placeholders of the card-list URL: {clt_id} with the id of the first
        // login entry, {cid} with the id of the first saved location, and {am} with "4". Both
        // lists must hold at least one entry, or get(0) throws.
        url = AppMacros.myMemberCardList().replace("{clt_id}",
                AppMacros.loginStatus.get(0).get("id").toString()).replace("{cid}",
                AppMacros.listMylocation.get(0).get("id").toString()).replace(
                "{am}", "4");
        // Volley delivers both listeners on the main thread, so they can change views directly.
        StringRequest st = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                try {
                    // A missing status or err_msg key throws JSONException, so the reply goes to
                    // the catch block.
                    String status = new JSONObject(stringResponse).getString("status");
                    String message = new JSONObject(stringResponse).getString("err_msg");
                    if (status.equals("1")) {
                        String data = new JSONObject(stringResponse).getString("data");
                        // A data value of "0" chains to the new-user card request, which hides the
                        // progress bar when it ends; "1" shows the user's cards. Any other value
                        // changes no panel and no branch hides the progress bar.
                        if (data.equals("0")) {
                            getNewCardTask();
                        } else if (data.equals("1")) {
                            showMyUserCard();
                            AppUtils.initBar(progressBar);
                        }
                    } else {
                        //显示登录/注册按钮
                        showRlLogin("登录/注册");
                        AppUtils.initBar(progressBar);
                        cadFlag = true;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply ends like a failed request, with the panel to retry.
                    AppUtils.initBar(progressBar);
                    cadFlag = false;
                    showRlLogin("登录/注册");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
                AppUtils.initBar(progressBar);
                cadFlag = false;
                showRlLogin("登录/注册");
            }
        });
        // The tag lets onDestroy cancel this request by name.
        st.setTag("volleyGetMyCard");
        OKCity.getRequestQueue().add(st);
    }

    /**
     * Called in this class only when the card list reported data "0". Requests the new-user card
     * list for AppMacros.LOCATION_ID. Status "1" fills and shows the new-card list; any other
     * status, a failed request or an unreadable reply brings back the login panel, with cadFlag
     * set as in getMyCardTask.
     */
    private void getNewCardTask() {
        StringRequest st = new StringRequest(AppMacros.getNoviceCardList().replace("{cid}", AppMacros.LOCATION_ID), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    String status = new JSONObject(s).getString("status");
                    // Reading err_msg makes a reply without that key throw and land in the catch
                    // block, as in the card-list request.
                    new JSONObject(s).getString("err_msg");
                    if (status.equals("1")) {
                        showNewUserCard(s);
                        AppUtils.initBar(progressBar);
                    } else {
                        cadFlag = true;
                        showRlLogin("登录/注册");
                        AppUtils.initBar(progressBar);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.initBar(progressBar);
                    cadFlag = false;
                    showRlLogin("登录/注册");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cadFlag = false;
                Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
                AppUtils.initBar(progressBar);
                showRlLogin("登录/注册");
            }
        });
        st.setTag("volleyGetNewCard");
        OKCity.getRequestQueue().add(st);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply after the screen is gone would find no activity for its toast.
        OKCity.getRequestQueue().cancelAll("volleyGetMyCard");
        OKCity.getRequestQueue().cancelAll("volleyGetNewCard");
    }

    /**
     * Acts only when the panel is visible: it hides it and puts the button text back to the
     * login/register label.
     */
    private void goneRlLogin() {
        if (rl_login != null && rl_login.getVisibility() == View.VISIBLE) {
            rl_login.setVisibility(View.GONE);
            btnLogin.setText("登录/注册");
        }

    }

    /**
     * Always sets the button text, even when the panel is already shown; btnLogin must already be
     * bound, so initId has to have run first.
     */
    public void showRlLogin(String name) {
        btnLogin.setText(name);
        if (rl_login != null && rl_login.getVisibility() != View.VISIBLE) {
            rl_login.setVisibility(View.VISIBLE);
        }
    }

    private void initSetSys() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (AppMacros.loginStatus == null) {
                startActivity(new Intent(getActivity(), LoginRegistActivity.class));
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after initId, since it dereferences btnLogin and rl_add_card.
     */
    private void initSet() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (AppMacros.loginStatus == null) {
                        startActivity(new Intent(getActivity(), LoginRegistActivity.class));
                    } else {
                        // A true flag sends a logged-in user back to the login screen; a false one
                        // retries the load through initData.
                        if (cadFlag) {
                            startActivity(new Intent(getActivity(), LoginRegistActivity.class));
                        } else {
                            initData();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //添加会员卡
        rl_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the shop list needs only a network; no login check is made here.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    toAllShop();
                } else {
                    Toast.makeText(getActivity(),R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void toAllShop() {
        Intent intent = new Intent(getActivity(), AllShopActivity.class);
        startActivity(intent);
    }

    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;

    private void isShow(int firstVisibleItem) {
        if (lv_my_card.getChildCount() > 0) {
            View v = lv_my_card.getChildAt(0);
            int[] location = new int[2];
            try {
                v.getLocationInWindow(location);
            } catch (Exception e) {
                e.getStackTrace();
            }
            if (firstVisibleItem != mListViewFirstItem) {
                if (firstVisibleItem > mListViewFirstItem) {
                    rl_add_card.setVisibility(View.INVISIBLE);
                } else {
                    rl_add_card.setVisibility(View.VISIBLE);
                }
                mListViewFirstItem = firstVisibleItem;
                mScreenY = location[1];
            } else {
                if (mScreenY > location[1]) {
                    rl_add_card.setVisibility(View.INVISIBLE);
                } else if (mScreenY < location[1]) {
                    rl_add_card.setVisibility(View.VISIBLE);
                }
                mScreenY = location[1];
            }
        }
    }

    /**
     * Switches panels only when the card panel is GONE. If it is already visible, or rl_my_card is
     * null, svNewCard is left as it is.
     */
    public void showMyUserCard() {
        if (rl_my_card != null && rl_my_card.getVisibility() == View.GONE) {
            rl_my_card.setVisibility(View.VISIBLE);
            if (svNewCard.getVisibility() == View.VISIBLE) {
                svNewCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the new-card list and hides the user's card panel, then on every call builds a fresh
     * adapter from the parsed reply and replaces the list's adapter.
     */
    private void showNewUserCard(String stringResponse) {
        if (svNewCard.getVisibility() == View.GONE) {
            svNewCard.setVisibility(View.VISIBLE);
            if (rl_my_card.getVisibility() == View.VISIBLE) {
                rl_my_card.setVisibility(View.GONE);
            }
        }
        listNewCard = new ArrayList<Map<String, Object>>();
        listNewCard = JsonUtils.getJsonNewCard(stringResponse);
        listAdapteNewCard = new ListAdapteNewCard(getActivity());
        listAdapteNewCard.setList(listNewCard);
        lv_new_card.setAdapter(listAdapteNewCard);
    }

    /**
     * Handles the rules entry and the two card-entry images, which initId registers with this
     * fragment. Both images open the same card-selection screen, with a type extra of "1" or "2".
     * Without a login they do nothing, and without a network they show a toast.
     */
    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.r:
                initSetRule();
                break;
            case R.id.iv_card_other:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (AppMacros.loginStatus != null) {
                        Intent i = new Intent(getActivity(), SelectUserCadToUseredActivity.class);
                        i.putExtra("type", "1");
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_card_voley:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (AppMacros.loginStatus != null) {
                        Intent i = new Intent(getActivity(), SelectUserCadToUseredActivity.class);
                        i.putExtra("type", "2");
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initSetRule() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            startActivity(new Intent(getActivity(), CardRuleActivity.class));
        } else {
            Toast.makeText(getActivity(), R.string.check_wifi, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks views up in the layout kept by onCreateView, so it must run after it. Each image view
     * is loaded by passing AppUtils.setImage a string made of AppMacros.res followed by the
     * drawable's resource id.
     */
    private void initId() {
        sys = (RelativeLayout) view.findViewById(R.id.r);
        sys.setOnClickListener(this);
        rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
        rl_my_card = (LinearLayout) view.findViewById(R.id.rl_my_card);
        rl_add_card = (RelativeLayout) view.findViewById(R.id.rl_add_card);
        svNewCard = (LinearLayout) view.findViewById(R.id.sv_new_card);
        lv_new_card = (ListView) view.findViewById(R.id.lv_new_card);
        lv_my_card = (ListView) view.findViewById(R.id.lv_my_card);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarCard);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        iv_card_other = (SimpleDraweeView) view.findViewById(R.id.iv_card_other);
        AppUtils.setImage(iv_card_other, AppMacros.res + R.drawable.card_entry_discount);
        iv_card_other.setOnClickListener(this);
        iv_card_voley = (SimpleDraweeView) view.findViewById(R.id.iv_card_voley);
        AppUtils.setImage(iv_card_voley, AppMacros.res + R.drawable.card_entry_stored);
        iv_card_voley.setOnClickListener(this);
        zw = (SimpleDraweeView) view.findViewById(R.id.zan_wei);
        AppUtils.setImage(zw, AppMacros.res + R.drawable.quekapian);
        add_bg = (SimpleDraweeView) view.findViewById(R.id.add_bg);
        AppUtils.setImage(add_bg, AppMacros.res + R.drawable.card_add_button);
    }
}
