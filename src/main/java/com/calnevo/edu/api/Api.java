/*
 * Builds one Retrofit client for the app's API and sends each call's result through two layers.
 * The OkHttp interceptor adds the stored token to each request. It also reads the JSON resultCode
 * of each response and reacts to codes 14, 17 and 18 with events or a login screen, before
 * Retrofit's Gson converter sees the body. scheduler then enqueues a call and maps the parsed
 * BaseResp to an ApiListener: code 10 is success, codes 14, 17 and 18 produce no listener call,
 * and other codes go to onFailure with the server message. getInstance holds the shared instance
 * and rebuilds it once a token first appears.
 */
package com.calnevo.edu.api;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.RejectBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.event.LineEvent;
import com.calnevo.edu.event.LiveEvent;
import com.calnevo.edu.event.LoginEvent;
import com.calnevo.edu.event.TeacherEvent;
import com.calnevo.edu.ui.activity.LoginActivity;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * T is the response type used by the callback in scheduler; getInstance and scheduler use raw
 * types, so T is not checked against the passed Call.
 */
public class Api<T extends BaseResp> {
    /**
     * Shared instance; getInstance replaces it when it is null, or when a token is present while
     * isAddhead is still false.
     */
    private static Api instance;
    /**
     * Context used by the interceptor to start LoginActivity.
     */
    private Application application;
    private Retrofit retrofit;
    /**
     * Retrofit-generated implementation of IApiService, created once per Api instance.
     */
    public IApiService iApiService;
    /**
     * Set to true once an instance has been built while a non-empty token was stored; it stays
     * true afterward, so later token changes do not cause another rebuild.
     */
    private static boolean isAddhead = false;

    private Api(Application application) {
        this.application = application;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        // MyInterceptor is added first, so it wraps the logging interceptor: logging sees the
        // request after the token header is added, and MyInterceptor sees the response after it
        // has been logged.
        OkHttpClient client = mBuilder.addInterceptor(new MyInterceptor()).addInterceptor(interceptor).build();
        // The base URL is read only here, so a new value from Application.getBaseUrl() takes
        // effect only when a new instance is built.
        retrofit = new Retrofit.Builder().baseUrl(Application.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        iApiService = retrofit.create(IApiService.class);
    }

    class MyInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Charset UTF8 = Charset.forName("UTF-8");
            // The header value is read from Locautils on every request, not kept in the instance,
            // so a changed token applies to the next call without a rebuild.
            Request request = chain.request().newBuilder().addHeader("token", Locautils.getToken())
                    .build();
            okhttp3.Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            String respBody = null;
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                // Loads the whole body into the source's buffer so it can be inspected here
                // without being consumed.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        // Uses the charset named in Content-Type, or UTF-8 when none is given; an
                        // unsupported name throws, and the UTF-8 default is kept.
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }
                }
                // Reading from a clone leaves the original buffer untouched, so Retrofit's
                // converter can still read the same bytes later.
                respBody = buffer.clone().readString(charset);
            }
            CommonResp baseSocketBean = null;
            try {
                // A body that is not JSON throws a JsonParseException subtype, which is only
                // logged; a null respBody makes Gson return null, so both cases skip the checks
                // below.
                baseSocketBean = new Gson().fromJson(respBody, CommonResp.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (baseSocketBean != null && baseSocketBean.resultCode != null) {
                // Code 14 clears the stored token, posts three events and opens LoginActivity;
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context and not from an activity.
                if (baseSocketBean.resultCode.equals("14")) {
                    Locautils.saveToken("");
                    Intent intent = new Intent(application, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    EventBus.getDefault().post(new LoginEvent());
                    EventBus.getDefault().post(new LiveEvent());
                    EventBus.getDefault().post(new LineEvent());
                    application.startActivity(intent);
                } else if (baseSocketBean.resultCode.equals("18")) {
                    // Codes 18 and 17 re-parse the body with fastjson into RejectBean to read
                    // teacherLevel and teacherType; code 18 posts TeacherEvent with 0 as its first
                    // argument, and code 17 with 1.
                    RejectBean rejectBean = JSON.parseObject(respBody, RejectBean.class);
                    EventBus.getDefault().post(new TeacherEvent(0, rejectBean.data.teacherLevel,rejectBean.data.teacherType));
                } else if (baseSocketBean.resultCode.equals("17")) {
                    RejectBean rejectBean = JSON.parseObject(respBody, RejectBean.class);
                    EventBus.getDefault().post(new TeacherEvent(1, rejectBean.data.teacherLevel,rejectBean.data.teacherType));
                }
            }
            // The response is returned unchanged in every case; the interceptor only observes and
            // never rewrites or blocks a reply.
            return response;

        }
    }

    /**
     * Because && binds tighter than ||, the instance is rebuilt when it is null, or when a
     * non-empty token exists while isAddhead is false. Example: the first call without a token
     * builds an instance and leaves isAddhead false. After a token is stored, the next call builds
     * a fresh instance and sets isAddhead true. Later calls reuse that instance, even if the token
     * is cleared.
     */
    public static Api getInstance(Application application) {
        if (instance == null || StringUtils.isNotEmpyt(Locautils.getToken()) && !isAddhead) {
            String authorization = Locautils.getToken();
            instance = new Api(application);
            if (!StringUtils.isEmpty(authorization)) {
                isAddhead = true;
            }
        }
        return instance;
    }

    /**
     * Enqueues the call asynchronously, so the listener runs later on Retrofit's callback executor
     * (the main thread on Android), not before this method returns.
     */
    public void scheduler(Call call, ApiListener apiListener) {
        try {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
                    T t = response.body();
                    // A null body, such as on a non-2xx HTTP status where no converter ran, is
                    // reported as a server error with null data.
                    if (t == null) {
                        if (apiListener != null) {
                            apiListener.onFailure(null, "服务器异常");
                        }
                        return;
                    }
                    // With a null listener nothing happens at all, including the token clear for
                    // code 14 below.
                    if (apiListener != null) {
                        // Only resultCode "10" counts as success; every other code falls through
                        // to the branches below.
                        if (t.resultCode.equals("10")) {
                            apiListener.onSuccess(t);
                        } else {
                            if (t.resultCode.equals("14")) {
                                // Code 14 gives no callback here; the interceptor has already
                                // cleared the token and opened the login screen for the same
                                // response.
                                Locautils.saveToken("");
                            } else if (t.resultCode.equals("17") || t.resultCode.equals("18")) {
                                // handled by the interceptor through TeacherEvent
                            } else {
                                apiListener.onFailure(t, t.resultMsg);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<T> call, @NotNull Throwable throwable) {
                    if (apiListener == null) {
                        return;
                    }
                    // Transport errors and conversion failures reach this method and are reported
                    // with null data and a fixed network message.
                    apiListener.onFailure(null, "您的网络出差了,请检查您的网络");
                }
            });

        } catch (Exception e) {
            // Handles an exception thrown synchronously by enqueue itself, reported the same way
            // as a network failure.
            Log.error(e);
            if (apiListener == null) {
                return;
            }
            apiListener.onFailure(null, "您的网络出差了,请检查您的网络");
        }

    }

}
