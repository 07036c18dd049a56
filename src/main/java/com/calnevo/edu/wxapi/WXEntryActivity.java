/*
 * Turns results that the WeChat SDK sends back into app actions, such as closing, toasting, or
 * moving on through login. onCreate passes the launching intent to the shared API object held by
 * Application, which calls back onResp. Cancellation and denial show a toast and close. A
 * successful share notifies the app's server, and a successful login starts an asynchronous chain.
 * The chain runs getCode, which trades the code for an openid, then getUserInfo, which logs in and
 * picks the next screen, and then getInfo when the profile is complete. Most branches end by
 * finishing the activity, which shows no layout of its own.
 */
package com.calnevo.edu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.IApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.WXLoginBean;
import com.calnevo.edu.api.resp.WeChatInfoBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.event.RecodeEvent;
import com.calnevo.edu.ui.activity.BindPhoneActivity;
import com.calnevo.edu.ui.activity.EditUserInfoActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.SetPwdActivity;
import com.calnevo.edu.utils.JsonUtils;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Compared against resp.getType() so that one handler can tell a login response from a share
     * response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the SDK data from the intent and dispatches it to onReq or onResp on
        // this activity.
        Application.mWxApi.handleIntent(getIntent(), this);

    }
    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        int type = resp.getType();
        // The error code picks the outcome; the response type only matters for the cancel message
        // and the success branch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For a type other than login or share the message stays empty, and that empty
                // text is still toasted.
                String message = "";
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    message = "取消了微信登录";
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    message = "取消了微信分享";
                }
                ToastUtil.showToast(Application.getIntance(), message);
                finish();

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToast(Application.getIntance(), "拒绝授权微信授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求access_token
                        String code = ((SendAuth.Resp) resp).code;
                        getCode(code);

                        // The activity is not finished here, because the callbacks started by
                        // getCode finish it later.
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //微信分享成功后通知服务端
                        ApiService.apiService(Application.app)
                                .getShareAcquire(new ApiListener<CommonResp>() {
                                    @Override
                                    public void onSuccess(CommonResp resp) {
                                        EventBus.getDefault().post(new RecodeEvent());
                                    }

                                    @Override
                                    public void onFailure(CommonResp resp, String code) {

                                    }
                                });

                        // Finishing happens right after the request is enqueued, not inside the
                        // listener.
                        finish();
                        break;

                    // Successful responses of any other type leave the activity open.
                    default:

                        break;
                }
                break;
            // Any other error code closes the activity silently.
            default:
                finish();

                break;
        }
    }

    /*
     * 通过code获取access_token
     * 通过access_token获取用户信息
     */
    private void getCode(String code) {

        // A separate Retrofit client is built per call, aimed at the WeChat API host instead of
        // the app's own server. The base URL comes from the "calnevo.wx.api.url" system property,
        // with a built-in default when it is absent.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("calnevo.wx.api.url", "https://api.weixin.qq.com"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        IApiService apiService = retrofit.create(IApiService.class);
        // The "authorization_code" grant asks the token endpoint to exchange the one-time code.
        Call<Object> call = apiService.getCall("YOUR_WECHAT_APP_ID", code, "authorization_code", "YOUR_WECHAT_APP_SECRET");

        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A non-2xx status or an empty body ends the login by closing the activity.
                if (!response.isSuccessful() || response.body() == null) {
                    finish();
                    return;
                }
                // The body is typed as Object, so it is turned back into a string and parsed by
                // JsonUtils into WXLoginBean; only openid is passed on.
                WXLoginBean wxLoginBean = JsonUtils.parseJsonToBean(response.body().toString(), WXLoginBean.class);
                getUserInfo(wxLoginBean.openid);
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                finish();
            }
        });

    }

    /**
     * Sends the openid, together with the value from Locautils.getRegisterId, to the app's
     * third-party login, then routes by the returned account state.
     */
    private void getUserInfo( String openid ) {
        ApiService.apiService(Application.app)
                .getThirdLogin(openid, Locautils.getRegisterId(), new ApiListener<WeChatInfoBean>() {
                    @Override
                    public void onSuccess(WeChatInfoBean infoBean) {
                        // The id and token are stored whenever data is present, before routing, so
                        // the next screen already has them.
                        if (infoBean.data != null) {
                            Locautils.saveID("" + infoBean.data.userInfo.id);
                            Locautils.saveToken(infoBean.data.token);
                        }
                        // Routing: no data or no phone goes to BindPhoneActivity. A phone with no
                        // password goes to SetPwdActivity. Otherwise an incomplete profile goes to
                        // EditUserInfoActivity, and a complete one goes to MainActivity.
                        if(infoBean.data !=null && infoBean.data.userInfo.phone!=null){

                            if(infoBean.data.passwordIsNull){
                                Intent mIntent = new Intent(WXEntryActivity.this, SetPwdActivity.class);
                                // The infoIsNotFull flag travels under the "info" extra.
                                mIntent.putExtra("info",infoBean.data.infoIsNotFull);
                                startActivity(mIntent);
                            }else {

                                if(infoBean.data.infoIsNotFull){
                                    //走完善资料
                                    Locautils.saveIsInfo(false);
                                    Locautils.saveID(""+ infoBean.data.userInfo.id);
                                    Intent mIntent = new Intent(WXEntryActivity.this, EditUserInfoActivity.class);
                                    startActivity(mIntent);
                                }else {
                                    // getInfo is asynchronous, so the lines below run before its
                                    // reply arrives; its own success handler also starts
                                    // MainActivity.
                                    getInfo();
                                    Locautils.saveIsInfo(true);
                                    Application.getIntance().setAuthInfo(infoBean.data.userInfo.phone, infoBean.data.userInfo.nickname, infoBean.data.userInfo.pic, infoBean.data.userInfo.gender, infoBean.data.token);

                                    Intent mIntent = new Intent(WXEntryActivity.this, MainActivity.class);
                                    startActivity(mIntent);
                                }
                            }



                        }else {
                            Intent mIntent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                            startActivity(mIntent);
                        }
                        // Reached by every success route, so the activity closes after any of the
                        // screens above is started.
                        finish();

                    }

                    @Override
                    public void onFailure(WeChatInfoBean resp, String code) {
                        // The failure code string is shown directly as the toast text.
                        ToastUtil.showToast(Application.app, code);
                        finish();
                    }
                });
    }

    /**
     * Fetches the full profile, caches its fields through Locautils, and refreshes the auth info
     * held by Application.
     */
    private void getInfo(){
        ApiService.apiService(Application.app).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp resp) {


                UserInfoResp.DataBean infoBean=resp.getData();
                // With null data nothing is cached and no screen is started.
                if (infoBean!=null){

                   //保存用户信息
                    Locautils.saveID(""+infoBean.getUserInfo().getId());
                    Locautils.saveCica(infoBean.getUserFinancial().getBalanceCicadas());
                    Locautils.saveImId(resp.getData().getUserInfo().getImId());
                    Locautils.saveUserSig(resp.getData().getUserInfo().getUserSig());
                    Locautils.savePic(resp.getData().getUserInfo().getPic());
                    Locautils.savePhone(resp.getData().getUserInfo().getPhone());
                    Locautils.saveName(resp.getData().getUserInfo().getNickname());
                    Locautils.saveBrithday(resp.getData().getUserInfo().getBirthday());
                    Locautils.saveShareUrl(resp.getData().getUserInfo().getQrCodeUrl());

                    // The token is read back from Locautils, where getUserInfo stored it.
                    Application.getIntance().setAuthInfo(resp.getData().getUserInfo().getPhone(),resp.getData().getUserInfo().getNickname(),resp.getData().getUserInfo().getPic(),resp.getData().getUserInfo().getGender(), Locautils.getToken());

                    Intent mIntent = new Intent(WXEntryActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    finish();

                }

            }

            @Override
            public void onFailure(UserInfoResp resp, String code) {
                // A failure only shows the code, and the activity stays open.
                ToastUtil.showToast(Application.app, code);

            }
        });

    }

}
