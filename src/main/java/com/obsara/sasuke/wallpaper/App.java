/*
 * Application start-up: Protector's init runs first, then stored settings, the database and the
 * offline list load, in that order. OneSignal push messaging then starts with the app id from
 * string resources, and this install is tagged with the package name.
 */
package com.obsara.sasuke.wallpaper;

import android.app.Application;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.protect.Protector;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;
import com.onesignal.OneSignal;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Protector.getInstance().init(this);

        /* 셋팅값 로드 */
        SharedPreferenceFactory.getInstance().init(this);
        /* DB 로드 */
        DBFactory.getInstance().init(this);
        /* 오프라인 리스트 */
        FileUtil.getInstance(this).loadOfflineList();

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.one_signal_app));
        OneSignal.sendTag("pkg_name", "com.obsara.sasuke.wallpaper");
    }
}
