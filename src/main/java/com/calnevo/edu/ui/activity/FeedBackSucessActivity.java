/*
 * Confirmation screen shown after feedback is sent, titled 答疑反馈. Its single button posts
 * HomeEvent(2) on the default EventBus, opens MainActivity and closes itself, while the back
 * control only closes it. Both listeners are lambdas set in initUI, so noDoubleClick and
 * setOnClickListener stay empty.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;

public class FeedBackSucessActivity extends BaseActivity {


    @Override
    public int layoutId() {
        return R.layout.activity_feed_sucess_view;
    }

    @Override
    public void noDoubleClick(View v) {

    }

    @Override
    public void initUI() {
        TextView tvTitle=findViewById(R.id.action_title);
        findViewById(R.id.action_bar_left_actions).setOnClickListener(v-> finish());
        tvTitle.setText("答疑反馈");
        findViewById(R.id.tv_apply).setOnClickListener(v->{
            EventBus.getDefault().post(new HomeEvent(2));
            Intent intent=new Intent(FeedBackSucessActivity.this,MainActivity.class);
            startActivity(intent);
            // Finishing removes this confirmation screen, so going back from MainActivity does not
            // land here again.
            finish();
        });
    }

    @Override
    public void setOnClickListener() {

    }


}
