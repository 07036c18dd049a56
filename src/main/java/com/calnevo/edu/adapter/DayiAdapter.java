/*
 * Binds teacher entries to dayi_item rows. Each row shows name, description, level, price per
 * minute, service count, avatar, up to three labels parsed from JSON, a type icon and two click
 * targets. Data comes in through setDataList, addDataList and empty, none of which notify the
 * view. The context is captured in onCreateViewHolder and used in onBindViewHolder for image
 * loading, which works because RecyclerView always creates a holder before binding it.
 */
package com.calnevo.edu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.SolveQuestionTeacherLisrResp;
import com.calnevo.edu.utils.CommonViewHolder;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.MDFontsUtils;
import com.calnevo.edu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑 教师列表
 */
public class DayiAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private List<SolveQuestionTeacherLisrResp.DataBean.DataListBean> dataList;
    private onClickItemInterFace mOnClickItemInterFace;
    /**
     * Set from the parent in onCreateViewHolder; it is null until the first holder has been
     * created.
     */
    private Context context;

    /**
     * Clears the list in place, so a list handed to setDataList is emptied for its caller too; the
     * view is not refreshed.
     */
    public void empty(){
        if (dataList!=null){
            dataList.clear();
        }
    }
    public void setDataList(List<SolveQuestionTeacherLisrResp.DataBean.DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * The argument must not be null; its items are appended in order to the lazily created list.
     */
    public void addDataList(List<SolveQuestionTeacherLisrResp.DataBean.DataListBean> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (SolveQuestionTeacherLisrResp.DataBean.DataListBean dataListBean : list) {
            dataList.add(dataListBean);
        }
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dayi_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder commonViewHolder, int position) {
        TextView tvTeacherName = (TextView) commonViewHolder.findView(R.id.tv_name);
        SolveQuestionTeacherLisrResp.DataBean.DataListBean bean = dataList.get(position);
        tvTeacherName.setText(bean.getTeacherName());
        TextView tvDescription = (TextView) commonViewHolder.findView(R.id.tvDescription);
        tvDescription.setText(bean.getDescription());
        TextView tvTeacherLevel = (TextView) commonViewHolder.findView(R.id.tvTeacherLevel);
        tvTeacherLevel.setText(bean.getLevelName());

        TextView tvPrice = (TextView) commonViewHolder.findView(R.id.tvPrice);
        // %d needs an integer value; a price of 30 shows as "30币/分钟".
        tvPrice.setText(String.format("%d币/分钟", bean.getPrice()));

        TextView tvServiceNum = (TextView) commonViewHolder.findView(R.id.tvServiceNum);
        tvServiceNum.setText(String.format("服务 %d 次", bean.getServiceNum()));

        ImageView ivPic = (ImageView) commonViewHolder.findView(R.id.ivPic);
        ImageLoad.loadNetCircleCrop(context, bean.getPic(), ivPic);

        TextView tv0 = (TextView) commonViewHolder.findView(R.id.tv0);
        TextView tv1 = (TextView) commonViewHolder.findView(R.id.tv1);
        TextView tv2 = (TextView) commonViewHolder.findView(R.id.tv2);
        TextView tv3 = (TextView) commonViewHolder.findView(R.id.tv3);
        // All four glyph views get setOcticons applied on every bind.
        MDFontsUtils.setOcticons(tv0);
        MDFontsUtils.setOcticons(tv1);
        MDFontsUtils.setOcticons(tv2);
        MDFontsUtils.setOcticons(tv3);

        TextView tvLabel01 = (TextView) commonViewHolder.findView(R.id.tvLabel01);
        TextView tvLabel02 = (TextView) commonViewHolder.findView(R.id.tvLabel02);
        TextView tvLabel03 = (TextView) commonViewHolder.findView(R.id.tvLabel03);
        String label = bean.getLabel();
        // At most three labels are shown and any beyond the third are ignored. Each slot is shown
        // or hidden on every bind, so recycled rows do not keep old labels; for example ["a","b"]
        // shows two and hides the third. A label that fails isNotEmpyt hides all three.
        if (StringUtils.isNotEmpyt(label)) {
            List<String> labelList = JSON.parseArray(label, String.class);
            if (labelList.size() > 0) {
                tvLabel01.setText(labelList.get(0));
                tvLabel01.setVisibility(View.VISIBLE);
            } else {
                tvLabel01.setVisibility(View.GONE);
            }
            if (labelList.size() > 1) {
                tvLabel02.setText(labelList.get(1));
                tvLabel02.setVisibility(View.VISIBLE);
            } else {
                tvLabel02.setVisibility(View.GONE);
            }

            if (labelList.size() > 2) {
                tvLabel03.setText(labelList.get(2));
                tvLabel03.setVisibility(View.VISIBLE);
            } else {
                tvLabel03.setVisibility(View.GONE);
            }
        } else {
            tvLabel01.setVisibility(View.GONE);
            tvLabel02.setVisibility(View.GONE);
            tvLabel03.setVisibility(View.GONE);
        }

        ImageView ivType = (ImageView) commonViewHolder.findView(R.id.ivType);
        // getTypeName must not be null here. The value "活力班" gets teache_type02_icon, and any
        // other value gets teache_type01_icon.
        if (!bean.getTypeName().equals("活力班")) {
            ivType.setImageResource(R.mipmap.teache_type01_icon);
        } else {
            ivType.setImageResource(R.mipmap.teache_type02_icon);
        }

        // The whole content area reports teacher, subject, grade and type ids. The listener is
        // read at click time, so it may be set after binding.
        commonViewHolder.findView(R.id.fl_content).setOnClickListener(v -> {
            if (mOnClickItemInterFace != null) {
                mOnClickItemInterFace.onItemClick(bean.getTeacherId(), bean.getSubjectId(), bean.getGradeId(),
                        bean.getType());
            }
        });

        // The call area reports only the teacher id.
        commonViewHolder.findView(R.id.llCall).setOnClickListener(v -> {
            if (mOnClickItemInterFace != null) {
                mOnClickItemInterFace.callTeacher(bean.getTeacherId());
            }
        });

    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Callbacks for a row tap and for the call button of a row.
     */
    public interface onClickItemInterFace {
        void onItemClick(int teacherId, int subjectId, int gradeId, int type);
        void callTeacher(int teacherId);
    }

    public void setTeacherIdClickListener(onClickItemInterFace shortVideoClickListener) {
        this.mOnClickItemInterFace = shortVideoClickListener;
    }


}
