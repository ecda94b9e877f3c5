package com.galdavo.okcity.activitys;

import com.galdavo.okcity.R;

/**
 * 使用帮助: how to use the app, a static text.
 */
public class HelpActivity extends TextActivity {

    public HelpActivity() {
        super(R.string.title_help, R.string.text_help);
    }
}
