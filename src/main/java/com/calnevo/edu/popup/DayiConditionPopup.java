/*
 * Builds a full-screen filter popup whose pager holds three pages of tappable options (grade,
 * subject, and teacher type with level) and reports the chosen filters through the abstract search
 * callback. Tapping an option selects only that option on its page and stores its 1-based position
 * in the matching field. OK closes the window and searches; reset clears just the page being
 * viewed and searches at once. Top tabs go through setCurrentTitle to the subclass's
 * setCurrentItem, while the label tabs and page swipes keep the label highlight in step with the
 * pager.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.R;
import com.calnevo.edu.utils.CusViewPager;

public abstract class DayiConditionPopup implements View.OnClickListener{

    /**
     * Current filter values: each is the 1-based position of the selected option, or null when
     * nothing is chosen. They are passed to search unchanged, nulls included.
     */
    private Integer gradeId;
    private Integer subjectId;
    private Integer typeId;
    private Integer level;

    private PopupWindow window;

    private CusViewPager cusViewPager;

    private ViewPager vp;
    private Context context;

    private TextView tvAttentionTabFix;
    private TextView tvOnlineTabFix;
    private TextView tvRecordTabFix;
    private TextView tvGradeTab;
    private TextView tvSubjectTab;
    private TextView tvTypeTab;

    private TextView tvReset;
    private TextView tvOk;

    /**
     * Option views per page, in layout order. An option's array position k decides the stored
     * value k+1.
     */
    private TextView[] gradeTvArr ;
    private TextView[] subjectTvArr ;
    private TextView[] typeTvArr ;
    private TextView[] levelTvArr ;

    /**
     * Both arrays are indexed 0 to 2. tvTopTabArr is in the order setCurrentTitle expects, and
     * tvTabArr maps a pager page index to its label tab, which onPageSelected and show rely on.
     */
    private TextView[] tvTopTabArr ;
    private TextView[] tvTabArr ;

    public DayiConditionPopup(Context context,int mType){

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dayi_condition_popup, null);

        tvAttentionTabFix = view.findViewById(R.id.tvAttentionTabFix);
        tvOnlineTabFix = view.findViewById(R.id.tvOnlineTabFix);
        tvRecordTabFix = view.findViewById(R.id.tvRecordTabFix);
        tvTopTabArr = new TextView[]{tvAttentionTabFix,tvOnlineTabFix,tvRecordTabFix};

        tvGradeTab = view.findViewById(R.id.tvGradeLabelFix);
        tvSubjectTab = view.findViewById(R.id.tvSubjectLabelFix);
        tvTypeTab =  view.findViewById(R.id.tvTypeLabelFix);
        tvTabArr = new TextView[]{tvGradeTab,tvSubjectTab,tvTypeTab};

        tvReset = view.findViewById(R.id.tvReset);
        tvReset.setOnClickListener(DayiConditionPopup.this);
        tvOk = view.findViewById(R.id.tvOk);
        // OK closes the window first, then hands all four current values to search.
        tvOk.setOnClickListener(v -> {
            window.dismiss();
            search(gradeId,subjectId,typeId,level);
        });

        // Reset clears only the filter of the page being viewed. On the type page it also clears
        // level, because levels live on that page. The search then runs with the remaining filters
        // and the window stays open.
        tvReset.setOnClickListener(v -> {
            if(vp.getCurrentItem()==0){
                for(TextView tvGrade:gradeTvArr){
                    tvGrade.setSelected(false);
                }
                gradeId = null;
            }else if(vp.getCurrentItem()==1){
                for(TextView tvSubject:subjectTvArr){
                    tvSubject.setSelected(false);
                }
                subjectId = null;
            }else if(vp.getCurrentItem()==2){
                for(TextView tvType:typeTvArr){
                    tvType.setSelected(false);
                }
                for(int k=0;k<levelTvArr.length;k++){
                    levelTvArr[k].setSelected(false);
                }
                typeId = null;
                level = null;
            }
            search(gradeId,subjectId,typeId,level);
        });


        // The window is full-screen and focusable. The vShade view acts as the tap-outside area
        // that closes it.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setFocusable(true);

        view.findViewById(R.id.vShade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        vp = view.findViewById(R.id.vp);
        // Pages are added in grade, subject, type order, which makes page indices 0, 1 and 2 match
        // tvTabArr and the reset branches.
        cusViewPager = new CusViewPager(vp);
        View view1 = LayoutInflater.from(context).inflate(R.layout.grade_view,null);

        TextView tvGrade01 = view1.findViewById(R.id.tvGrade01);
        TextView tvGrade02 = view1.findViewById(R.id.tvGrade02);
        TextView tvGrade03 = view1.findViewById(R.id.tvGrade03);
        TextView tvGrade04 = view1.findViewById(R.id.tvGrade04);
        TextView tvGrade05 = view1.findViewById(R.id.tvGrade05);
        TextView tvGrade06 = view1.findViewById(R.id.tvGrade06);
        TextView tvGrade07 = view1.findViewById(R.id.tvGrade07);
        TextView tvGrade08 = view1.findViewById(R.id.tvGrade08);
        TextView tvGrade09 = view1.findViewById(R.id.tvGrade09);
        gradeTvArr  = new TextView[]{tvGrade01,tvGrade02,tvGrade03,tvGrade04,tvGrade05,tvGrade06,tvGrade07,tvGrade08,tvGrade09};
        for(TextView tvGrade:gradeTvArr){
            tvGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is matched by view id, so each option needs a distinct id. For
                    // example, tapping the fourth grade view (k = 3) deselects the other eight and
                    // sets gradeId to 4.
                    for(int k=0;k<gradeTvArr.length;k++){
                        if(v.getId()!= gradeTvArr[k].getId()){
                            gradeTvArr[k].setSelected(false);
                        }else {
                            gradeTvArr[k].setSelected(true);
                            gradeId = k+1;
                        }
                    }

                }
            });
        }
        cusViewPager.addView(view1);

        View view2 = LayoutInflater.from(context).inflate(R.layout.subject_view,null);
        TextView tvSubject01 = view2.findViewById(R.id.tvSubject01);
        TextView tvSubject02 = view2.findViewById(R.id.tvSubject02);
        TextView tvSubject03 = view2.findViewById(R.id.tvSubject03);
        TextView tvSubject04 = view2.findViewById(R.id.tvSubject04);
        TextView tvSubject05 = view2.findViewById(R.id.tvSubject05);
        TextView tvSubject06 = view2.findViewById(R.id.tvSubject06);
        subjectTvArr  = new TextView[]{tvSubject01,tvSubject02,tvSubject03,tvSubject04,tvSubject05,tvSubject06};
        for(TextView tvSubject:subjectTvArr){
            tvSubject.setOnClickListener(v -> {
                // This uses the same single-choice rule as grades: subjectId becomes k+1, from 1
                // to 6.
                for(int k=0;k<subjectTvArr.length;k++){
                    if(v.getId()!= subjectTvArr[k].getId()){
                        subjectTvArr[k].setSelected(false);
                    }else{
                        subjectTvArr[k].setSelected(true);
                        subjectId = k+1;
                    }
                }
            });
        }
        cusViewPager.addView(view2);

        View view3 = LayoutInflater.from(context).inflate(R.layout.teacher_type_view,null);

        TextView tvType01 = view3.findViewById(R.id.tvType01);
        TextView tvType02 = view3.findViewById(R.id.tvType02);
        typeTvArr  = new TextView[]{tvType01,tvType02};
        for(TextView tvType:typeTvArr){
            tvType.setOnClickListener(v -> {
                for(int k=0;k<typeTvArr.length;k++){
                    if(v.getId()!= typeTvArr[k].getId()){
                        typeTvArr[k].setSelected(false);
                    }else{
                        typeTvArr[k].setSelected(true);
                        typeId = k+1;
                    }
                }
                // typeId is 1 or 2 at this point. Choosing the first type clears any level, since
                // a level is only kept together with type 2.
                if(typeId==1){
                    for(int k=0;k<levelTvArr.length;k++){
                        levelTvArr[k].setSelected(false);
                    }
                    level = null;
                }
            });
        }

        TextView tvLevel01 = view3.findViewById(R.id.tvLevel01);
        TextView tvLevel02 = view3.findViewById(R.id.tvLevel02);
        TextView tvLevel03 = view3.findViewById(R.id.tvLevel03);
        TextView tvLevel04 = view3.findViewById(R.id.tvLevel04);
        levelTvArr  = new TextView[]{tvLevel01,tvLevel02,tvLevel03,tvLevel04};
        for(TextView tvLevel:levelTvArr){
            tvLevel.setOnClickListener(v -> {
                // Picking a level forces the second type on, so level is only ever set alongside
                // typeId 2. Tapping the third level gives typeId 2 and level 3.
                tvType01.setSelected(false);
                tvType02.setSelected(true);
                typeId = 2;

                for(int k=0;k<levelTvArr.length;k++){
                    if(v.getId()!= levelTvArr[k].getId()){
                        levelTvArr[k].setSelected(false);
                    }else{
                        levelTvArr[k].setSelected(true);
                        level = k+1;
                    }
                }
            });
        }
        vp.setCurrentItem(mType);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label tab of the page just shown highlighted. position runs from 0 to
                // 2, matching tvTabArr.
                for(TextView tvTemp:tvTabArr){
                    tvTemp.setSelected(false);
                }
                tvTabArr[position].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cusViewPager.addView(view3);
        cusViewPager.notifyDataSetChanged();

        // Each top tab passes its fixed index 0, 1 or 2 to setCurrentTitle.
        tvAttentionTabFix.setOnClickListener(v -> {
            setCurrentTitle(0);
        });
        tvOnlineTabFix.setOnClickListener(v -> {
            setCurrentTitle(1);
        });
        tvRecordTabFix.setOnClickListener(v -> {
            setCurrentTitle(2);
        });
        tvGradeTab.setOnClickListener(this);
        tvSubjectTab.setOnClickListener(this);
        tvTypeTab.setOnClickListener(this);

    }

    /**
     * Notifies the subclass first, then recolours the tabs: every top tab gets the unselected
     * colour and only currentItem's gets the selected one. currentItem must be 0 to 2, or the
     * array lookup throws.
     */
    public void setCurrentTitle(int currentItem){
        setCurrentItem(currentItem);
        for(TextView tvTopTab : tvTopTabArr){
            tvTopTab.setTextColor(context.getResources().getColor(R.color.short_video_tab_u));
        }
        tvTopTabArr[currentItem].setTextColor(context.getResources().getColor(R.color.short_video_tab_s));
    }

    /**
     * Toggles visibility, so a call while the window is open closes it. In both cases it then
     * highlights the label tab for mType (a value outside 0 to 2 highlights none). After a 10 ms
     * post on the pager, it jumps to that page without animation.
     */
    public  void show(View view,int mType){
        if (!window.isShowing()) {
            window.showAsDropDown(view);
        } else {
            window.dismiss();
        }
        for (int k= 0;k<tvTabArr.length;k++){
            if(k==mType){
                tvTabArr[k].setSelected(true);
            }else{
                tvTabArr[k].setSelected(false);
            }
        }
        vp.postDelayed(() -> vp.setCurrentItem(mType,false), 10);
    }

    /**
     * Any argument may be null when that filter is unset.
     */
    public abstract void search(Integer gradeId,Integer subjectId,Integer typeId,Integer level);

    /**
     * Receives the top tab index, 0 to 2, from setCurrentTitle.
     */
    public abstract void setCurrentItem(int currentItem);


    /**
     * Label tabs move the pager without animation, and the page change listener then moves the
     * label highlight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvGradeLabelFix:
                vp.setCurrentItem(0,false);
                break;
            case R.id.tvSubjectLabelFix:
                vp.setCurrentItem(1,false);
                break;
            case R.id.tvTypeLabelFix:
                vp.setCurrentItem(2,false);
                break;
            case R.id.tvReset:
                if(vp.getCurrentItem()==0){
                    for(TextView tvGrade:gradeTvArr){
                        tvGrade.setSelected(false);
                    }
                    gradeId = null;
                }else if(vp.getCurrentItem()==1){
                    for(TextView tvSubject:subjectTvArr){
                        tvSubject.setSelected(false);
                    }
                    subjectId = null;
                }else if(vp.getCurrentItem()==2){
                    for(TextView tvType:typeTvArr){
                        tvType.setSelected(false);
                    }
                    typeId = null;
                }
                break;
        }

    }
}
