/*
 * Plays video through the player instance shared on the Application: it attaches that player to
 * this screen's surface and controller views, and closes the screen when the player reports a
 * full-screen click. On destroy it posts a ShortVideoDetailEvent on the default EventBus, and
 * layout sizes are adapted through CustomAdapt.
 */
package com.calnevo.edu.ui.activity;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import com.calnevo.edu.BuildConfig;
import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.event.ShortVideoDetailEvent;
import com.calnevo.edu.view.MyVideoPlayer;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放页
 */
public class VideoPlayerActivity extends BaseActivity implements CustomAdapt {
    private SurfaceView sv;
    private View controllView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // sv and controllView are handed to the player right after super.onCreate, so they must
        // already be bound by initUI.
        super.onCreate(savedInstanceState);
        //设置surface view
        application.myVideoPlayer.setSurface(sv);
        //设置控制器view
        application.myVideoPlayer.setControllerView(controllView);
        //设置播放器监听器
        application.myVideoPlayer.setVideoPlayerListener(new MyVideoPlayer.VideoPlayerListener() {
            @Override
            public void onClickFullScreen() {
                // A full-screen click here closes this page.
                finish();
            }

            @Override
            public void onClickPlay() {

            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.video_player_activity;
    }

    @Override
    protected void onDestroy() {
       // Posted on every destroy, before the base class's onDestroy runs.
       ShortVideoDetailEvent shortVideoDetailEvent = new ShortVideoDetailEvent();
        EventBus.getDefault().post(shortVideoDetailEvent);
        super.onDestroy();
    }

    @Override
    public void noDoubleClick(View view) {

    }

    @Override
    public void initUI() {
        sv = findViewById(R.id.sv);
        controllView = findViewById(R.id.rlControll);
    }

    @Override
    public void setOnClickListener() {

    }

    /**
     * Returning true makes the adaptation use the design size from getSizeInDp on the width basis.
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return BuildConfig.designInDpHeight;
    }
}
