package com.galdavo.okcity.activitys;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric, picked up by it in place of OKCity: SoLoader has no native
 * library directory there, so it is put in test mode before OKCity.onCreate initialises Fresco.
 */
public class TestOKCity extends OKCity {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
