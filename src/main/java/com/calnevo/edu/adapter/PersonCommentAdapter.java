/*
 * Binds teacher comment records into rows of item_comment: a round avatar, user name, comment
 * text, order time, grade, subject, duration, a star rating, and chips for tag codes. Rows whose
 * optional fields are null hide those views. Tag codes arrive as a JSON integer array and are
 * turned into text by selectUtil.getComment, one inflated chip per code. The star count is derived
 * from the record's comment score.
 */
package com.calnevo.edu.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.DayiBean;
import com.calnevo.edu.ui.activity.TeacherInfoActivity;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.selectUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PersonCommentAdapter extends BaseQuickAdapter<DayiBean.DataBean.DataListBean, BaseViewHolder> {
    private Activity context;
    private List<Integer> mObjects;
    private LinearLayout mLl_type;
    private RatingBar mCBRatingBar;

    /**
     * The activity is kept to load images and to inflate the label chips.
     */
    public PersonCommentAdapter(TeacherInfoActivity personalHomepageActivity) {
        super(R.layout.item_comment);
        this.context = personalHomepageActivity;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DayiBean.DataBean.DataListBean item) {
        if (!TextUtils.isEmpty(item.userPicUrl)){
            ImageLoad.loadNetCircleCrop(context, item.userPicUrl, (ImageView) helper.getView(R.id.iv_head));
        }else {
            ImageLoad.loadNetCircleCrop(context, item.userPicUrl, (ImageView) helper.getView(R.id.iv_head));
        }
        // In BaseQuickAdapter, setGone shows a view when its flag is true and hides it otherwise.
        // A null grade or subject would render as "null" after the "" + concatenation, which is
        // why those views are hidden on null. A duration of 30 shows as "30分钟".
        helper.setText(R.id.tv_name, item.userName)
                .setText(R.id.tv_title, item.comment)
                .setText(R.id.tvOrderTime, item.completeOrderTime)
                .setGone(R.id.tv_title, item.comment != null)
                .setGone(R.id.ll_type, item.labels != null)
                .setText(R.id.tv_classify, "" + item.gradeName)
                .setText(R.id.tv_kind, "" + item.subjectName)
                .setText(R.id.tv_time, item.timeLength + "分钟").setGone(R.id.tv_classify, item.gradeName != null)
                .setGone(R.id.tv_kind, item.subjectName != null)
                .setGone(R.id.tv_time, item.timeLength != null)
                ;
        // These fields are overwritten on every bind and so refer only to the views of the last
        // bound row.
        mCBRatingBar = helper.getView(R.id.rating_bar);
        mLl_type = helper.getView(R.id.ll_type);
        if (item.labels != null) {
            // Clearing first is needed because rows are recycled; without it chips from a previous
            // comment would pile up.
            mLl_type.removeAllViews();
            // A labels value of "[1,3]" parses to two codes and produces two chips.
            mObjects = JSON.parseArray(item.labels, Integer.class);
            for (int i = 0; i < mObjects.size(); i++) {
                View view = context.getLayoutInflater().inflate(R.layout.item_label_comment, null);
                TextView viewById = view.findViewById(R.id.tv_comment);
                viewById.setText(selectUtil.getComment(mObjects.get(i)));
                mLl_type.addView(view);
            }
        }

        // The score is offset by 45 before display, e.g. a commentScore of 50 gives a rating of
        // 5.0.
        mCBRatingBar.setRating((item.commentScore-45)*1.0f);
    }
}
