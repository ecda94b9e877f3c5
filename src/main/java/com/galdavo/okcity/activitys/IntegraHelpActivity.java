package com.galdavo.okcity.activitys;

import com.galdavo.okcity.R;

/**
 * 积分说明: how points are earned (paying orders) and spent (the points mall), a static text.
 */
public class IntegraHelpActivity extends TextActivity {

    public IntegraHelpActivity() {
        super(R.string.title_integra_help, R.string.text_integra_help);
    }
}
