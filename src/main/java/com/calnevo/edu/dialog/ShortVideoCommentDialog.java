/*
 * Shows a full-screen rating form whose layout depends on the type given to the constructor, and
 * hands the user's answers to a subclass. The constructor runs init, which looks up every view and
 * attaches every listener, so the dialog is ready before show is called. On submit, the click
 * handler gathers three things and passes them to the abstract submit method: the star rating
 * rounded up, the typed text, and the one-based positions of the ticked label boxes as a JSON
 * array. The label click handlers share checkCount, which keeps at most three boxes ticked.
 */
package com.calnevo.edu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.base.BaseDialog;
import com.calnevo.edu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ShortVideoCommentDialog extends BaseDialog {

    private Context context;
    //取消
    private TextView tvCancel;
    //提交
    private TextView tvSubmit;
    //评分
    private RatingBar rb;
    //评论内容
    private EditText etContent;
    //标签
    private CheckBox cbLabel01;
    private CheckBox cbLabel02;
    private CheckBox cbLabel03;
    private CheckBox cbLabel04;
    private CheckBox cbLabel05;
    private CheckBox cbLabel06;
    private CheckBox cbLabel07;
    private CheckBox cbLabel08;
    /**
     * Fixed order of the eight label boxes: index i here is reported as label number i + 1 on
     * submit.
     */
    private CheckBox[] checkBoxes;
    //已经选择了几个标签
    private int checkCount;

    public ShortVideoCommentDialog(@NonNull Context context, int type) {
        super(context);
        this.context = context;
        init(type);
    }

    private void init(int type) {

        // Any type other than 1, including 0 or negative values, uses the second layout. Both
        // layouts must define every id looked up below, or findViewById returns null and the
        // listener setup throws.
        if (type == 1) {
            //类型一视频的评论
            setContentView(R.layout.short_video_comment_dialog);
        } else {
            //类型2直播课程的评论
            setContentView(R.layout.short_live_comment_dialog);
        }
        // Neither the back key nor a touch outside dismisses the dialog, so closing relies on the
        // cancel view or on code that dismisses it.
        setCancelable(false);
        cbLabel01 = findViewById(R.id.cbLabel01);
        cbLabel02 = findViewById(R.id.cbLabel02);
        cbLabel03 = findViewById(R.id.cbLabel03);
        cbLabel04 = findViewById(R.id.cbLabel04);
        cbLabel05 = findViewById(R.id.cbLabel05);
        cbLabel06 = findViewById(R.id.cbLabel06);
        cbLabel07 = findViewById(R.id.cbLabel07);
        cbLabel08 = findViewById(R.id.cbLabel08);
        checkBoxes = new CheckBox[]{cbLabel01, cbLabel02, cbLabel03, cbLabel04, cbLabel05, cbLabel06, cbLabel07, cbLabel08};
        tvCancel = findViewById(R.id.tvCancel);
        tvSubmit = findViewById(R.id.tvSubmit);
        rb = findViewById(R.id.rb);
        etContent = findViewById(R.id.etContent);

        tvCancel.setOnClickListener(v -> {
            cancel();
        });

        tvSubmit.setOnClickListener(v -> {
            float rating = rb.getRating();
            // Fractional stars round up: a rating of 3.5 becomes 4, and 0 stays 0.
            int ceil = (int) Math.ceil(rating);
            String content = etContent.getText().toString();
            List<Integer> lableList = new ArrayList<>();
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].isChecked()) {
                    // Positions are one-based, so ticking the first and third boxes gives "[1,3]"
                    // after serialization; with none ticked the string is "[]".
                    lableList.add(i + 1);
                }
            }
            // The dialog is not dismissed here; the subclass's submit decides what follows.
            submit(ceil, JSON.toJSONString(lableList), content);
        });

        //点击的时候去判断
        for (CheckBox checkBox : checkBoxes) {
            // The box has already toggled when this runs. Below three, a new tick raises the count
            // and an untick lowers it. At three, a new tick shows a toast and is reverted without
            // counting: with boxes 1, 2 and 5 ticked, clicking box 7 leaves the count at 3.
            // setChecked does not fire this click listener, so the revert is not counted twice.
            checkBox.setOnClickListener(v -> {
                if (checkCount < 3) {
                    if (checkBox.isChecked()) {
                        checkCount++;
                    } else {
                        checkCount--;
                    }
                } else {
                    if (checkBox.isChecked()) {
                        ToastUtil.showToast(context, "最多只可以选择三个标签");
                        checkBox.setChecked(false);
                    } else {
                        checkCount--;
                    }
                }
            });
        }

    }


    @Override
    public void show() {
        // After the base show, the window is stretched to match its parent in both directions and
        // centered.
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);
    }

    /**
     * Receives the rounded-up rating, the JSON array of one-based label numbers, and the raw text,
     * which may be empty.
     */
    public abstract void submit(int ceil, String lables, String content);


}
