/*
 * Launch screen that fades in the logo. On the first launch it opens AdActivity. Once an MMKV flag
 * records that first launch, it waits on a countdown and then routes to MainActivity or
 * LoginActivity. FIRST_SHOWED is read in both initUI and onResume, and onResume sets it on the
 * first pass, so a later resume of this activity takes the countdown path. When a token is stored,
 * onResume also fetches the invite link and passes it to Locautils.
 */
package com.calnevo.edu.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.ShareInviteBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.SharedPreferencesUtils;
import com.calnevo.edu.view.RxCountDown;
import com.calnevo.edu.view.RxCountDownAdapter;
import com.tencent.mmkv.MMKV;

/**
 * 启动页
 */

public class SpalshActivity extends BaseActivity {

    /**
     * Fades mIv_image from alpha 0 to 1 over 2000 ms; it is cancelled in onStop and released in
     * onDestroy.
     */
    private ObjectAnimator alphaAnimIn;
    private static final String ANIMATOR_STYLE = "alpha";
    private static final float ANIMATOR_VALUE_START = 0f;
    private static final float ANIMATOR_VALUE_END = 1f;
    private static final int ANIMATOR_DURATION = 2000;
    private Intent mIntent;
    /**
     * MMKV key; a false or absent value means AdActivity has not yet been opened from here.
     */
    public static final String FIRST_SHOWED = "first_showed";
    private boolean first = false;
    private RxCountDown rxCountDown = new RxCountDown();


    @Override
    public int layoutId() {
        return R.layout.activity_spalsh;
    }

    @Override
    public void noDoubleClick(View v) {
    }

    @Override
    public void initUI() {
        // SDK setup runs here only when the stored agreement flag is true.
        boolean isagree = SharedPreferencesUtils.getInstance(this).getBoolean("SP_USER_AGREEMENT");
        if (isagree) {//用户已经同意了隐私政策
            Application.getIntance().initSDKAfterUserAgree();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImageView mIv_image = findViewById(R.id.iv_image);
        LinearLayout root = findViewById(R.id.ll_root);

        alphaAnimIn = ObjectAnimator.ofFloat(mIv_image, ANIMATOR_STYLE, ANIMATOR_VALUE_START, ANIMATOR_VALUE_END);
        alphaAnimIn.setDuration(ANIMATOR_DURATION);
        alphaAnimIn.start();
        boolean showed = MMKV.defaultMMKV().decodeBool(FIRST_SHOWED, false);
        Log.d("dev_tag","showed ="+showed);
        // The first launch opens AdActivity and keeps the root hidden; later launches show the
        // root and write the flag as true again.
        if (!showed) {
            getAd();
        } else {
            root.setVisibility(View.VISIBLE);
            MMKV.defaultMMKV().encode(FIRST_SHOWED, true);

        }
    }

    @Override
    public void setOnClickListener() {

    }

    public void handlerCountDown() {
        // onError and onComplete both call getHome, so the screen moves on even when the countdown
        // fails.
        rxCountDown.start(2);
        rxCountDown.setCountDownTimeListener(new RxCountDownAdapter() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                SpalshActivity.this.getHome();
            }

            @Override
            public void onNext(Integer time) {
                super.onNext(time);

            }

            @Override
            public void onComplete() {
                SpalshActivity.this.getHome();
                super.onComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean showed = MMKV.defaultMMKV().decodeBool(FIRST_SHOWED, false);
        // On the first resume the flag is false, so it is only set. A later resume, for instance
        // when AdActivity returns, finds it true and starts the countdown.
        if (showed) {
            handlerCountDown();
        } else {
            MMKV.defaultMMKV().encode(FIRST_SHOWED, true);
        }
        // The invite link is requested only when a token is stored; a failed request is ignored.
        if (!Locautils.getToken().isEmpty()) {
            ApiService.apiService(application).getShareInvite(new ApiListener<ShareInviteBean>() {
                @Override
                public void onSuccess(ShareInviteBean shareInviteBean) {
                    Locautils.saveShareUrlBitmap(shareInviteBean.data.invitedLink);
                }

                @Override
                public void onFailure(ShareInviteBean shareInviteBean, String errMsg) {

                }
            });
        }


    }

    private void getAd() {
        startActivity(new Intent(SpalshActivity.this, AdActivity.class));
    }

    private void getHome() {
        // Only a non-empty token with getIsInfo true reaches MainActivity; every other case goes
        // to LoginActivity.
        if (!TextUtils.isEmpty(Locautils.getToken())) {
            if (Locautils.getIsInfo()) {
                mIntent = new Intent(SpalshActivity.this, MainActivity.class);
                startActivity(mIntent);
            } else {
                mIntent = new Intent(SpalshActivity.this, LoginActivity.class);
                startActivity(mIntent);
            }
        } else {
            mIntent = new Intent(SpalshActivity.this, LoginActivity.class);
            startActivity(mIntent);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (alphaAnimIn != null) {
            alphaAnimIn.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the cancel from onStop, then drops the listeners and the field; the null check
        // keeps a second pass from touching a released animator.
        if (alphaAnimIn != null) {
            alphaAnimIn.cancel();
            alphaAnimIn.removeAllListeners();
            alphaAnimIn = null;
        }
        if (rxCountDown != null) {
            // Stops the countdown started in handlerCountDown if the activity is destroyed before
            // the countdown finishes.
            rxCountDown.stop();
        }
    }
}
