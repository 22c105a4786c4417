/*
 * Application subclass that sets the pull-to-refresh header for every SmartRefreshLayout and keeps
 * app-wide state in statics. onCreate records the instance and application context, opens the
 * config preferences and sets Config.DIRECTORY_NAME to the app's external files directory. Static
 * save/read helpers persist the phone login, the WeChat refresh token, the login type and the
 * privacy consent flag in SharedPreferences; each opens the preferences itself if mPref is still
 * null, using the instance stored in onCreate.
 */
package com.nordatra.chateau.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nordatra.chateau.R;
import com.nordatra.chateau.common.Config;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class MyApplication extends Application {
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Registered when the class loads, so it is in place before any SmartRefreshLayout is
            // built; each new layout gets these theme colors and a BezierRadarHeader.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.brown_main, R.color.white_soft);//全局设置主题颜色
                BezierRadarHeader header = new BezierRadarHeader(context);
                header.setAccentColorId(R.color.gray_f);
                header.setPrimaryColorId(R.color.white_soft);
                return header;
            }
        });
    }

    /**
     * Set in onCreate; the static preference helpers call getSharedPreferences on it.
     */
    private static MyApplication myApplication;

    public static MyApplication getInstance() {
        if (myApplication == null) {
            myApplication = new MyApplication();
        }
        return myApplication;
    }

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        context = this.getApplicationContext(); // 返回一个ApplicationContext
        mPref = getSharedPreferences(pref_config, MODE_PRIVATE);
        // getExternalFilesDir(null) is the app-specific external directory, usable without a
        // storage permission.
        Config.DIRECTORY_NAME = getExternalFilesDir(null).getAbsolutePath(); // 拍照、邀请海报等文件的存放目录
    }

    /**
     * Values stored by saveLoginType; readLoginType returns LOGIN_TYPE_TEL when nothing was saved.
     */
    public static final int LOGIN_TYPE_TEL = 0;
    public static final int LOGIN_TYPE_WX = 1;
    private static SharedPreferences mPref;
    private static final String pref_config = "config";

    public static void saveLoginInfo(String tel, String password) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        // apply() writes to disk asynchronously, while later reads see the new values at once.
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("tel", tel);
        editor.putString("password", password);
        editor.apply();
    }

    public static void saveLoginTel(String tel) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("tel", tel);
        editor.apply();
    }

    public static void saveLoginPW(String password) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("password", password);
        editor.apply();
    }

    public static String[] readLoginInfo() {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        // Returns {tel, password}, with an empty string for any value never saved.
        String tel = mPref.getString("tel", "");
        String password = mPref.getString("password", "");
        return new String[]{tel, password};
    }

    public static void saveWXRefreshToken(String refresh_token) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("wx_refresh_token", refresh_token);
        editor.apply();
    }

    public static String readWXRefreshToken() {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        // Empty string when no token has been saved.
        return mPref.getString("wx_refresh_token", "");
    }

    public static void saveLoginType(int loginType) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt("login_type", loginType);
        editor.apply();
    }

    public static int readLoginType() {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences(pref_config, MODE_PRIVATE);
        }
        return mPref.getInt("login_type", LOGIN_TYPE_TEL);
    }

    public static void saveAgreePrivacyInfo(boolean agree) {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences("agree", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("agree", agree);
        editor.apply();
    }

    public static boolean readAgreePrivacyInfo() {
        if (mPref == null) {
            mPref = myApplication.getSharedPreferences("agree", MODE_PRIVATE);
        }
        // False until consent has been saved.
        return mPref.getBoolean("agree", false);
    }
}
