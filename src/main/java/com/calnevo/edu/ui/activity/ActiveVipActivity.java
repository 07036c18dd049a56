/*
 * Screen for redeeming a VIP card. It reads a card number and a password, rejects either one when
 * it is empty after trimming, and sends both to activeVipCard. It shows the server's message on
 * success or the error message on failure.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.utils.ToastUtil;

public class ActiveVipActivity extends BaseActivity {

    private TextView tvBack, tvTitle, tvSubmit;
    private EditText etVipCode, etVipPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tvTitle is only assigned in initUI, so the next line requires initUI to have run inside
        // super.onCreate; its text then replaces the title set there.
        super.onCreate(savedInstanceState);
        tvTitle.setText("VIP卡号兑换");
    }

    @Override
    public int layoutId() {
        return R.layout.activity_active_vip;
    }

    @Override
    public void initUI() {
        // The back control with id ivBack is held in a TextView field, and noDoubleClick routes it
        // to finish.
        tvBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvCenterTitle);
        tvTitle.setText("兑换vip");
        tvSubmit = findViewById(R.id.tvSubmit);
        etVipCode = findViewById(R.id.etVipCode);
        etVipPwd = findViewById(R.id.etVipPwd);
    }

    @Override
    public void setOnClickListener() {
        tvBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSubmit:
                submitRequest();
                break;
        }
    }

    /**
     * 兑换vip请求
     */
    private void submitRequest() {
        String code = etVipCode.getText().toString().trim();
        String pwd = etVipPwd.getText().toString().trim();
        // The card number is checked first, so with both fields blank only the card-number toast
        // appears and no request is sent.
        if (code.isEmpty()) {
            ToastUtil.showToast(application, "请输入卡号");
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.showToast(application, "请输入密码");
            return;
        }
        ApiService.apiService(application).activeVipCard(code, pwd, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                // Shows resultMsg as returned; the screen stays open and the fields keep their
                // contents after success.
                ToastUtil.showToast(application, commonResp.resultMsg);
            }

            @Override
            public void onFailure(CommonResp errorResp, String errorMsg) {
                ToastUtil.showToast(application, errorMsg);
            }
        });
    }
}
