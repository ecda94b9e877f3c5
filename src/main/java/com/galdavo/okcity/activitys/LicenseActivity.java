package com.galdavo.okcity.activitys;

import com.galdavo.okcity.R;

/**
 * 用户协议: the user agreement, a static text.
 */
public class LicenseActivity extends TextActivity {

    public LicenseActivity() {
        super(R.string.title_license, R.string.text_license);
    }
}
