/*
 * Home screen of the student app. It hosts four fragment pages in a ViewPager behind a custom
 * four-tab bar, and on creation loads the user profile, caches it through Locautils, logs into IM
 * and then runs the version check and the charity-card prompt. Each resume starts a RabbitMQ
 * consumer on a background thread for a per-user queue. Every delivery is acked and passed through
 * mIncomingMessageHandler to the main thread, where its type decides whether to poll an order,
 * open the whiteboard room or show a dialog. EventBus events from other screens end sessions
 * through finish dialogs that call the settlement or arbitration APIs, switch tabs, log out or
 * drop the queue connection.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.OrderStatusBean;
import com.calnevo.edu.api.resp.TakeOrderBean;
import com.calnevo.edu.api.resp.UpdateBean;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.dialog.DialogComment2;
import com.calnevo.edu.event.ActiveSuccessEvent;
import com.calnevo.edu.event.AppKillEvent;
import com.calnevo.edu.event.HomeEvent;
import com.calnevo.edu.event.InputSettingEvent;
import com.calnevo.edu.event.LineEvent;
import com.calnevo.edu.event.LoginEvent;
import com.calnevo.edu.event.MainEvent;
import com.calnevo.edu.event.OneToOneLiveEndEvent;
import com.calnevo.edu.event.RejectEvent;
import com.calnevo.edu.event.SelectGradeEvent;
import com.calnevo.edu.event.ShortVideoEvent;
import com.calnevo.edu.event.StopBoardDayiEvent;
import com.calnevo.edu.event.StopBoardEvent;
import com.calnevo.edu.event.complanintEvent;
import com.calnevo.edu.im.core.TICManager;
import com.calnevo.edu.popup.UserAuthPopup;
import com.calnevo.edu.ui.comment.CommentActivity;
import com.calnevo.edu.ui.fragment.LiveFragment;
import com.calnevo.edu.ui.fragment.MeFragment;
import com.calnevo.edu.ui.fragment.MyClassFragment;
import com.calnevo.edu.ui.fragment.NewMeFragment;
import com.calnevo.edu.ui.fragment.ShortVideoFragment;
import com.calnevo.edu.ui.fragment.SolveQuestionFragment;
import com.calnevo.edu.ui.fragment.lesson.LiveClassInClassFragment;
import com.calnevo.edu.ui.fragment.onetoone.OneToOneHomeFragment;
import com.calnevo.edu.ui.live.adapter.HomeAdapter;
import com.calnevo.edu.utils.CheckVersionCodeUtils;
import com.calnevo.edu.utils.DownLoadUtils;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.utils.PressHandle;
import com.calnevo.edu.utils.SignUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack;
import com.calnevo.edu.utils.permissions.PermissionManager;
import com.calnevo.edu.view.DialogUtils;
import com.calnevo.edu.view.MyHandler;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.tbruyelle.rxpermissions.Permission;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Tab labels; the tabs array built from them sets the loop length in switchTab.
     */
    private TextView btn01, btn02, btn03, btn04;
    private LinearLayout llTab01, llTab02, llTab03, llTab04;
    private FrameLayout flTabBg01, flTabBg02, flTabBg03, flTabBg04;
    private ImageView ivTab01, ivTab02, ivTab03, ivTab04;
    /**
     * Parallel per-tab arrays, indexed 0 to 3 in the same order as llTab01 to llTab04, imageArrS,
     * imageArrU and the ViewPager pages.
     */
    private ImageView[] ivTabArr;
    private LinearLayout[] llTabArr;
    private FrameLayout[] flTabBgArr;
    private int[] llTabBgArr;
    private TextView[] tabs;
    private FrameLayout mFrameLayout;
    private int fragmentContainer;
    private Fragment[] fragments;
    private LinearLayout llTab;
    private ViewPager vp;
    /**
     * Pages handed to HomeAdapter, in tab order: one-to-one home, live class, my class, me;
     * position i is what ctrlFragment(i) shows.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Icon for a tab while it is selected, by tab index; switchTab picks from this array for the
     * chosen tab.
     */
    private final int[] imageArrS = {R.mipmap.tab02_u, R.mipmap.tab3_select, R.mipmap.tab01_u, R.mipmap.tab03_u};
    /**
     * Icon for a tab while it is not selected, by tab index; switchTab uses it for every other
     * tab.
     */
    private final int[] imageArrU = {R.mipmap.tab02_s, R.mipmap.tab3, R.mipmap.tab01_s, R.mipmap.tab03_s};

    /**
     * Queue connection state: a null mConnection means no consumer is open, so basicConsume
     * creates one; LineEvent and onDestroy close it.
     */
    private Connection mConnection;
    private Channel mChannel;
    private ConnectionFactory mFactory;
    @SuppressLint("HandlerLeak")
    private MyHandler mIncomingMessageHandler;

    /**
     * Last message parsed by the handler; checkStatus copies it before its async call, because a
     * later message replaces it.
     */
    private TakeOrderBean dataInfo;
    /**
     * Null until onWindowFocusChanged measures it once; switchTab unboxes it, so it must be
     * measured before a tab is switched.
     */
    private Integer checkMargin;
    private Integer unCheckMargin = 0;

    private DialogUtils mFinishDialog, mFinishDayiDialog, satisFation, mTranslationDialog, mFinishOrderClassDialog;
    /**
     * Counts StopBoardEvent deliveries since the last "take_student" message; only the first one
     * opens the finish dialog.
     */
    private int count = 0;
    private DialogUtils mUpdateDialog, mUserAuthDialog;
    private DialogComment2 mDialogComment2;
    //更新下载
    private DownLoadUtils downloadUtils;
    /**
     * Set when the user taps update in the version dialog; while true, judgeShowActiveCharity
     * shows nothing; reset once the installer is launched.
     */
    private boolean isUpdate = false;
    /**
     * Decides in onBackPressed whether a back press is consumed here or passed on.
     */
    private PressHandle pressHandle = new PressHandle(this);
    private UserAuthPopup mUserAuthPopup;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the activity and unregistered in onDestroy; every
        // subscribe method below runs on the main thread.
        EventBus.getDefault().register(this);
        checkPermission();
        // These arrays take the view fields assigned in initUI, so those views must be found
        // before this point; their order has to match the icon arrays.
        llTabArr = new LinearLayout[]{llTab01, llTab02, llTab03, llTab04};
        flTabBgArr = new FrameLayout[]{flTabBg01, flTabBg02, flTabBg03, flTabBg04};
        ivTabArr = new ImageView[]{ivTab01, ivTab02, ivTab03, ivTab04};
        fragmentContainer = R.id.flContainer;
        FragmentManager fragmentManager = getSupportFragmentManager();
        SolveQuestionFragment solveQuestionFragment = new SolveQuestionFragment();
        OneToOneHomeFragment oneToOneHomeFragment = new OneToOneHomeFragment();
        LiveFragment liveFragment = new LiveFragment();
        NewMeFragment meFragment1 = new NewMeFragment();
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        MyClassFragment newInstance = MyClassFragment.Companion.newInstance();
        MeFragment meFragment = new MeFragment();
        LiveClassInClassFragment liveClassInClassFragment = new LiveClassInClassFragment();
        fragmentList.add(oneToOneHomeFragment);
        fragmentList.add(liveClassInClassFragment);
        fragmentList.add(newInstance);
        fragmentList.add(meFragment1);
        // Four pages with an offscreen limit of 4, so every page stays alive and keeps its state
        // while the user moves between tabs.
        HomeAdapter homeAdapter = new HomeAdapter(fragmentManager, fragmentList);
        vp.setAdapter(homeAdapter);
        vp.setOffscreenPageLimit(4);
        fragments = new Fragment[]{oneToOneHomeFragment, liveClassInClassFragment, newInstance, meFragment};
        tabs = new TextView[]{btn01, btn02, btn03, btn04};
        // The first tab starts selected with its selected icon; the other tabs keep their layout
        // icons until switchTab runs for the first time.
        llTab01.setSelected(true);
        btn01.setSelected(true);
        ivTabArr[0].setImageResource(imageArrS[0]);
        // Both dialogs are built up front so later events and the update check can show them at
        // once.
        initUserAuthDialog();
        initDialog();
        //获取用户信息
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {
                UserInfoResp.DataBean data = userInfoResp.getData();
                if (data != null) {
                    if (data.lastSolveQuestionInfo != null) {
                        // An order status of 2 on the last solve-question session opens
                        // showIncome, which lets the student rejoin that room or end the session.
                        if (data.lastSolveQuestionInfo.orderStatus == 2) {
                            showIncome(data.lastSolveQuestionInfo.price, data.lastSolveQuestionInfo.userId, data.lastSolveQuestionInfo.teacherId, data.lastSolveQuestionInfo.idX, data.lastSolveQuestionInfo.userGender, data.lastSolveQuestionInfo.teacherGender);
                        }
                    }
                    Locautils.savePic(userInfoResp.getData().getUserInfo().getPic());
                    Locautils.saveImId(userInfoResp.getData().getUserInfo().getImId());
                    Locautils.saveUserSig(userInfoResp.getData().getUserInfo().getUserSig());
                    Locautils.saveCica(data.getUserFinancial().getBalanceCicadas());
                    Locautils.setInfo("user_active_charity", data.getUserInfo().getIsCharityUserCertify());
                    Locautils.setInfo("user_active", data.getUserInfo().getIsCharityUser());
                    // The VIP flag is reset to "0" first and only becomes "1" when the permission
                    // query succeeds with permission true; a failed query leaves it at "0".
                    Locautils.setInfoString("user_vip_flag", "0");
                    ApiService.apiService(application).queryUserPermission(new ApiListener<UserPermissionBean>() {
                        @Override
                        public void onSuccess(UserPermissionBean userPermissionBean) {
                            if (userPermissionBean != null && userPermissionBean.data.permission) {
                                Locautils.setInfoString("user_vip_flag", "1");
                            }
                        }

                        @Override
                        public void onFailure(@Nullable UserPermissionBean userPermissionBean, @NonNull String errMsg) {
                            ToastUtil.showToast(application, errMsg);
                        }
                    });
                    // The grade is stored on the application before SelectGradeEvent is posted, so
                    // subscribers read the new grade when they handle it.
                    application.gradeId = data.getUserInfo().getGradeId();
                    EventBus.getDefault().post(new SelectGradeEvent());
                    // Paid and given balances are added and then truncated by the int cast; for
                    // example 12.7 plus 3.5 gives 16.2, stored as 16.
                    int restMoney = (int) (data.getUserFinancial().getBalanceCicadas() + data.getUserFinancial().getBalanceGiveCicadas());
                    Locautils.setInfo("user_left_money", restMoney);
                    //登录腾讯im
                    TIMManager.getInstance().login(userInfoResp.getData().getUserInfo().getImId(), userInfoResp.getData().getUserInfo().getUserSig(), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
                // Platform 0 and user type 0 are sent along with the installed version name.
                checkUpdate(CheckVersionCodeUtils.getVerName(MainActivity.this), 0, 0);
            }

            @Override
            public void onFailure(@Nullable UserInfoResp userInfoResp, @NonNull String errMsg) {
                ToastUtil.showToast(application, "getUserInfo" + errMsg);
            }
        });
        //mq消息处理
        mIncomingMessageHandler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                String message = msg.getData().getString("msg");
                // The body is parsed to a JSON object and written out again before it is mapped to
                // TakeOrderBean.
                JSONObject jsonObject = JSON.parseObject(message);
                dataInfo = JSON.parseObject(jsonObject.toJSONString(), TakeOrderBean.class);
                // The message must carry a non-null type, because a switch on a null String throws
                // NullPointerException; types not listed here are ignored.
                switch (dataInfo.type) {
                    case "take_student":
                        // A new take resets count, so the next StopBoardEvent opens the finish
                        // dialog again; the order is then polled until its status is known.
                        count = 0;
                        checkStatus(dataInfo.Data.id);
                        break;
                    case "reject_order":
                        // A rejection is forwarded to subscribers with the teacher level and type
                        // from the message.
                        EventBus.getDefault().post(new RejectEvent(dataInfo.Data.teacherLevel, dataInfo.Data.teacherType));
                        break;
                    case "exit_student":
                        // The profile is requested again, but both callbacks are empty, so the
                        // response is discarded.
                        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
                            @Override
                            public void onSuccess(UserInfoResp commonResp) {
                            }

                            @Override
                            public void onFailure(UserInfoResp commonResp, String errMsg) {

                            }
                        });
                        break;
                    case "disconnect_student":
                        // Logs into IM again with the credentials cached in Locautils by the
                        // profile load.
                        TIMManager.getInstance().login(Locautils.getImid(), Locautils.getUserSig(), new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                        break;
                    case "quit_answer":
                        showCompensation();
                        break;
                    case "comment_notice_student_agree":
                        // Only the agree case passes the compensation amount; the disagree case
                        // shows fixed text.
                        showTeacherComment(true, dataInfo.Data.compensationCicada);
                        break;
                    case "comment_notice_student_disagree":
                        showTeacherComment(false, "");
                        break;
                }

            }
        };
    }

    /**
     * 评价弹框初始化
     */
    private void initDialog() {
        // Shown by OneToOneLiveEndEvent; a complaint tap only dismisses it.
        mDialogComment2 = new DialogComment2(this, new DialogComment2.OnClickListener() {
            @Override
            public void onComplaint() {
                mDialogComment2.dismiss();
            }
        });
    }

    /**
     * Builds a new dialog on each call instead of keeping one in a field; the two buttons either
     * rejoin the room or end the session through getOrderFinish.
     */
    private void showIncome(int price, int userId, int teacherId, int idX, String userGender, String teacherGender) {
        DialogUtils build = new DialogUtils.Builder(MainActivity.this)
                .gravity(Gravity.CENTER)
                .style(R.style.Dialog_NoAnimation)
                .view(R.layout.dialog_finsh)
                .build();
        build.show();
        TextView tv_content_view = build.findViewById(R.id.tv_content_view);
        TextView tv_sure = build.findViewById(R.id.tv_sure);
        TextView tv_comment = build.findViewById(R.id.tv_comment);
        TextView tvStatus = build.findViewById(R.id.tvStatus);

        tv_content_view.setText("系统检测到您上一次答疑异常退出且上一次答疑正在进行中，是否进入房间继续答疑");
        tvStatus.setText("温馨提示");
        tv_comment.setText("结束答疑");
        tv_sure.setText("进入房间");
        tv_sure.setBackgroundResource(R.drawable.corners_20);
        tv_comment.setBackgroundResource(R.drawable.corners_20_board);
        tv_sure.setOnClickListener(v -> {
            if (build.isShowing()) {
                build.dismiss();
            }
            //1.获取Userid登录im
            String userID = Locautils.getImid();
            String userSig = Locautils.getUserSig();
            TICManager mTicManager = TICManager.getInstance();
            // The IM credentials are checked only after the TIC login succeeds, unlike enterRoom,
            // which checks them before logging in.
            mTicManager.login(userID, userSig, new TICManager.TICCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                        ToastUtil.showToast(application, "请检查账号信息是否正确");
                        return;
                    }
                    // floor is the number of whole price units the cached balance covers; for
                    // example a balance of 95 at price 20 gives 4.75, floored to 4. A price of 0
                    // makes the division give Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    float f1 = Locautils.getCica();
                    float a1 = price;
                    float a2 = f1 / a1;
                    float floor = (int) Math.floor(a2);
                    Intent intent = new Intent(MainActivity.this, WhiteBoardActivity.class);
                    intent.putExtra("teacherId", teacherId);
                    intent.putExtra("SolveQuestionRecordId", idX);
                    intent.putExtra("floor", floor);
                    intent.putExtra("price", price);
                    intent.putExtra("userId", userId);
                    intent.putExtra("userGender", userGender);
                    intent.putExtra("teacherGender", teacherGender);
                    // incomeRoom 1 marks a rejoin of an earlier session; enterRoom sends 0 for a
                    // new one.
                    intent.putExtra("incomeRoom", 1);
                    startActivity(intent);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ToastUtil.showToast(MainActivity.this, errMsg);
                }
            });
        });
        tv_comment.setOnClickListener(v -> {
            if (build.isShowing()) {
                build.dismiss();
            }
            // Stays 0 below API 24; from API 24 the stored long is narrowed with Math.toIntExact,
            // which throws ArithmeticException if it does not fit in an int.
            int questionTime = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                questionTime = Math.toIntExact(Locautils.getQuestionMiu());
            }
            getOrderFinish(idX, questionTime, price);
        });
    }

    /**
     * Builds a new dialog on each call; the button always leads to InputDaliInfoActivity, whatever
     * the result was.
     */
    private void showTeacherComment(boolean isAgree, String compensationCicada) {
        DialogUtils build = new DialogUtils.Builder(MainActivity.this)
                .gravity(Gravity.CENTER)
                .style(R.style.Dialog_NoAnimation)
                .view(R.layout.dialog_comment)
                .build();
        build.show();
        TextView tvCommit = build.findViewById(R.id.tv_comment);
        TextView tvContent = build.findViewById(R.id.tv_content_view);
        if (!isAgree) {
            tvContent.setText("亲爱的同学您好，您的反馈经核实不符合情况，您这次答疑费用将不会退回，感谢您的谅解，谢谢~");
        } else {
            // The text is HTML so that the compensation amount can be shown in its own font
            // colour; Html.fromHtml turns the font tags into styled spans.
            String content = "<font color='#4B4B4B'>亲爱的同学您好，您的反馈经核实符合实情，平台已经对该老师进行处罚。您这次答疑支付的知了币已经全部返还，同时为表歉意，平台将</font><font color='#EB6A16'>补偿您" + compensationCicada + "知了币</font><font color='#4B4B4B'>感谢您的谅解，谢谢~</font>";
            tvContent.setText(Html.fromHtml(content));
        }
        tvCommit.setText("去答疑");
        tvCommit.setOnClickListener(v -> {
            if (build.isShowing()) {
                build.dismiss();
            }
            Intent intent = new Intent(MainActivity.this, InputDaliInfoActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; basicConsume does nothing while mConnection is open, so resuming
        // again does not add a second consumer.
        getRabbitMQ();
        test();
    }

    /**
     * Formats the current day, parses a fixed timestamp and formats it back, and logs each result;
     * any parse exception is only printed.
     */
    private void test() {
        try {
            String s = DateTimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
            Log.error("s =" + s);
            long l = DateTimeUtil.stringToLong("2021-08-15 22:00:00", "yyyy-MM-dd HH:mm:ss");
            String s1 = DateTimeUtil.longToString(l, "yyyy-MM-dd HH:mm:ss");
            Log.error("l = " + l);
            Log.error("s1 = " + s1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRabbitMQ() {
        // The factory is rebuilt on each call; consuming runs on a new thread because the client
        // does blocking network I/O, which Android forbids on the main thread.
        setupConnectionFactory();
        new Thread(() -> basicConsume(mIncomingMessageHandler)).start();
    }

    private void checkStatus(int id) {
        // The message is copied to a local so the async reply uses the order it was made for, even
        // if another delivery has replaced dataInfo by then.
        final TakeOrderBean info = dataInfo;
        ApiService.apiService(application).getOrderStatus(id, new ApiListener<OrderStatusBean>() {
            @Override
            public void onSuccess(OrderStatusBean commonResp) {
                // Only status 2 opens the room; any other status or a failed request does nothing.
                if (commonResp.data.status == 2) {
                    enterRoom(info.Data.price, info.Data.userId, info.Data.teacherId, info.Data.id, info.Data.userGender, info.Data.teacherGender);
                }
            }

            @Override
            public void onFailure(OrderStatusBean commonResp, String errMsg) {

            }
        });
    }

    /**
     * 收到推送 进入白板房间
     *
     * @param userId
     * @param teacherId
     * @param SolveQuestionRecordId
     */
    private void enterRoom(int pricee, int userId, int teacherId, int SolveQuestionRecordId, String userGender, String teacherGender) {
        // Saves enter type 1 before the room opens; rejoining through showIncome does not set it.
        Locautils.saveEnterType(1);
        //1.获取Userid登录im
        String userID = Locautils.getImid();
        String userSig = Locautils.getUserSig();
        // Without cached IM credentials the room is not entered; the student only sees a toast.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            ToastUtil.showToast(application, "请检查账号信息是否正确");
            return;
        }
        TICManager mTicManager = TICManager.getInstance();
        mTicManager.login(userID, userSig, new TICManager.TICCallback() {
            @Override
            public void onSuccess(Object o) {
                float f1 = Locautils.getCica();
                float a1 = pricee;
                float a2 = f1 / a1;
                float floor = (int) Math.floor(a2);
                // InputSettingEvent is posted before WhiteBoardActivity starts, so its subscribers
                // react before the room screen opens.
                EventBus.getDefault().post(new InputSettingEvent());
                Intent intent = new Intent(MainActivity.this, WhiteBoardActivity.class);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("SolveQuestionRecordId", SolveQuestionRecordId);
                intent.putExtra("floor", floor);
                intent.putExtra("price", pricee);
                intent.putExtra("userId", userId);
                intent.putExtra("userGender", userGender);
                intent.putExtra("teacherGender", teacherGender);
                intent.putExtra("incomeRoom", 0);
                startActivity(intent);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.showToast(MainActivity.this, errMsg);
            }
        });
    }


    private void setupConnectionFactory() {
        //RabbitMQ 连接认证
        mFactory = new ConnectionFactory();
        // The host comes from the calnevo.mq.host system property and falls back to the built-in
        // name when the property is unset.
        mFactory.setHost(System.getProperty("calnevo.mq.host", "mq.edu-app.example"));
        mFactory.setVirtualHost(Application.MQHOST);
        // Port 5672 is the standard AMQP port without TLS.
        mFactory.setPort(5672);
        mFactory.setUsername("MQ_USERNAME");
        mFactory.setPassword("MQ_PASSWORD");
        // With automatic recovery the client reconnects and restores channels and consumers on its
        // own after a network failure.
        mFactory.setAutomaticRecoveryEnabled(true);
    }

    /**
     * Synchronized so that threads started by resumes close together cannot both see a null
     * connection and open two.
     */
    private synchronized void basicConsume(Handler handler) {
        try {
            if (mConnection == null) {
                mConnection = mFactory.newConnection();
                mChannel = mConnection.createChannel();
                // If no user id is cached, the connection and channel are still opened but no
                // queue is consumed, and because mConnection is then non-null, later resumes do
                // not retry until LineEvent clears it.
                if (Locautils.getID() != null) {
                    // The per-user queue is bound to the built-in direct exchange with an empty
                    // routing key.
                    mChannel.queueBind("app_student_queue_" + Locautils.getID(), "amq.direct", "");
                    // autoAck is false, so the consumer acks each delivery itself.
                    mChannel.basicConsume("app_student_queue_" + Locautils.getID(), false, new DefaultConsumer(mChannel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, final byte[] body) throws IOException {
                            super.handleDelivery(consumerTag, envelope, properties, body);
                            // Decoded with the platform default charset, which on Android is
                            // UTF-8.
                            String msg = new String(body);
                            long deliveryTag = envelope.getDeliveryTag();
                            // The ack is sent before the message reaches the handler, so a message
                            // is not redelivered even if handling it later fails.
                            mChannel.basicAck(deliveryTag, false);
                            Message uimsg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("msg", msg);
                            uimsg.setData(bundle);
                            handler.sendMessage(uimsg);
                        }
                    });
                }
            }
        } catch (IOException | TimeoutException e) {
            // If newConnection throws, mConnection stays null and the next resume tries again; if
            // createChannel throws, mConnection is already set and no further attempt is made.
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().getFragments();
        // The result is forwarded to every fragment attached to the support fragment manager, so
        // fragments that started activities through this host get their results.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            List<Fragment> fragments1 = getSupportFragmentManager().getFragments();
            for (Fragment mFragment : fragments1) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Result code 10 from any request shows a satisfaction dialog whose button only dismisses
        // it.
        if (resultCode == 10) {
            satisFation = new DialogUtils.Builder(MainActivity.this)
                    .view(R.layout.dialog_comment)
                    .style(R.style.Dialog_NoAnimation)
                    .gravity(Gravity.CENTER)
                    .addViewOnclick(R.id.tv_comment, v -> {
                        if (satisFation != null) {
                            satisFation.dismiss();
                        }
                    })
                    .build();
            satisFation.show();
        }
        // Request 10001 starts the package installer on the downloaded file once a URI is
        // available, then clears isUpdate so the charity prompt can run again.
        if (requestCode == 10001 && downloadUtils != null) {
            Uri uri = downloadUtils.getUri();
            if (uri != null) {
                Intent install = new Intent("android.intent.action.VIEW");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //兼容7.0 7.0以上的token 长令牌
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(install);
                isUpdate = false;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(MainEvent event) {
        // Type 1 clears the stored auth data, opens the login screen and finishes this activity;
        // other types are ignored.
        if (event.type == 1) {
            application.removeAuthInfo();
            Intent login = new Intent(application, LoginActivity.class);
            startActivity(login);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(ActiveSuccessEvent event) {
        Log.debug("公益卡激活成功，刷新");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(OneToOneLiveEndEvent event) {
        // The record id is set only when the dialog is not already showing, so a second event
        // cannot change the session an open dialog refers to.
        if (mDialogComment2 != null) {
            if (!mDialogComment2.isShowing()) {
                mDialogComment2.setSolveQuestionRecordId(event.solveQuestionRecordId);
                mDialogComment2.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(StopBoardEvent event) {
        // Example: two StopBoardEvents arrive before the next "take_student" message; the first
        // makes count 1 and opens the dialog, the second makes it 2 and is ignored.
        count++;
        if (count == 1) {
            getOrderFinish(event.getId(), event.getTime(), event.getPrice());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(StopBoardDayiEvent event) {
        // Type 0 ends a question session; every other type ends a booked class.
        if (event.getType() == 0) {
            dayiFinish(event.getId(), event.getTime(), event.getPrice());
        } else {
            orderClassFinish(event.getId(), event.getTime(), event.getPrice());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(LineEvent event) {
        // The field is cleared first so the next basicConsume opens a new connection; the old one
        // is closed on a background thread because close does network I/O.
        final Connection connection = mConnection;
        mConnection = null;
        new Thread(() -> {
            try {
                if (connection != null && connection.isOpen()) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        // Drops deliveries already queued on the handler, so no message received before the line
        // change gets handled.
        if (mIncomingMessageHandler != null) {
            mIncomingMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    private void orderClassFinish(int id, int time, int price) {
        // Shows at most one dialog at a time; each button clears the field after dismissing, so
        // the next event can build a new one.
        if (mFinishOrderClassDialog == null) {
            mFinishOrderClassDialog = new DialogUtils.Builder(MainActivity.this)
                    .gravity(Gravity.CENTER)
                    .style(R.style.Dialog_NoAnimation)
                    .view(R.layout.dialog_finsh)
                    .build();
            mFinishOrderClassDialog.show();
            TextView tvComment = mFinishOrderClassDialog.findViewById(R.id.tv_comment);
            tvComment.setOnClickListener(v -> {
                if (mFinishOrderClassDialog.isShowing()) {
                    mFinishOrderClassDialog.dismiss();
                    mFinishOrderClassDialog = null;
                }
                // The comment button files an arbitration request for the booked class; the sure
                // button confirms the class finished.
                orderApplyArbitrateAppoint(id, time);
            });
            TextView tvSure = mFinishOrderClassDialog.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(v -> {
                if (mFinishOrderClassDialog.isShowing()) {
                    mFinishOrderClassDialog.dismiss();
                    mFinishOrderClassDialog = null;
                }
                appointOrderFinish("" + id, "" + time);
            });
            TextView tvContent = mFinishOrderClassDialog.findViewById(R.id.tv_content_view);
            // Cost is minutes times price; for example 15 minutes at 8 coins per minute shows 120
            // coins.
            String msg = "顺利完成答疑,答疑时长为<font color=\"#EB6A16\">" + time + "分钟</font>," + "消耗<font color=\"#EB6A16\">" + time * price + "知了币</font>";
            tvContent.setText(Html.fromHtml(msg));
        }
    }

    private void dayiFinish(int id, int time, int price) {

        // Same single-dialog rule as orderClassFinish, but here the buttons call the
        // question-session arbitration and finish APIs.
        if (mFinishDayiDialog == null) {
            mFinishDayiDialog = new DialogUtils.Builder(MainActivity.this)
                    .gravity(Gravity.CENTER)
                    .style(R.style.Dialog_NoAnimation)
                    .view(R.layout.dialog_finsh)
                    .build();
            mFinishDayiDialog.show();
            TextView tvComment = mFinishDayiDialog.findViewById(R.id.tv_comment);
            tvComment.setOnClickListener(v -> {
                if (mFinishDayiDialog.isShowing()) {
                    mFinishDayiDialog.dismiss();
                    mFinishDayiDialog = null;
                }
                // The String arguments pick the orderApplyArbitrate overload that shows a toast on
                // failure.
                orderApplyArbitrate("" + id, "" + time);
            });
            TextView tvSure = mFinishDayiDialog.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(v -> {
                if (mFinishDayiDialog.isShowing()) {
                    mFinishDayiDialog.dismiss();
                    mFinishDayiDialog = null;
                }
                answerOrderFinish(id, time);
            });
            TextView tvContent = mFinishDayiDialog.findViewById(R.id.tv_content_view);
            String msg = "顺利完成答疑,答疑时长为<font color=\"#EB6A16\">" + time + "分钟</font>," + "消耗<font color=\"#EB6A16\">" + time * price + "知了币</font>";
            tvContent.setText(Html.fromHtml(msg));
        }
    }

    private void getOrderFinish(int id, int time, int price) {
        // The finish is reported to the server on every call, even when a finish dialog is already
        // open and no new one is built.
        questionFinish(id, time);
        if (mFinishDialog == null) {
            mFinishDialog = new DialogUtils.Builder(MainActivity.this)
                    .gravity(Gravity.CENTER)
                    .style(R.style.Dialog_NoAnimation)
                    .view(R.layout.dialog_finsh)
                    .build();
            mFinishDialog.show();
            TextView tvComment = mFinishDialog.findViewById(R.id.tv_comment);
            tvComment.setOnClickListener(v -> {
                if (mFinishDialog.isShowing()) {
                    mFinishDialog.dismiss();
                    mFinishDialog = null;
                }
                // The int arguments pick the overload that stays silent on failure; the comment
                // screen then opens with type false, for request code 1.
                orderApplyArbitrate(id, time);
                Intent intent = new Intent(MainActivity.this, CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", false);
                startActivityForResult(intent, 1);
            });
            TextView tvSure = mFinishDialog.findViewById(R.id.tv_sure);
            tvSure.setOnClickListener(v -> {
                if (mFinishDialog.isShowing()) {
                    mFinishDialog.dismiss();
                    mFinishDialog = null;
                }
                // The cached question URL and time are cleared before settlement, so a later
                // showIncome session end reads a time of 0.
                Locautils.saveQuestionUrl("");
                Locautils.saveQuestionTime(0);
                getOrderSettleMent(id, time);
            });
            TextView tvContent = mFinishDialog.findViewById(R.id.tv_content_view);
            String msg = "顺利完成答疑,答疑时长为<font color=\"#EB6A16\">" + time + "分钟</font>," + "消耗<font color=\"#EB6A16\">" + time * price + "知了币</font>";
            tvContent.setText(Html.fromHtml(msg));
        }
    }

    private void questionFinish(int id, int time) {
        // Both parameters are signed by SignUtils.signStr, and the signature goes with the
        // request; the map keys and values must match what is sent, or the signature will not
        // correspond.
        Map<String, String> map = new HashMap<>();
        map.put("solveQuestionRecordId", "" + id);
        map.put("time", "" + time);
        String timeStr = SignUtils.signStr(map);
        ApiService.apiService(application).questionFinish("" + id, time, timeStr, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void answerOrderFinish(int id, int time) {
        // Confirms a finished question session; the server result is ignored and only a failure
        // shows a toast.
        ApiService.apiService(application).answerOrderFinish("" + id, "" + time, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void orderApplyArbitrateAppoint(int id, int time) {
        // Files arbitration for a booked class; only a failure shows a toast.
        ApiService.apiService(application).orderApplyArbitrateAppoint(id, "" + time, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    /**
     * String overload, used by dayiFinish; failures show a toast.
     */
    private void orderApplyArbitrate(String id, String time) {
        ApiService.apiService(application).orderApplyArbitrate("" + id, "" + time, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void appointOrderFinish(String id, String time) {
        // Confirms a finished booked class; only a failure shows a toast.
        ApiService.apiService(application).appointOrderFinish("" + id, "" + time, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }


    /**
     * int overload, used by getOrderFinish; both callbacks are empty.
     */
    private void orderApplyArbitrate(int id, int time) {
        ApiService.apiService(application).orderApplyArbitrate(id, time, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {

            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {

            }
        });
    }


    private void getOrderSettleMent(int id, int time) {
        // Signed the same way as questionFinish; only a successful settlement opens the comment
        // screen, with type true and no result request.
        Map<String, String> map = new HashMap<>();
        map.put("solveQuestionRecordId", "" + id);
        map.put("time", "" + time);
        String timeStr = SignUtils.signStr(map);
        ApiService.apiService(application).orderFinish("" + id, time, timeStr, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                Intent intent = new Intent(MainActivity.this, CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", true);
                startActivity(intent);
            }

            @Override
            public void onFailure(CommonResp commonResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }


    //检查更新操作
    private void checkUpdate(String versionName, int platform, int userType) {
        // Outcomes: equal versions, an older server version or a closed update switch go to the
        // charity prompt; a newer server version with the switch open shows the update dialog; a
        // failed request also goes to the prompt; a null response does nothing.
        ApiService.apiService(application).getUpdate(versionName, platform, userType, new ApiListener<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean updateBean) {
                if (updateBean != null) {
                    UpdateBean.DataBean data1 = updateBean.data;
                    String verName = CheckVersionCodeUtils.getVerName(application);
                    // The server version is compared with the installed one read through the
                    // application context.
                    int i = CheckVersionCodeUtils.compareVersion(data1.version, verName);//0==  1 >   -1<
                    if (i == 0) {
                        judgeShowActiveCharity();
                    } else if (data1.isOpen == 1) {
                        if (i == 1) {
                            showVersionDialog(data1.downloadUrl, data1.content, data1.forcedUpdate);
                        } else {
                            judgeShowActiveCharity();
                        }
                    } else {
                        judgeShowActiveCharity();
                    }
                }
            }

            @Override
            public void onFailure(UpdateBean updateBean, String errMsg) {
                judgeShowActiveCharity();
            }
        });

    }

    private void judgeShowActiveCharity() {
        // No prompt while an update is under way, so the two dialogs do not stack.
        if (isUpdate) {
            return;
        }
        int user_active_charity = Locautils.getInfoInt("user_active_charity");// 未激活
        int user_active = Locautils.getInfoInt("user_active");// 为未区分用户类型
        boolean already_show = Locautils.getInfoBoolean("user_already_show_active");
        // The prompt needs user_active 1, charity certification 0 and no earlier showing;
        // showUserAuthDialog saves the shown flag, so the prompt appears at most once unless that
        // stored flag is cleared.
        if (1 == user_active && user_active_charity == 0 && !already_show) {
            showUserAuthDialog();
        }
    }

    /**
     * 显示没答疑结束弹框
     */
    //补偿弹框
    private void showCompensation() {
        // Neither an outside tap nor back closes this dialog; both buttons clear the field after
        // dismissing, so a later "quit_answer" can show it again.
        if (mTranslationDialog == null) {
            mTranslationDialog = new DialogUtils.Builder(this)
                    //是否点击外部取消
                    .cancelTouchout(false)
                    //点击返回键是否取消
                    .cancelable(false)
                    // 设置view
                    .view(R.layout.dialog_translation)
                    // 设置位于中间
                    .gravity(Gravity.CENTER)
                    // 显示动画
                    .style(R.style.Dialog_NoAnimation)
                    //点击事件
                    .addViewOnclick(R.id.tvCall, view -> {
                        if (mTranslationDialog.isShowing()) {
                            mTranslationDialog.dismiss();
                            mTranslationDialog = null;
                        }
                        Intent intent = new Intent(MainActivity.this, InputDaliInfoActivity.class);
                        startActivity(intent);
                    })
                    .addViewOnclick(R.id.tv_sure, view -> {
                        if (mTranslationDialog.isShowing()) {
                            mTranslationDialog.dismiss();
                            mTranslationDialog = null;
                        }
                    })
                    .build();
            mTranslationDialog.show();
        }

    }

    /**
     * 公益卡弹框
     */
    private void initUserAuthDialog() {
        if (mUpdateDialog != null) {
            return;
        }
        // Back cannot close the card dialog; the activation button opens the activation screen and
        // then dismisses, and the close button only dismisses.
        mUserAuthDialog = new DialogUtils.Builder(MainActivity.this)
                .gravity(Gravity.CENTER)
                .view(R.layout.popup_user_auth)
                .addViewOnclick(R.id.iv_user_auth, v -> {
                    jumpToActive();
                    mUserAuthDialog.dismiss();
                }).addViewOnclick(R.id.iv_user_close, view -> {
                    if (mUserAuthDialog.isShowing()) {
                        mUserAuthDialog.dismiss();
                    }
                }).style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .build();
    }

    private void jumpToActive() {
        Bundle bundle = new Bundle();
        // Starts the activation screen with an empty bundle.
        Intent intent = ActiveCardActivity.Companion.makeIntent(this, bundle);
        startActivity(intent);
    }

    private void showUserAuthDialog() {
        // Showing a dialog on a finishing or destroyed activity fails with a bad window token, so
        // the prompt is skipped then.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mUserAuthDialog != null && !mUserAuthDialog.isShowing()) {
            // The flag is saved before the dialog is shown, so the prompt counts as seen even if
            // the user never taps it.
            Locautils.setInfoBoolean("user_already_show_active", true);
            mUserAuthDialog.show();
        }
    }

    /**
     * 更新软件
     *
     * @param msg
     */
    private void showVersionDialog(String url, String msg, boolean forceUpdate) {
        // A new dialog is built on each call and replaces the field.
        if (isDestroyed()) {
            return;
        }
        mUpdateDialog = new DialogUtils.Builder(MainActivity.this)
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_update)
                .addViewOnclick(R.id.tvUpdate, v -> {
                    // Tapping update opens the download page but leaves the dialog open, and marks
                    // the update as under way so the charity prompt is held back.
                    openBrowser();
                    if (!isUpdate) {
                        isUpdate = true;
                    }
                }).addViewOnclick(R.id.iv_close, view -> {
                    // Closing moves on to the charity check, which runs only if the dialog was
                    // still showing.
                    if (mUpdateDialog.isShowing()) {
                        mUpdateDialog.dismiss();
                        judgeShowActiveCharity();
                    }
                }).settext(msg, R.id.tv_msg)
                .cancelable(false)
                .style(R.style.Dialog_NoAnimation)
                .build();
        mUpdateDialog.show();
        ImageView ivClose = mUpdateDialog.findViewById(R.id.iv_close);
        // A forced update hides the close button, and the dialog cannot be cancelled, so update is
        // the only way out.
        if (forceUpdate) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    private void openBrowser() {
        Intent intent = new Intent();
        // ACTION_VIEW on the download page URL; startActivity throws ActivityNotFoundException if
        // no app can open it.
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://api.edu-app.example/html/download/qrdownload.html");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 登录事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(LoginEvent event) {
        finish();
    }

    /**
     * 投诉事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(complanintEvent event) {
        ToastUtil.showToast(application, "您的投诉我们已经收到,我们会及时处理您的投诉");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(HomeEvent event) {
        // The third tab is always highlighted, while the page comes from the event's id, so the
        // highlight and the page match only when that id is 2.
        switchTab(llTab03.getId());
        ctrlFragment(event.getId());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(ShortVideoEvent event) {
        // Selects the first tab and its page, index 0.
        switchTab(llTab01.getId());
        ctrlFragment(0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once, after layout, when margins can be read: the first tab, selected in onCreate,
        // gives the selected margin, and the second gives the unselected margin plus 2 px.
        if (checkMargin == null) {
            LinearLayout.LayoutParams check = (LinearLayout.LayoutParams) flTabBg01.getLayoutParams();
            checkMargin = check.topMargin;
            LinearLayout.LayoutParams unCheck = (LinearLayout.LayoutParams) flTabBg02.getLayoutParams();
            unCheckMargin = unCheck.topMargin + 2;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is closed on the main thread here; any exception is only printed.
        try {
            if (mConnection != null && mConnection.isOpen()) {
                mConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pending deliveries are dropped so none reach the handler after the activity is gone.
        if (mIncomingMessageHandler != null) {
            mIncomingMessageHandler.removeCallbacksAndMessages(null);
        }
        // AppKillEvent is posted before unregistering, so subscribers learn that the activity is
        // ending.
        EventBus.getDefault().post(new AppKillEvent());
        EventBus.getDefault().unregister(this);
    }

    public void ctrlFragment(int pos) {
        // pos is a ViewPager index from 0 to 3, in fragmentList order.
        vp.setCurrentItem(pos);
    }

    @Override
    public int layoutId() {
        // Keeps the screen on for as long as this window is showing, then returns the layout to
        // inflate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.main_activity;
    }


    @Override
    public void noDoubleClick(View v) {
        // Maps each tab container id to its page index; other view ids are ignored.
        switch (v.getId()) {
            case R.id.llTab01:
                switchTab(v.getId());
                ctrlFragment(0);
                break;
            case R.id.llTab02:
                switchTab(v.getId());
                ctrlFragment(1);
                break;
            case R.id.llTab03:
                switchTab(v.getId());
                ctrlFragment(2);
                break;
            case R.id.llTab04:
                switchTab(v.getId());
                ctrlFragment(3);
                break;
        }
    }

    private void switchTab(int index) {
        // index is a view id, not a position: the tab whose container has that id becomes selected
        // and all others are shown unselected.
        for (int i = 0; i < tabs.length; i++) {
            LinearLayout mLinearLayout = llTabArr[i];

            // 获取到对应imageView的布局参数
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flTabBgArr[i].getLayoutParams();
            //判断是否选中
            if (index == mLinearLayout.getId()) {
                // 设置背景的高度和底线重叠
                layoutParams.topMargin = checkMargin;
                //切换imageView状态
                ivTabArr[i].setImageResource(imageArrS[i]);
                //切换LinearLayout 状态
                mLinearLayout.setSelected(true);


                //动画
                ObjectAnimator mTransAnimator = ObjectAnimator.ofFloat(flTabBgArr[i],
                        "translationY", 10, -10, 10, -10);
                // The selected background bounces in translationY through 10, -10, 10, -10 over
                // one second and scales to 1.1 with the default duration.
                ObjectAnimator mScaleXAnimator = ObjectAnimator.ofFloat(flTabBgArr[i],
                        "scaleX", 1.1f);
                ObjectAnimator mScaleYAnimator = ObjectAnimator.ofFloat(flTabBgArr[i],
                        "scaleY", 1.1f);
                mScaleXAnimator.start();
                mScaleYAnimator.start();
                mTransAnimator.setDuration(1000);
                mTransAnimator.start();
            } else {
                // Unselected backgrounds shrink to 0.9, so the selected tab stands out by the
                // difference in scale.
                ObjectAnimator mScaleXAnimator = ObjectAnimator.ofFloat(flTabBgArr[i],
                        "scaleX", 0.9f);
                ObjectAnimator mScaleYAnimator = ObjectAnimator.ofFloat(flTabBgArr[i],
                        "scaleY", 0.9f);
                mScaleXAnimator.start();
                mScaleYAnimator.start();
                // 设置背景的高度和底线贴顶
                layoutParams.topMargin = unCheckMargin;
                mLinearLayout.setSelected(false);
                ivTabArr[i].setImageResource(imageArrU[i]);
            }

        }
    }


    @Override
    public void initUI() {
        // The view fields found here are read by onCreate, switchTab, onWindowFocusChanged and
        // setOnClickListener.
        btn01 = findViewById(R.id.btn01);
        btn02 = findViewById(R.id.btn02);
        btn03 = findViewById(R.id.btn03);
        btn04 = findViewById(R.id.btn04);

        llTab = findViewById(R.id.llTab);

        llTab01 = findViewById(R.id.llTab01);
        llTab02 = findViewById(R.id.llTab02);
        llTab03 = findViewById(R.id.llTab03);
        llTab04 = findViewById(R.id.llTab04);

        flTabBg01 = findViewById(R.id.flTabBg01);
        flTabBg02 = findViewById(R.id.flTabBg02);
        flTabBg03 = findViewById(R.id.flTabBg03);
        flTabBg04 = findViewById(R.id.flTabBg04);

        ivTab01 = findViewById(R.id.ivTab01);
        ivTab02 = findViewById(R.id.ivTab02);
        ivTab03 = findViewById(R.id.ivTab03);
        ivTab04 = findViewById(R.id.ivTab04);

        mFrameLayout = findViewById(R.id.fl_root);
        vp = findViewById(R.id.vp);
        initAuthPopup();
    }

    private void initAuthPopup() {
        mUserAuthPopup = new UserAuthPopup(this, this);
    }

    @Deprecated
    private void showAuthPopup() {
        // Returns without showing when the popup was never built, the activity is finishing or
        // destroyed, or the popup is already showing.
        if (mUserAuthPopup == null) {
            return;
        }

        if (isDestroyed() || isFinishing()) {
            return;
        }

        if (mUserAuthPopup.isShowing()) {
            return;
        }

        // The popup is anchored to the root of the content view.
        mUserAuthPopup.showPopupWindow(findViewById(android.R.id.content).getRootView());
    }

    private void checkPermission() {
        //动态请求权限的一个封装，需要申请的权限在AndroidManifest.xml里注册
        PermissionManager.getInstance(this).checkMorePermission(new MorePermissionsCallBack() {
            @Override
            protected void permissionGranted(String... permissions) {
            }

            @Override
            protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
            }

            @Override
            protected void permissionRejected(Permission permission) {
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_PHONE_STATE, Manifest.permission.LOCATION_HARDWARE
        );
    }


    @Override
    public void setOnClickListener() {
        // All four tab containers share this activity as their click listener.
        llTab01.setOnClickListener(this);
        llTab02.setOnClickListener(this);
        llTab03.setOnClickListener(this);
        llTab04.setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        // When pressHandle reports the back key as handled, nothing else happens; otherwise the
        // default back handling runs.
        if (pressHandle.handlePress(KeyEvent.KEYCODE_BACK)) {
            // back键事件拦截
        } else
            //退出程序
            super.onBackPressed();
    }
}
