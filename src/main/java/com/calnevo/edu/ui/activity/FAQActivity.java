/*
 * Shows the help screen: a back control plus rows that each open WebViewActivity on a page under
 * Consts.WebUrl with a fixed title. initUI looks up the views. setOnClickListener registers this
 * activity as the click listener for all of them. noDoubleClick then maps the clicked view's id to
 * a page path and a title. The screen title is set in onCreate, after super.onCreate, once the
 * views have been found.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.Consts;
import com.calnevo.edu.ui.web.WebViewActivity;

//常见问题
public class FAQActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    /**
     * Reused for every page launch. Each click replaces it with a new Intent, so nothing from an
     * earlier click carries over.
     */
    private Intent mIntent;
    /**
     * Rows found in initUI. They are kept only so setOnClickListener can attach this activity as
     * their listener.
     */
    private RelativeLayout mRlnew;
    private RelativeLayout mRldayi;
    private RelativeLayout mRlPriancy;
    private RelativeLayout mRlSafe;
    private RelativeLayout mRlVideoAbout;
    private RelativeLayout mRl_service;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle is assigned only in initUI, so this line depends on initUI having run during
        // super.onCreate. Moving it above that call would leave tvTitle null.
        tvTitle.setText("常见问题");
    }

    @Override
    public int layoutId() {
        return R.layout.faq_activity;
    }

    @Override
    public void noDoubleClick(View v) {
        // Dispatches on the clicked view's id, and ids not listed do nothing. Each page case
        // builds an Intent with the extras webUrl and webTitle. For example, the rl_dayi row
        // passes Consts.WebUrl followed by protocol/student/solve_match.html, with the title
        // 答疑匹配机制.
        switch (v.getId()) {
            case R.id.action_bar_left_actions:
                // The back control only closes this screen, returning to whatever launched it.
                finish();
                break;
            case R.id.rlSetPwd://邀请奖励
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/invite_award.html");
                mIntent.putExtra("webTitle", "拉新奖励");
                startActivity(mIntent);
                break;

            case R.id.rl_dayi://答疑匹配机制
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/solve_match.html");
                mIntent.putExtra("webTitle", "答疑匹配机制");
                startActivity(mIntent);
                break;

            case R.id.rl_priancy://用户隐私协议
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/privacy_protect.html");
                mIntent.putExtra("webTitle", "用户隐私协议");
                startActivity(mIntent);
                break;

            case R.id.rl_safe://安全投诉系统
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/safe_complain.html");
                mIntent.putExtra("webTitle", "安全投诉系统");
                startActivity(mIntent);
                break;

            case R.id.rl_about_video://关于视频卡顿中断
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/video_question.html");
                mIntent.putExtra("webTitle", "关于视频卡顿中断");
                startActivity(mIntent);
                break;

            case R.id.service://关于客服
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("webUrl", Consts.WebUrl + "protocol/student/contact_service.html");
                mIntent.putExtra("webTitle", "客服电话");
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void initUI() {
        // Must run before setOnClickListener and before the title is set in onCreate, since both
        // use the fields assigned here.
        tvBack = (TextView) this.findViewById(R.id.action_bar_left_actions);
        tvTitle = (TextView) this.findViewById(R.id.action_title);
        mRlnew = (RelativeLayout) this.findViewById(R.id.rlSetPwd);
        mRldayi = (RelativeLayout) this.findViewById(R.id.rl_dayi);
        mRlPriancy = (RelativeLayout) this.findViewById(R.id.rl_priancy);
        mRlSafe = (RelativeLayout) this.findViewById(R.id.rl_safe);
        mRlVideoAbout = (RelativeLayout) this.findViewById(R.id.rl_about_video);
        mRl_service = (RelativeLayout) this.findViewById(R.id.rl_service);
    }

    @Override
    public void setOnClickListener() {
        // Every row shares this activity as its listener, so noDoubleClick tells them apart only
        // by view id.
        tvBack.setOnClickListener(this);
        mRlnew.setOnClickListener(this);
        mRldayi.setOnClickListener(this);
        mRlPriancy.setOnClickListener(this);
        mRlSafe.setOnClickListener(this);
        mRlVideoAbout.setOnClickListener(this);
        // The service row is looked up by R.id.service at this point rather than through a stored
        // field, and that is the id noDoubleClick matches.
        this.findViewById(R.id.service).setOnClickListener(this);
    }
}
