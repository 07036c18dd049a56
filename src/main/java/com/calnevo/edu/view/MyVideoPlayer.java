/*
 * Wraps one AliPlayer, created in the constructor with hardware decoding and a disk cache, and
 * ties it to a controller view and a SurfaceView that are handed in later. setControllerView binds
 * the bar's widgets, which the player callbacks then write to; a callback that runs before binding
 * only logs the caught exception. setSurface attaches rendering and toggles the controller on
 * taps. setDataSource prepares without autoplay, so playback starts only from a play click,
 * tracked in isPlaying. Position maps to a 0–1000 bar value in both directions, and release stops
 * and frees the player.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.calnevo.edu.R;
import com.calnevo.edu.utils.DateUtils;
import com.calnevo.edu.utils.Log;
import com.calnevo.edu.utils.StringUtils;

public class MyVideoPlayer implements View.OnClickListener {

    private Context mContext;
    private ImageView ivPlay;
    private ImageView ivFullScreen;
    private TextView tvCurTime;
    private TextView tvCountTime;
    private SeekBar seekBar;
    AliPlayer aliyunVodPlayer;
    /**
     * Time in ms when the controller was last shown; the info callback hides the controller once
     * more than 3000 ms have passed since then.
     */
    private long showControlBarTime = 0;
    private View controllerView;
    /**
     * ivFullScreen is bound in setControllerView, so that has to be called before this.
     */
    public void setFullScreenImg(int src) {
              this.ivFullScreen.setImageResource(src);
    }
    /**
     * Play state kept here rather than read from the player; it is flipped by play clicks, cleared
     * on completion, and picks the play button's icon.
     */
    private boolean isPlaying;
    /**
     * Kept so the completion handler can prepare the same source again.
     */
    private String videoUrl;

    /**
     * Click hooks for the owner; onClickPlay fires before the player itself toggles, and also when
     * no URL is set yet.
     */
    public interface VideoPlayerListener {
        void onClickPlay();

        void onClickFullScreen();
    }

    private VideoPlayerListener videoPlayerListener;

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public MyVideoPlayer(Context context) {
        this.mContext = context;
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        // The application context is passed so the player holds no reference to an Activity.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
        aliyunVodPlayer.enableHardwareDecoder(true);
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = true;
        // Cache limits: up to 1000 seconds of media and 500 MB, stored in a directory under
        // external storage.
        cacheConfig.mMaxDurationS = 1000;
        cacheConfig.mDir = Environment.getExternalStorageDirectory() + "/dzxw/data/cache/";
        Log.error(cacheConfig.mDir + "--------视频缓存目录");
        cacheConfig.mMaxSizeMB = 500;
        aliyunVodPlayer.setCacheConfig(cacheConfig);
        aliyunVodPlayer.setOnPreparedListener(() -> {

            try {
                // Once prepared, the total length is shown as mm:ss before playback starts.
                tvCountTime.setText(DateUtils.longToStringDate(aliyunVodPlayer.getDuration(), "mm:ss"));
            } catch (Exception e) {
                Log.error("报错", e);
            }
        });

        // On completion the player is reset, prepared again with its source, and shown as paused,
        // with the bar near its start.
        aliyunVodPlayer.setOnCompletionListener(() -> {
            try {
                aliyunVodPlayer.reset();
                setDataSource(videoUrl);
                isPlaying = false;
                ivPlay.setImageResource(R.mipmap.pause_icon);
                seekBar.setProgress(1);
                aliyunVodPlayer.seekTo(1);
            } catch (Exception e) {
                Log.error("报错", e);
            }
        });
        aliyunVodPlayer.setOnInfoListener(infoBean -> {
            try {
                long nowTime = System.currentTimeMillis();
                // Runs on every info event, so the bar is hidden only while the player keeps
                // reporting, more than 3 s after it was last shown.
                if (nowTime - showControlBarTime > 3000) {
                    controllerView.setVisibility(View.GONE);
                }
                InfoCode infoCode = infoBean.getCode();
                if (infoCode.getValue() == InfoCode.CurrentPosition.getValue()) {
                    long seekTime = infoBean.getExtraValue();
                    //当前进度
                    tvCurTime.setText(DateUtils.longToStringDate(seekTime, "mm:ss"));
                    long totalTime = aliyunVodPlayer.getDuration();
                    tvCountTime.setText(DateUtils.longToStringDate(totalTime, "mm:ss"));
                    // Per-mille position, multiplied before dividing to keep integer precision:
                    // 30000 ms of 120000 ms gives 30000*1000/120000 = 250.
                    long time = seekTime * 1000 / totalTime;
                    seekBar.setProgress((int) time);
                }
                // The icon is refreshed on each info event, so it follows isPlaying even after
                // completion resets it.
                if (isPlaying) {
                    ivPlay.setImageResource(R.mipmap.play_icon_white);
                } else {
                    ivPlay.setImageResource(R.mipmap.pause_icon);
                }
            } catch (Exception e) {
                Log.error("报错", e);
            }
        });


    }

    /**
     * The given view must contain the seekBar, tvCurTime, tvCountTime, ivPlay and ivFullScreen
     * ids; the time text and the play button share one click path.
     */
    public void setControllerView(View controllerView) {
        this.controllerView = controllerView;
        seekBar = controllerView.findViewById(R.id.seekBar);
        tvCurTime = controllerView.findViewById(R.id.tvCurTime);
        tvCountTime = controllerView.findViewById(R.id.tvCountTime);
        ivPlay = controllerView.findViewById(R.id.ivPlay);
        ivFullScreen = controllerView.findViewById(R.id.ivFullScreen);

        tvCurTime.setOnClickListener(this);
        // Starts the 3 s visibility window from the moment of binding.
        showControlBarTime = System.currentTimeMillis();
        ivFullScreen.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Reverse of the info mapping: progress 250 with a 120000 ms duration gives
                    // 0.25 * 120000 = 30000 ms. Only user drags seek, so the setProgress calls
                    // from the info callback do not feed back into a seek.
                    aliyunVodPlayer.seekTo((int) (progress * 1.0f / 1000 * aliyunVodPlayer.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Stop comes before release; any exception is logged instead of being thrown to the caller.
     */
    public void release() {
        try {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public void setSurface(SurfaceView surfaceView) {
        // A tap on the video toggles the controller, and showing it restarts the 3 s window.
        surfaceView.setOnClickListener(v -> {
            if (controllerView.getVisibility() == View.VISIBLE) {
                controllerView.setVisibility(View.GONE);
            } else {
                controllerView.setVisibility(View.VISIBLE);
                showControlBarTime = System.currentTimeMillis();
            }

        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                // The display is attached when the surface exists and cleared in surfaceDestroyed,
                // so the player never holds a surface that is gone; a size change only triggers a
                // redraw.
                aliyunVodPlayer.setDisplay(surfaceHolder);

            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });
    }

    /**
     * Stores the URL for the completion handler and prepares with autoplay off; the prepared
     * listener then fills in the total time.
     */
    public void setDataSource(String videoRul) {
        videoUrl = videoRul;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoRul);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.setAutoPlay(false);
        aliyunVodPlayer.prepare();
    }

    @Override
    public void onClick(View v) {

        // The full-screen id only notifies the listener. The play button and time text notify it,
        // then toggle play/pause when a URL is set, swapping the icon to match the new state.
        int id = v.getId();
        if (id == R.id.ivFullScreen) {
            if (videoPlayerListener != null) {
                videoPlayerListener.onClickFullScreen();
            }
        } else if (id == R.id.tvCurTime || id == R.id.ivPlay) {
            if (videoPlayerListener != null) {
                videoPlayerListener.onClickPlay();
            }
            if (StringUtils.isEmpty(videoUrl)) {
                return;
            }
            if (isPlaying) {
                isPlaying = false;
                aliyunVodPlayer.pause();
                ivPlay.setImageResource(R.mipmap.pause_icon);
            } else {
                isPlaying = true;
                aliyunVodPlayer.start();
                ivPlay.setImageResource(R.mipmap.play_icon_white);
            }
        }
    }
}
