/*
 * Runs a recharge screen that lists up to four purchase packages, shows the user's current balance
 * and pays for the chosen package through the Alipay SDK. On create it highlights the first tile
 * and starts two requests: one fills the balance texts, the other fills the tiles and makes the
 * package of the highlighted tile current. Tile clicks move the highlight and the check mark and set currentData.
 * The pay button chains saveOrder, zfbPay, a blocking PayTask call on a worker thread and a
 * Handler message back on the main thread. A successful payment refreshes user info, stores the
 * balance, posts a RechargeEvent and closes the screen.
 */
package com.calnevo.edu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CicadaGoodsListResp;
import com.calnevo.edu.api.resp.PayInfoResp;
import com.calnevo.edu.api.resp.SaveOrderResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.PayTypeEnum;
import com.calnevo.edu.event.RechargeEvent;
import com.calnevo.edu.model.AliPayResult;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.view.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Views are bound in initUI and listeners in setOnClickListener, and onCreate uses them right
 * after super.onCreate, so both must have run by then.
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Package tiles; their order in flArr ties tile position to the index into data.
     */
    private FrameLayout                        flRect01, flRect02, flRect03, flRect04;
    /**
     * Package list from the server, null until loadCicadaGoods succeeds; entry i fills tile i + 1.
     */
    private List<CicadaGoodsListResp.DataBean> data;
    /**
     * Holds exactly four tiles, so selectRecharge accepts indices 0 to 3 only; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private FrameLayout[]                      flArr;
    /**
     * The package whose id submitOrder sends; it stays null until the list arrives, and
     * submitOrder refuses to proceed while it is null.
     */
    private CicadaGoodsListResp.DataBean       currentData;
    private TextView                           tvPay, tvTitle, tvBack;
    private TextView                           tvPrice01, tvPrice02, tvPrice03, tvPrice04, tv_money_detail;
    private TextView                           tvCicada01, tvCicada02, tvCicada03, tvCicada04;
    private TextView                           tvOriginPrice01, tvOriginPrice02, tvOriginPrice03, tvOriginPrice04;
    private TextView tvGive01, tvGive02, tvGive03, tvGive04;
    private TextView                           tvCicadaCount, tv_free, tv_money_give_out_date;
    private FrameLayout                        flZfb;

    @Override
    public int layoutId() {
        return R.layout.recharge_activity;
    }

    @Override
    public void initUI() {
        tvBack  = findViewById(R.id.tvBack);
        tvTitle = findViewById(R.id.tvTitle);

        flRect01 = findViewById(R.id.flRect01);
        flRect02 = findViewById(R.id.flRect02);
        flRect03 = findViewById(R.id.flRect03);
        flRect04 = findViewById(R.id.flRect04);
        flArr    = new FrameLayout[]{flRect01, flRect02, flRect03, flRect04};

        tvPrice01 = findViewById(R.id.tvPrice01);
        tvPrice02 = findViewById(R.id.tvPrice02);
        tvPrice03 = findViewById(R.id.tvPrice03);
        tvPrice04 = findViewById(R.id.tvPrice04);

        mIv01 = findViewById(R.id.iv_01);
        mIv02 = findViewById(R.id.iv_02);
        mIv03 = findViewById(R.id.iv_03);
        mIv04 = findViewById(R.id.iv_04);
        // After the clear the list holds exactly these four check marks in tile order, which is
        // the set selectType walks over.
        mArrayList.clear();
        mArrayList.add(mIv01);
        mArrayList.add(mIv02);
        mArrayList.add(mIv03);
        mArrayList.add(mIv04);

        tvOriginPrice01 = findViewById(R.id.tvOriginalPrice01);
        tvOriginPrice02 = findViewById(R.id.tvOriginalPrice02);
        tvOriginPrice03 = findViewById(R.id.tvOrginalPrice03);
        tvOriginPrice04 = findViewById(R.id.tvOrginalPrice04);

        tvCicada01 = findViewById(R.id.tvCicada01);
        tvCicada02 = findViewById(R.id.tvCicada02);
        tvCicada03 = findViewById(R.id.tvCicada03);
        tvCicada04 = findViewById(R.id.tvCicada04);

        tvGive01 = findViewById(R.id.tv_give_01);
        tvGive02 = findViewById(R.id.tv_give_02);
        tvGive03 = findViewById(R.id.tv_give_03);
        tvGive04 = findViewById(R.id.tv_give_04);

        tvCicadaCount         = findViewById(R.id.tvCicadaCount);
        tv_free               = findViewById(R.id.tv_free);
        tv_money_give_out_date= findViewById(R.id.tv_money_give_out_date);
        tv_money_detail= findViewById(R.id.tv_money_detail);


        flZfb = findViewById(R.id.flZfb);
        tvPay = findViewById(R.id.tvPay);

        // Opens the help dialog
        findViewById(R.id.zlb_questiion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZlbQuestionDialog.show();
            }
        });

        // The click listener reads this field only when the view is tapped, so building the dialog
        // after registering the listener still works.
        mZlbQuestionDialog=new DialogUtils.Builder(this)
                .gravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .view(R.layout.dialog_zlb_question)
                .style(R.style.Dialog_NoAnimation)
                .cancelable(true)
                .cancelTouchout(true)
                .build();
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        flRect01.setOnClickListener(this);
        flRect02.setOnClickListener(this);
        flRect03.setOnClickListener(this);
        flRect04.setOnClickListener(this);
        flZfb.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tv_money_detail.setOnClickListener(this);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle must already be bound here, or this line throws a NullPointerException.
        tvTitle.setText("\u5145\u503c\u77e5\u4e86\u5e01");
        // data is still null at this point, so this call only highlights the first tile and leaves
        // currentData unset.
        selectRecharge(0);
        loadUserInfo();
        loadCicadaGoods();
    }

    private void loadCicadaGoods() {
        ApiService.apiService(application).getCicadaGoods(new ApiListener<CicadaGoodsListResp>() {
            @Override
            public void onSuccess(CicadaGoodsListResp cicadaGoodsListResp) {
                // getData is read before the null checks below, so a null response object would
                // throw before they run.
                data = cicadaGoodsListResp.getData();
                if (cicadaGoodsListResp == null || data == null) {
                    return;
                }
                // Every successful load makes the package of the highlighted tile current, so a
                // tile tapped before the response arrived keeps its package.
                for (int i = 0; i < flArr.length && i < data.size(); i++) {
                    if (flArr[i].isSelected()) {
                        currentData = data.get(i);
                    }
                }
                // Each block is guarded by the list size, so with fewer than four packages the
                // later tiles keep their layout text, and entries past the fourth are never shown.
                if (data.size() > 0) {
                    tvPrice01.setText("\uffe5" + data.get(0).getPrice());
                    tvOriginPrice01.setText("\uffe5" + data.get(0).getOriginPrice());
                    tvCicada01.setText(data.get(0).getCicadaCount() + "\u77e5\u4e86\u5e01");
                    tvGive01.setText("(\u9001" + data.get(0).getCicadaFree() + "\u77e5\u4e86\u5e01)");

                }

                if (data.size() > 1) {
                    tvPrice02.setText("\uffe5" + data.get(1).getPrice());
                    tvOriginPrice02.setText("\uffe5" + data.get(1).getOriginPrice());
                    tvCicada02.setText(data.get(1).getCicadaCount() + "\u77e5\u4e86\u5e01");
                    tvGive02.setText("(\u9001" + data.get(1).getCicadaFree() + "\u77e5\u4e86\u5e01)");
                }

                if (data.size() > 2) {
                    tvPrice03.setText("\uffe5" + data.get(2).getPrice());
                    tvOriginPrice03.setText("\uffe5" + data.get(2).getOriginPrice());
                    tvCicada03.setText(data.get(2).getCicadaCount() + "\u77e5\u4e86\u5e01");
                    tvGive03.setText("(\u9001" + data.get(2).getCicadaFree() + "\u77e5\u4e86\u5e01)");
                }

                if (data.size() > 3) {
                    tvPrice04.setText("\uffe5" + data.get(3).getPrice());
                    tvOriginPrice04.setText("\uffe5" + data.get(3).getOriginPrice());
                    tvCicada04.setText(data.get(3).getCicadaCount() + "\u77e5\u4e86\u5e01");
                    tvGive04.setText("(\u9001" + data.get(3).getCicadaFree() + "\u77e5\u4e86\u5e01)");
                }
            }

            @Override
            public void onFailure(CicadaGoodsListResp cicadaGoodsListResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    /**
     * Routes taps from the views registered in setOnClickListener; a view with no matching case,
     * such as flZfb, does nothing here.
     */
    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.flRect01:
                // Both calls are needed: selectRecharge sets the tile background state and
                // currentData, while selectType moves the check mark.
                selectRecharge(0);
                selectType(mIv01);
                break;
            case R.id.flRect02:
                selectRecharge(1);
                selectType(mIv02);
                break;
            case R.id.flRect03:
                selectRecharge(2);
                selectType(mIv03);
                break;
            case R.id.flRect04:
                selectRecharge(3);
                selectType(mIv04);
                break;
            case R.id.tvPay:
                submitOrder();
                break;
            case R.id.tv_money_detail:
                Intent mIntent = new Intent(this, WalletRecordActivity2.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Raw list of the four check-mark ImageViews; selectType casts each element back to ImageView.
     */
    private ArrayList   mArrayList = new ArrayList<>();
    private ImageView   mIv01, mIv02, mIv03, mIv04;
    private DialogUtils mZlbQuestionDialog;

    // Shows the mark only on the chosen package
    private void selectType(ImageView mImageView) {
        // Makes exactly one mark visible and sets the rest to GONE, so the marks cannot drift out
        // of step with one another.
        for (int j = 0; j < mArrayList.size(); j++) {
            ImageView imageView = (ImageView) mArrayList.get(j);
            if (mImageView.equals(imageView)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

    }

    private void submitOrder() {
        // Both the list and a current package are required; the order itself is created on the
        // server, and its id and step feed pay.
        if (data == null || currentData == null) {
            ToastUtil.showToast(application, "\u8bf7\u9009\u62e9\u8981\u5145\u503c\u7684\u5957\u9910");
            return;
        }

        // The payment type is always the ZFB value, and a server failure only shows its message,
        // leaving the screen open for another try.
        ApiService.apiService(application).saveOrder(currentData.getId(), PayTypeEnum.ZFB.payType, new ApiListener<SaveOrderResp>() {
            @Override
            public void onSuccess(SaveOrderResp saveOrderResp) {
                pay(saveOrderResp);
            }

            @Override
            public void onFailure(SaveOrderResp saveOrderResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });

    }

    /**
     * The what code that ties the worker thread's message to the case in handleMessage.
     */
    private final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Map<String, String> result = null;
                    try {
                        // An unchecked cast of the SDK result map; if it fails, the catch below
                        // shows the failure toast and result stays null.
                        result = (Map<String, String>) msg.obj;
                        // Round-trips the map through a JSON string so fastjson can bind its keys
                        // onto AliPayResult fields.
                        AliPayResult        aliPayResult = JSON.parseObject(JSON.toJSONString(result), AliPayResult.class);


                        // Only a resultStatus equal to the string 9000 leads to the balance
                        // refresh; any other status shows the failure toast, and a null status
                        // throws into the catch.
                        if (aliPayResult.getResultStatus().equals("9000")) {
                            ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
                                @Override
                                public void onSuccess(UserInfoResp userInfoResp) {
                                    // Stores only getBalanceCicadas, while loadUserInfo displays
                                    // that value plus the gift balance.
                                    Locautils.saveCica(userInfoResp.getData().getUserFinancial().getBalanceCicadas());
                                    // Subscribers get a RechargeEvent before the activity
                                    // finishes, so other screens can refresh their balances.
                                    EventBus.getDefault().post(new RechargeEvent());
                                    ToastUtil.showToast(application, "\u4ed8\u6b3e\u6210\u529f");
                                    finish();
                                }

                                @Override
                                public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                                    ToastUtil.showToast(application, errMsg);
                                }
                            });

                        } else {
                            ToastUtil.showToast(application, "\u652f\u4ed8\u5931\u8d25");
                        }
                    } catch (Exception e) {
                        // The catch covers the cast, the JSON binding and the status check, and
                        // every such error shows the same failure toast.
                        e.printStackTrace();
                        ToastUtil.showToast(application, "\u652f\u4ed8\u5931\u8d25");
                    }
                    // Runs for every outcome, so it may log null when the cast failed.
                    Log.debug("\u652f\u4ed8\u7ed3\u679c" + JSON.toJSONString(result));
                    break;
                default:
                    break;
            }
        }
    };

    private void pay(SaveOrderResp mSaveOrderResp) {
        // Reads the order that saveOrder created; its orderId and step select the payment request
        // that zfbPay returns.
        SaveOrderResp.DataBean data = mSaveOrderResp.getData();

        ApiService.apiService(application).zfbPay(data.getOrderId(), data.getStep(), new ApiListener<PayInfoResp>() {
            @Override
            public void onSuccess(PayInfoResp payInfoResp) {
                // The runnable never touches views directly; it hands the result to mHandler,
                // which carries it back to the main thread.
                Runnable payRunnable = () -> {
                    PayTask   alipay = new PayTask(RechargeActivity.this);
                    // payV2 blocks until the Alipay flow returns; true asks the SDK to show its
                    // own loading indicator.
                    Map<String, String> result = alipay.payV2(payInfoResp.getData(), true);
                    Message   msg    = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj  = result;
                    mHandler.sendMessage(msg);
                };
                // The payment call blocks, so it runs off the main thread
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(PayInfoResp payInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });


    }

    /**
     * Clears every tile before marking one, so at most one tile is ever selected.
     */
    private void selectRecharge(int currentIndex) {
        for (FrameLayout fl : flArr) {
            fl.setSelected(false);
        }
        flArr[currentIndex].setSelected(true);

        // When the list is not loaded yet or the index is past its end, currentData is cleared,
        // so submitOrder refuses to proceed.
        if (data != null && currentIndex < data.size()) {
            currentData = data.get(currentIndex);
        } else {
            currentData = null;
        }

    }

    private void loadUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {


                UserInfoResp.DataBean data      = userInfoResp.getData();
                DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
                // The balances are summed before the total is truncated to int, for example 10.7
                // and 5.6 give 16.
                int restMoney = (int) (data.getUserFinancial().getBalanceCicadas() + data.getUserFinancial().getBalanceGiveCicadas());
                tvCicadaCount.setText(restMoney + "");

                tv_free.setText("\u542b" + (int) data.getUserFinancial().getBalanceGiveCicadas() + "\u8d60\u9001\u77e5\u4e86\u5e01");


                // An empty or null expiry date puts a dash in the message where the date would go.
                if (TextUtils.isEmpty(data.getUserFinancial().getBalanceGiveCicadasExpireDate())) {
                    tv_money_give_out_date.setText("* \u8d60\u9001\u77e5\u4e86\u5e01\u5c06\u4e8e-\u8fc7\u671f\n\u8bf7\u53ca\u65f6\u4f7f\u7528" );
                } else {
                    tv_money_give_out_date.setText("* \u8d60\u9001\u77e5\u4e86\u5e01\u5c06\u4e8e" + data.getUserFinancial().getBalanceGiveCicadasExpireDate() + "\u8fc7\u671f\n\u8bf7\u53ca\u65f6\u4f7f\u7528" );
                }


            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }
}
