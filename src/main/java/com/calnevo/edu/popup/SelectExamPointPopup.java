/*
 * Shows two linked wheels for picking an exam site. The first wheel lists the entries
 * BeanUtils.getList builds from the given SiteBean. The second is refilled from the child SiteBean
 * at the first wheel's position each time the first wheel turns. OK reports both wheel positions
 * to selectIndex but leaves the window open, so the caller closes it with dismiss.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.calnevo.edu.api.resp.SiteBean;
import com.calnevo.edu.utils.BeanUtils;
import com.cncoderx.wheelview.OnWheelChangedListener;
import com.cncoderx.wheelview.WheelView;

import java.util.List;

/**
 * 考点弹出窗口
 */
public abstract class SelectExamPointPopup{

    private WheelView wheelView1;
    private WheelView wheelView2;

    private PopupWindow window;

    public SelectExamPointPopup(Context context, SiteBean siteBean) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_exam_point, null);

        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tvOk);

        wheelView1 = (WheelView) view.findViewById(R.id.wheel1);
        wheelView2 = (WheelView) view.findViewById(R.id.wheel2);

        List<String> entries1 = BeanUtils.getList(siteBean);
        wheelView1.setEntries(entries1);

        // With no children, the second wheel is left without entries; otherwise it starts with the
        // first child's list.
        if(siteBean.tsiteBeanList.size()>0) {
            SiteBean siteBean2 = siteBean.tsiteBeanList.get(0);
            List<String> entries2 = BeanUtils.getList(siteBean2);
            wheelView2.setEntries(entries2);
        }

        wheelView1.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
                // newIndex indexes tsiteBeanList directly, so the first wheel's entries must line
                // up one-to-one with those children. Turning to the third entry loads the list of
                // child 2 (0-based).
                SiteBean siteBean2 = siteBean.tsiteBeanList.get(newIndex);
                List<String> entries2 = BeanUtils.getList(siteBean2);
                wheelView2.setEntries(entries2);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are 0-based wheel positions, and the window is not dismissed here.
                selectIndex(wheelView1.getCurrentIndex(),wheelView2.getCurrentIndex());
            }
        });
    }

    /**
     * 展示
     */
    public void show(View parent) {
        if (!window.isShowing()) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss(){
        window.dismiss();
    }

    /**
     * 选中考点回调
     */
    public abstract void selectIndex(int id1,int id2);
}
