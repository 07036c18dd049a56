/*
 * Inflates player_controller_view into itself and wires only the play button. A click asks the
 * owner's IPlayerController whether it is playing, then calls pause or play and swaps the icon to
 * match. The click calls the controller without a null check, so setiPlayerController has to run
 * before the first tap.
 */
package com.calnevo.edu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevo.edu.R;

public class PlayerControllerView extends FrameLayout {
    private ImageView ivPlay;
    private ImageView ivFullScreen;
    private TextView tvPlayTime;
    private TextView tvCountTime;
    private SeekBar seekBar;
    private IPlayerController iPlayerController;

    public void setiPlayerController(IPlayerController iPlayerController) {
        this.iPlayerController = iPlayerController;
    }

    public PlayerControllerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View inflate = inflate(context, R.layout.player_controller_view, this);
        ivPlay = inflate.findViewById(R.id.ivPlay);
        ivFullScreen = inflate.findViewById(R.id.ivFullScreen);
        tvPlayTime = inflate.findViewById(R.id.tvPlayTime);
        tvCountTime = inflate.findViewById(R.id.tvCountTime);
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is swapped before the controller call, so it shows the new state the
                // call is meant to produce.
                if (iPlayerController.isPlay()) {
                    ivPlay.setImageResource(R.mipmap.pause_icon);
                    iPlayerController.pause();
                } else {
                    ivPlay.setImageResource(R.mipmap.play_icon_white);
                    iPlayerController.play();
                }
            }
        });

    }


    /**
     * Supplied by the owner; isPlay decides which of pause or play a click sends.
     */
    public interface IPlayerController {
        void play();

        boolean isPlay();

        void pause();
    }


}
