package com.calnevo.edu.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.calnevo.edu.BuildConfig;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.im.core.TICManager;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.view.MyVideoPlayer;
import com.dbflow5.config.FlowManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.Map;

/**
 * Sets up the stores and the video player on start; the IM and WeChat SDKs are started only once
 * the user has agreed to the privacy policy (initSDKAfterUserAgree).
 */
public class Application extends android.app.Application {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Public prefix of uploaded files; the upload key is appended to it.
     */
    public static final String IMAGEURL = System.getProperty("calnevo.image.url", "http://img.edu.example/");
    /**
     * Storage bucket that upload tokens are asked for.
     */
    public static final String BUKET = "edu";
    /**
     * RabbitMQ virtual host.
     */
    public static final String MQHOST = "/";

    public static Application app;
    public static SharedPreferences SP;
    public static IWXAPI mWxApi;
    /**
     * The VIP permission last loaded; null until the profile screen loads it.
     */
    public static UserPermissionBean userPermissionBean;
    public static Bitmap mShareBitmap;

    public int gradeId;
    public MyVideoPlayer myVideoPlayer;
    private boolean sdkInited;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SP = getSharedPreferences("app", Context.MODE_PRIVATE);
        MMKV.initialize(this);
        FlowManager.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        myVideoPlayer = new MyVideoPlayer(this);
    }

    public static Application getIntance() {
        return app;
    }

    /**
     * Backend base URL for BuildConfig.API_MODE; the setting calnevo.api.url overrides it.
     */
    public static String getBaseUrl() {
        String url = BuildConfig.API_MODE == 1 ? "http://api.edu.example/" : "http://api.edu-app.example/";
        return System.getProperty("calnevo.api.url", url);
    }

    /**
     * Starts the SDKs that may run only after consent; a second call does nothing.
     */
    public synchronized void initSDKAfterUserAgree() {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        mWxApi.registerApp(WX_APP_ID);
        TICManager.getInstance().init(this, Consts.SDKID);
    }

    public void setAuthInfo(String phone, String nickname, String pic, String gender, String token) {
        Locautils.savePhone(phone);
        Locautils.saveName(nickname);
        Locautils.savePic(pic);
        Locautils.put("gender", gender);
        Locautils.saveToken(token);
    }

    public void removeAuthInfo() {
        setAuthInfo("", "", "", "", "");
        userPermissionBean = null;
    }

    /**
     * Analytics event; the app has no analytics SDK, so it is only logged.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.info("onEvent", eventId + " " + map);
    }
}
