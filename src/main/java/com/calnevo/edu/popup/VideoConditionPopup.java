/*
 * Presents a full-screen filter panel below an anchor view, with four top tabs and a ViewPager of
 * three option pages: grade, subject and type. Each page allows one choice and stores it as a
 * 1-based id in gradeId, subjectId or typeId. OK dismisses the panel and passes the three ids to
 * the subclass's search, with null for any page left unchosen. Label tabs and pages share indices
 * 0 to 2, and top tabs report their index through setCurrentItem. The ids persist between shows
 * until Reset clears them.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CusViewPager;

public abstract class VideoConditionPopup implements View.OnClickListener {

    private PopupWindow window;
    private ViewPager vp;
    private TextView tvAttentionTabFix,tvRecommendTabFix,tvFavourTabFix,tvHistoryTabFix;
    private TextView tvGradeTab,tvSubjectTab,tvTypeTab;
    private TextView tvOk,tvReset;
    /**
     * Label tabs, indexed like the pager pages: 0 grade, 1 subject, 2 type.
     */
    private TextView[] tvTabArr;
    /**
     * Top tabs, indexed 0 to 3 as reported to setCurrentItem.
     */
    private TextView[] tvTopTabArr;
    private Context context;
    private TextView[] gradeTvArr;
    private TextView[] subjectTvArr;
    private TextView[] typeTvArr;
    private CusViewPager cusViewPager;
    /**
     * Null means no option is chosen on that page. Otherwise the value is the 1-based position of
     * the chosen option, so tvGrade03 gives gradeId 3.
     */
    private Integer gradeId,subjectId,typeId;


    public VideoConditionPopup(Context context1) {
        this.context=context1;

        View view = LayoutInflater.from(context1).inflate(R.layout.video_condition_popup,null);
        tvAttentionTabFix = view.findViewById(R.id.tvAttentionTabFix);
        tvRecommendTabFix = view.findViewById(R.id.tvRecommendTabFix);
        tvFavourTabFix = view.findViewById(R.id.tvFavourTabFix);
        tvHistoryTabFix = view.findViewById(R.id.tvHistoryTabFix);
        tvTopTabArr = new TextView[4];
        tvTopTabArr[0] = tvAttentionTabFix;
        tvTopTabArr[1] = tvRecommendTabFix;
        tvTopTabArr[2] = tvFavourTabFix;
        tvTopTabArr[3] = tvHistoryTabFix;

        tvGradeTab = view.findViewById(R.id.tvGradeLabelFix);
        tvSubjectTab = view.findViewById(R.id.tvSubjectLabelFix);
        tvTypeTab = view.findViewById(R.id.tvTypeLabelFix);
        tvTabArr = new TextView[3];
        tvTabArr[0] = tvGradeTab;
        tvTabArr[1] = tvSubjectTab;
        tvTabArr[2] = tvTypeTab;

        tvReset = view.findViewById(R.id.tvReset);
        tvReset.setOnClickListener(this);
        tvOk = view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before search runs, so the subclass sees it already dismissed.
                window.dismiss();
                search(gradeId,subjectId,typeId);
            }
        });

        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可触
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // A focusable popup takes key input, so the back key closes it.
        window.setFocusable(true);
        //点击弹窗外部，弹窗消失
        View shade = view.findViewById(R.id.vShade);
        shade.setOnClickListener(v -> window.dismiss());


        vp = view.findViewById(R.id.vp);
        // Pages are added in the order grade, subject, type. That order must match tvTabArr and
        // the page checks in Reset. notifyDataSetChanged runs once, after all three pages are
        // added.
        cusViewPager = new CusViewPager(vp);
        View gradeView = LayoutInflater.from(context1).inflate(R.layout.grade_view,null);
        TextView tvGrade01 = gradeView.findViewById(R.id.tvGrade01);
        TextView tvGrade02 = gradeView.findViewById(R.id.tvGrade02);
        TextView tvGrade03 = gradeView.findViewById(R.id.tvGrade03);
        TextView tvGrade04 = gradeView.findViewById(R.id.tvGrade04);
        TextView tvGrade05 = gradeView.findViewById(R.id.tvGrade05);
        TextView tvGrade06 = gradeView.findViewById(R.id.tvGrade06);
        TextView tvGrade07 = gradeView.findViewById(R.id.tvGrade07);
        TextView tvGrade08 = gradeView.findViewById(R.id.tvGrade08);
        TextView tvGrade09 = gradeView.findViewById(R.id.tvGrade09);
        gradeTvArr = new TextView[9];
        gradeTvArr[0] = tvGrade01;
        gradeTvArr[1] = tvGrade02;
        gradeTvArr[2] = tvGrade03;
        gradeTvArr[3] = tvGrade04;
        gradeTvArr[4] = tvGrade05;
        gradeTvArr[5] = tvGrade06;
        gradeTvArr[6] = tvGrade07;
        gradeTvArr[7] = tvGrade08;
        gradeTvArr[8] = tvGrade09;
        for(TextView grade: gradeTvArr){
            grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options are matched by view id, so each needs a distinct id. The tapped
                    // option is selected and the rest are cleared. Tapping the chosen option again
                    // keeps it chosen.
                    for(int i=0;i<gradeTvArr.length;i++){
                        if(v.getId()!=gradeTvArr[i].getId()){
                            gradeTvArr[i].setSelected(false);
                        }else{
                            gradeTvArr[i].setSelected(true);
                            gradeId=i+1;
                        }
                    }
                }
            });
        }
        cusViewPager.addView(gradeView);


        View subjectView = LayoutInflater.from(context1).inflate(R.layout.subject_view,null);
        TextView tvSubject01 = subjectView.findViewById(R.id.tvSubject01);
        TextView tvSubject02 = subjectView.findViewById(R.id.tvSubject02);
        TextView tvSubject03 = subjectView.findViewById(R.id.tvSubject03);
        TextView tvSubject04 = subjectView.findViewById(R.id.tvSubject04);
        TextView tvSubject05 = subjectView.findViewById(R.id.tvSubject05);
        TextView tvSubject06 = subjectView.findViewById(R.id.tvSubject06);
        subjectTvArr = new TextView[6];
        subjectTvArr[0] = tvSubject01;
        subjectTvArr[1] = tvSubject02;
        subjectTvArr[2] = tvSubject03;
        subjectTvArr[3] = tvSubject04;
        subjectTvArr[4] = tvSubject05;
        subjectTvArr[5] = tvSubject06;
        for(TextView grade: subjectTvArr){
            grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same matching as the grade page; subjectId runs from 1 to 6.
                    for(int i=0;i<subjectTvArr.length;i++){
                        if(v.getId()!=subjectTvArr[i].getId()){
                            subjectTvArr[i].setSelected(false);
                        }else{
                            subjectTvArr[i].setSelected(true);
                            subjectId = i+1;
                        }
                    }
                }
            });
        }
        cusViewPager.addView(subjectView);

        View typeView = LayoutInflater.from(context1).inflate(R.layout.video_type_view,null);
        TextView tvType01 = typeView.findViewById(R.id.tvType01);
        TextView tvType02 = typeView.findViewById(R.id.tvType02);
        typeTvArr = new TextView[2];
        typeTvArr[0] = tvType01;
        typeTvArr[1] = tvType02;
        for(TextView grade: typeTvArr){
            grade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same matching again; typeId is 1 or 2.
                    for(int i=0;i<typeTvArr.length;i++){
                        if(v.getId()!=typeTvArr[i].getId()){
                            typeTvArr[i].setSelected(false);
                        }else{
                            typeTvArr[i].setSelected(true);
                            typeId = i+1;
                        }
                    }
                }
            });
        }

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {
                // Whenever the page changes, by swipe or by a label tap, the label with the same
                // index is highlighted. This needs one label per page.
                for(TextView textView: tvTabArr){
                    textView.setSelected(false);
                }
                tvTabArr[i].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        cusViewPager.addView(typeView);
        cusViewPager.notifyDataSetChanged();

        // Top tabs pass fixed indices 0 to 3 to setCurrentTitle, matching tvTopTabArr.
        tvAttentionTabFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTitle(0);
            }
        });
        tvRecommendTabFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTitle(1);
            }
        });
        tvFavourTabFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTitle(2);
            }
        });
        tvHistoryTabFix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTitle(3);
            }
        });

        tvGradeTab.setOnClickListener(this);
        tvSubjectTab.setOnClickListener(this);
        tvTypeTab.setOnClickListener(this);
    }

    /**
     * Notifies the subclass first, then gives only the chosen top tab the selected colour;
     * currentItem must be 0 to 3. Context.getColor needs API level 23 or later.
     */
    public void setCurrentTitle(int currentItem){
        setCurrentItem(currentItem);
        for(TextView textView: tvTopTabArr){
            textView.setTextColor(context.getColor(R.color.short_video_tab_u));
        }
        tvTopTabArr[currentItem].setTextColor(context.getColor(R.color.short_video_tab_s));
    }

    /**
     * Toggles the popup: a call while it is showing closes it, but the label highlight and page
     * switch still run. currentItem is expected to be 0 to 2; any other value leaves no label
     * highlighted.
     */
    public void show(View view,int currentItem){
        if(!window.isShowing()){
            window.showAsDropDown(view);
        }else{
            window.dismiss();
        }

        for(int i=0;i<tvTabArr.length;i++){
            if(i==currentItem){
                tvTabArr[i].setSelected(true);
            }else{
                tvTabArr[i].setSelected(false);
            }
        }

        // The page switch is posted with a 10 ms delay instead of being made directly. It runs
        // without smooth scrolling, so the pager jumps straight to the page.
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setCurrentItem(currentItem,false);
            }
        },10);


    }



    public abstract void setCurrentItem(int currentItem);

    public abstract void search(Integer grade, Integer subject, Integer type);

    /**
     * Handles the three label tabs and Reset; OK and the shade have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tvGradeLabelFix:
                vp.setCurrentItem(0,false);
                break;

            case R.id.tvReset:
                // Reset clears only the page now shown. For example, on the subject page with
                // grade 3 and subject 2 chosen, it calls search(3, null, typeId). It then closes
                // the popup and searches at once.
                if(vp.getCurrentItem()==0){
                    for(TextView gradeTv: gradeTvArr){
                        gradeTv.setSelected(false);
                    }
                    gradeId = null;
                }else if(vp.getCurrentItem()==1){
                    for(TextView gradeTv: subjectTvArr){
                        gradeTv.setSelected(false);
                    }
                    subjectId = null;
                }else if(vp.getCurrentItem()==2){
                    for(TextView gradeTv: typeTvArr){
                        gradeTv.setSelected(false);
                    }
                    typeId = null;
                }
                window.dismiss();
                search(gradeId,subjectId,typeId);
                break;

            case R.id.tvSubjectLabelFix:
                vp.setCurrentItem(1,false);
                break;

            case R.id.tvTypeLabelFix:
                vp.setCurrentItem(2,false);
                break;

            default:break;
        }
    }




}
