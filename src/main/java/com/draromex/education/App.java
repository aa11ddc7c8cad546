/*
 * At process start, opens the settings and device preference stores so their static getters work
 * everywhere.
 */
package com.draromex.education;

import android.app.Application;

import config.DeviceInfoUtils;
import store.SettingsStore;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsStore.init(this);
        DeviceInfoUtils.init(this);
    }
}
