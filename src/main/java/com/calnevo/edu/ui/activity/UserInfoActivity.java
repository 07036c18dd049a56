/*
 * Shows and edits the user's profile. On create it fetches the profile from the server and fills
 * the views, then dialogs, popups and an edit box let the user change gender, birthday, grade,
 * school name and per-subject levels. Each of these writes both a label and a field. The fields
 * mNickname, pic, gender, birthday, schoolName and gradeId are shared by the initial load and both
 * save handlers, so a save sends the loaded value for anything left untouched. One save button
 * also sends the picked subject levels as JSON, the other does not. Choosing a new avatar uploads
 * the image, stores its URL locally and sends it as pic with the next save.
 */
package com.calnevo.edu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.GenderEnum;
import com.calnevo.edu.consts.GradeEnum;
import com.calnevo.edu.consts.SubjectLevelEnum;
import com.calnevo.edu.model.SubjectLevel;
import com.calnevo.edu.popup.SubjectLevelPopup;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.PhotoUtils;
import com.calnevo.edu.utils.StringUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.view.DialogGender;
import com.calnevo.edu.view.DialogGrade;
import com.calnevo.edu.view.DialogYmd;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfoActivity extends BaseActivity {

    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout rlGender;
    private RelativeLayout rlGrade;
    private TextView tvGender;
    private TextView tvName;
    private TextView tvBirthday;
    private TextView tvPhone;
    private TextView tvSave;
    private TextView tvNewSave;
    private TextView tvSchoolName;
    private RelativeLayout rlBirthday;
    private TextView tvSubject01;
    private TextView tvSubject02;
    private TextView tvSubject03;
    private TextView tvSubject04;
    private TextView tvSubject05;
    private TextView tvSubject06;
    private RelativeLayout rlSubject01;
    private RelativeLayout rlSubject02;
    private RelativeLayout rlSubject03;
    private RelativeLayout rlSubject04;
    private RelativeLayout rlSubject05;
    private RelativeLayout rlSubject06;
    private DialogGender mDialogGender;
    private DialogYmd mDialogYmd;
    private ImageView mIvHead;
    private TextView tvGrade;
    private DialogGrade mDialogGrade;
    /**
     * Values submitted on save: first set from the server response in loadUserInfo, then
     * overwritten by the dialog callbacks, the school-name watcher and the avatar upload.
     */
    private String mNickname;
    private String birthday;
    private String schoolName;
    private String gender;
    private String pic;
    private Integer gradeId;
    private SubjectLevelPopup subjectLevelPopup;
    /**
     * These stay null until the profile load returns a level for the row or the user picks a
     * level in the matching row's popup.
     */
    private SubjectLevel subjectLevel01;
    private SubjectLevel subjectLevel02;
    private SubjectLevel subjectLevel03;
    private SubjectLevel subjectLevel04;
    private SubjectLevel subjectLevel05;
    private SubjectLevel subjectLevel06;
    private FrameLayout fl_bar;
    private EditText et_school_name;
    /**
     * Full URL of the last uploaded avatar, built from Application.IMAGEURL plus the returned file
     * key.
     */
    private String mImageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle is used right after super.onCreate, so this relies on the views already being
        // bound by initUI at that point.
        tvTitle.setText("个人资料");
        initDialog();
        loadUserInfo();

    }

    /**
     * Builds the three picker dialogs once. noDoubleClick calls isShowing on them, so this must
     * run before any click arrives. Each callback updates the visible label and the field sent on
     * save, then dismisses its own dialog.
     */
    private void initDialog() {
        mDialogYmd = new DialogYmd(this, new DialogYmd.SelectYMDListener() {
            @Override
            public void selectYmd(String y, String m, String d) {
                // The parts are joined as given with no padding: y "2010", m "05", d "09" gives
                // "2010-05-09". The stored format therefore depends on what DialogYmd passes.
                String birthdays = y + "-" + m + "-" + d;
                birthday = birthdays;
                tvBirthday.setText(birthday);
                mDialogYmd.dismiss();


            }
        });
        mDialogGender = new DialogGender(this, new DialogGender.SelectGenderClickListener() {
            @Override
            public void selectGender(@NonNull String s) {
                tvGender.setText(s);
                // Any label other than the female name is mapped to the male code, so only an
                // exact match with GenderEnum.FEMALE.genderName yields female.
                if (s.equals(GenderEnum.FEMALE.genderName)) {
                    gender = GenderEnum.FEMALE.gender;
                } else {
                    gender = GenderEnum.MAN.gender;
                }
                mDialogGender.dismiss();

            }
        });
        mDialogGrade = new DialogGrade(this, new DialogGrade.SelectGradeClickListener() {
            @Override
            public void selectGrade(@NonNull String gradeName, int gradeIds) {
                // Only the local gradeId changes here; application.gradeId keeps the value copied
                // during loading.
                gradeId = gradeIds;
                tvGrade.setText(gradeName);
                mDialogGrade.dismiss();
            }
        });

    }
    /**
     * Asynchronous: the views and fields are filled only when the request succeeds, and nothing
     * changes when the response has no data.
     */
    private void loadUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {
                UserInfoResp.DataBean data = userInfoResp.getData();
                if (data != null) {
                    UserInfoResp.DataBean.UserInfoBean userInfo = data.getUserInfo();
                    mNickname = userInfo.getNickname();
                    birthday = userInfo.getBirthday();
                    schoolName = userInfo.getSchoolName();
                    gender = userInfo.getGender();
                    pic = userInfo.getPic();
                    gradeId = userInfo.getGradeId();
                    tvName.setText(mNickname);
                    // The gender label is set only when the code matches one of the two enum
                    // codes. For any other non-empty code the label keeps its layout text, while
                    // the gender field still holds the raw code for saving.
                    if (StringUtils.isNotEmpyt(userInfo.getGender())) {
                        if (userInfo.getGender().equals(GenderEnum.FEMALE.gender)) {
                            tvGender.setText(GenderEnum.FEMALE.genderName);
                        } else if (userInfo.getGender().equals(GenderEnum.MAN.gender)) {
                            tvGender.setText(GenderEnum.MAN.genderName);
                        }
                    }
                    // Copies the loaded grade into shared Application state, which the grade
                    // dialog callback does not update later.
                    application.gradeId = userInfo.getGradeId();
                    // Scans every GradeEnum value for the loaded id. If none matches, tvGrade
                    // keeps its previous text.
                    for (GradeEnum grade : GradeEnum.values()) {
                        if (userInfo.getGradeId() == grade.gradeId) {
                            tvGrade.setText(grade.gradeName);
                        }
                    }

                    tvBirthday.setText(userInfo.getBirthday());
                    tvPhone.setText(userInfo.getPhone());
                    tvSchoolName.setText(userInfo.getSchoolName());
                    // The name goes to both the read-only label and the editable box. Setting the
                    // box fires the TextWatcher from initUI, which writes the same value back into
                    // schoolName.
                    et_school_name.setText(userInfo.getSchoolName());
                    List<UserInfoResp.DataBean.SubjectLevelListBean> subjectLevelList = data.getSubjectLevelList();
                    if (subjectLevelList != null) {
                        // Translates a numeric level into its display name for the three known
                        // levels. A level not in the map yields null, and setText(null) shows an
                        // empty label.
                        HashMap<Integer, String> levelMap = new HashMap<>();
                        levelMap.put(SubjectLevelEnum.L01.level, SubjectLevelEnum.L01.levelName);
                        levelMap.put(SubjectLevelEnum.L02.level, SubjectLevelEnum.L02.levelName);
                        levelMap.put(SubjectLevelEnum.L03.level, SubjectLevelEnum.L03.levelName);
                        for (UserInfoResp.DataBean.SubjectLevelListBean subject : subjectLevelList) {
                            // Subject ids 1 to 6 each map to one row, and ids outside that range
                            // are ignored. Each row's label and its subjectLevel field are set
                            // here.
                            if (subject.getSubjectId() == 1) {
                                tvSubject01.setText(levelMap.get(subject.getLevel()));
                                subjectLevel01 = toSubjectLevel(1, subject.getLevel());
                            }
                            if (subject.getSubjectId() == 2) {
                                tvSubject02.setText(levelMap.get(subject.getLevel()));
                                subjectLevel02 = toSubjectLevel(2, subject.getLevel());
                            }
                            if (subject.getSubjectId() == 3) {
                                tvSubject03.setText(levelMap.get(subject.getLevel()));
                                subjectLevel03 = toSubjectLevel(3, subject.getLevel());
                            }
                            if (subject.getSubjectId() == 4) {
                                tvSubject04.setText(levelMap.get(subject.getLevel()));
                                subjectLevel04 = toSubjectLevel(4, subject.getLevel());
                            }
                            if (subject.getSubjectId() == 5) {
                                tvSubject05.setText(levelMap.get(subject.getLevel()));
                                subjectLevel05 = toSubjectLevel(5, subject.getLevel());
                            }
                            if (subject.getSubjectId() == 6) {
                                tvSubject06.setText(levelMap.get(subject.getLevel()));
                                subjectLevel06 = toSubjectLevel(6, subject.getLevel());
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });

    }

    private SubjectLevel toSubjectLevel(int subjectId, int level) {
        SubjectLevel subjectLevel = new SubjectLevel();
        subjectLevel.setLevel(level);
        subjectLevel.setSubjectId(subjectId);
        return subjectLevel;
    }

    @Override
    public int layoutId() {
        return R.layout.user_info_activity;
    }

    /**
     * Single handler for every view registered in setOnClickListener, choosing the action by view
     * id.
     */
    @Override
    public void noDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvSave:
                //提交用户资料
                //使用json提交科目分数
                Set<SubjectLevel> subjectLevels = new HashSet<>();
                subjectLevels.add(subjectLevel01);
                subjectLevels.add(subjectLevel02);
                subjectLevels.add(subjectLevel03);
                subjectLevels.add(subjectLevel04);
                subjectLevels.add(subjectLevel05);
                subjectLevels.add(subjectLevel06);
                subjectLevels.remove(null);

                // fastjson writes the set as a JSON array of SubjectLevel objects.
                String json = JSON.toJSONString(subjectLevels);
                // Sends the current field values plus the location from Locautils. On success it
                // shows a toast and closes the screen; on failure it shows the server message and
                // stays open so the user can try again.
                ApiService.apiService(application).updateUserInfo(mNickname, pic
                        , gender, birthday, schoolName, gradeId, json, Locautils.getLongitude(), Locautils.getLatitude(), new ApiListener<CommonResp>() {
                            @Override
                            public void onSuccess(CommonResp commonResp) {
                                ToastUtil.showToast(application, "保存成功");
                                finish();
                            }

                            @Override
                            public void onFailure(CommonResp commonResp, String errMsg) {
                                ToastUtil.showToast(application, errMsg);
                            }
                        });
                break;
            case R.id.tvNewSave:

                // Same flow as tvSave, but through updateUserInfo3 and without the subject-level
                // JSON.
                ApiService.apiService(application).updateUserInfo3(mNickname, pic
                        , gender, birthday, schoolName, gradeId, Locautils.getLongitude(), Locautils.getLatitude(), new ApiListener<CommonResp>() {
                            @Override
                            public void onSuccess(CommonResp commonResp) {
                                ToastUtil.showToast(application, "保存成功");
                                finish();
                            }

                            @Override
                            public void onFailure(CommonResp commonResp, String errMsg) {
                                ToastUtil.showToast(application, errMsg);
                            }
                        });
                break;
            case R.id.rlGender:
                // The isShowing check keeps a repeated tap from calling show on a dialog that is
                // already open.
                if (!mDialogGender.isShowing()) {
                    mDialogGender.show();
                }
                break;
            case R.id.iv_head:
                PhotoUtils.changeAvatar(this, "", false);
                break;

            case R.id.rlBirthday:
                if (!mDialogYmd.isShowing()) {
                    mDialogYmd.show();
                }
                break;
            case R.id.rlGrade:
                if (!mDialogGrade.isShowing()) {
                    mDialogGrade.show();
                }
                break;
            case R.id.rlSubject01:
                // Each tap builds a fresh popup whose callback sets the row label and replaces
                // subjectLevel01 with a new object carrying the picked index and the fixed subject
                // id 1. The other five rows follow the same pattern with ids 2 to 6, so picking
                // index 2 in row 3 gives level 2, subjectId 3.
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject01.setText(level);
                        subjectLevel01 = new SubjectLevel();
                        subjectLevel01.setLevel(index);
                        subjectLevel01.setSubjectId(1);
                    }
                };
                // Every subject popup is anchored to tvBack, whichever row was tapped.
                subjectLevelPopup.show(tvBack);
                break;
            case R.id.rlSubject02:
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject02.setText(level);
                        subjectLevel02 = new SubjectLevel();
                        subjectLevel02.setLevel(index);
                        subjectLevel02.setSubjectId(2);
                    }
                };
                subjectLevelPopup.show(tvBack);
                break;
            case R.id.rlSubject03:
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject03.setText(level);
                        subjectLevel03 = new SubjectLevel();
                        subjectLevel03.setLevel(index);
                        subjectLevel03.setSubjectId(3);
                    }
                };
                subjectLevelPopup.show(tvBack);
                break;
            case R.id.rlSubject04:
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject04.setText(level);
                        subjectLevel04 = new SubjectLevel();
                        subjectLevel04.setLevel(index);
                        subjectLevel04.setSubjectId(4);
                    }
                };
                subjectLevelPopup.show(tvBack);
                break;
            case R.id.rlSubject05:
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject05.setText(level);
                        subjectLevel05 = new SubjectLevel();
                        subjectLevel05.setLevel(index);
                        subjectLevel05.setSubjectId(5);
                    }
                };
                subjectLevelPopup.show(tvBack);
                break;
            case R.id.rlSubject06:
                subjectLevelPopup = new SubjectLevelPopup(application) {
                    @Override
                    public void selectSubjectLevel(String level, int index) {
                        tvSubject06.setText(level);
                        subjectLevel06 = new SubjectLevel();
                        subjectLevel06.setLevel(index);
                        subjectLevel06.setSubjectId(6);
                    }
                };
                subjectLevelPopup.show(tvBack);
                break;
        }
    }

    /**
     * Only a RESULT_OK result with request code 188 is processed. The first selected item's
     * compressed file is uploaded under "cert".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                // Only index 0 is read later, so at least one item is expected in the result.
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);


                UploadUtils uploadUtils = new UploadUtils() {
                    @Override
                    public void uploadSuccess(String fileKey, String filePath) {
                        // The URL is Application.IMAGEURL with the file key appended. It is saved
                        // through Locautils, which is where initUI reads the avatar from on the
                        // next launch.
                        mImageView = Application.IMAGEURL +fileKey;
                        pic = mImageView;
                        Locautils.savePic(mImageView);
                        // The header shows the local compressed file rather than the uploaded URL,
                        // so the new avatar appears without a network fetch.
                        ImageLoad.loadLocalCircleCrop(application, localMedia.get(0).getCompressPath(), mIvHead);

                    }

                    @Override
                    public void uploadFail() {



                    }
                };
                uploadUtils.upload(application, localMedia.get(0).getCompressPath(), "cert");


            }
        }


    }

    /**
     * Binds every view, shows the saved avatar and attaches the school-name watcher. It must run
     * before onCreate's own code and before setOnClickListener, both of which dereference these
     * views.
     */
    @Override
    public void initUI() {
        tvBack = findViewById(R.id.tvBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvName = findViewById(R.id.tvName);
        tvGender = findViewById(R.id.tvGender);
        tvBirthday = findViewById(R.id.tvBirthday);
        tvPhone = findViewById(R.id.tvPhone);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvGrade = findViewById(R.id.tvGrade);
        rlGender = findViewById(R.id.rlGender);
        tvSave = findViewById(R.id.tvSave);
        tvNewSave = findViewById(R.id.tvNewSave);
        rlBirthday = findViewById(R.id.rlBirthday);
        tvSubject01 = findViewById(R.id.tvSubject01);
        tvSubject02 = findViewById(R.id.tvSubject02);
        tvSubject03 = findViewById(R.id.tvSubject03);
        tvSubject04 = findViewById(R.id.tvSubject04);
        tvSubject05 = findViewById(R.id.tvSubject05);
        tvSubject06 = findViewById(R.id.tvSubject06);
        rlSubject01 = findViewById(R.id.rlSubject01);
        rlSubject02 = findViewById(R.id.rlSubject02);
        rlSubject03 = findViewById(R.id.rlSubject03);
        rlSubject04 = findViewById(R.id.rlSubject04);
        rlSubject05 = findViewById(R.id.rlSubject05);
        rlSubject06 = findViewById(R.id.rlSubject06);
        mIvHead = findViewById(R.id.iv_head);
        // This local pic is separate from the field pic. The avatar comes from the URL saved by
        // Locautils, so it appears before the profile request returns.
        String pic = Locautils.getPic();
        ImageLoad.loadNetCircleCrop(UserInfoActivity.this, pic, mIvHead);
        rlGrade = findViewById(R.id.rlGrade);
        fl_bar = findViewById(R.id.fl_bar);
        et_school_name = findViewById(R.id.et_school_name);

        et_school_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps schoolName in step with every edit, including the programmatic setText in
                // loadUserInfo.
                schoolName = s.toString();
            }
        });


        fl_bar.setBackgroundColor(getResources().getColor(R.color.color_00FFFFFF));


    }

    @Override
    public void setOnClickListener() {
        // Every id registered here needs a matching case in noDoubleClick. tvName, tvPhone and
        // tvSchoolName are not registered, so tapping them does nothing.
        tvBack.setOnClickListener(this);
        rlGender.setOnClickListener(this);
        rlSubject01.setOnClickListener(this);
        rlSubject02.setOnClickListener(this);
        rlSubject03.setOnClickListener(this);
        rlSubject04.setOnClickListener(this);
        rlSubject05.setOnClickListener(this);
        rlSubject06.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvNewSave.setOnClickListener(this);
        rlGrade.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
    }


}
