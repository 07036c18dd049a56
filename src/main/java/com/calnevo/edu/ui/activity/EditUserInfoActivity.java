/*
 * Collects the user's profile details, validates them, sends them to the server, then refreshes
 * the cached user data and moves to MainActivity. Two forms share the screen. tvApply sends name,
 * school, avatar, gender, birthday and grade through updateUserInfo. tv_submit sends only name,
 * avatar and grade through updateUserInfo2. Both success paths record the same analytics event,
 * mark the profile as filled and call getUserInfo. Popups and the avatar upload write the chosen
 * values into fields that the checks read. Meanwhile initUI asks for location permission, and the
 * location code stores coordinates in Locautils, which both update calls read at send time.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calnevo.edu.R;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.consts.GenderEnum;
import com.calnevo.edu.popup.GenderPopup;
import com.calnevo.edu.popup.GradePopup;
import com.calnevo.edu.popup.YmdPopup;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.PhotoUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.view.RoundImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EditUserInfoActivity extends BaseActivity {
    private RoundImageView mIvImg, iv_new_head;
    private TextView mTvBrithday, mTvSex, mTvBack, mTv_level, tv_select_grade;
    private EditText etName, mEt_shcool, et_user_name;

    /**
     * These stay null until a popup or the upload callback sets them; the TextUtils.isEmpty checks
     * rely on that to detect a missing choice.
     */
    private String birthdays, genders, avatarUrl, mGradeName1;
    /**
     * Boxed so it can stay null before a grade is picked. The grade popup always sets it together
     * with mGradeName1, so a non-empty grade name means this is set too.
     */
    private Integer gradeId;
    private LocationManager mLocationManager;
    private String mLocationProvider = null;
    /**
     * These fields hold the last fix and stay 0 until one arrives. The API calls send the copies
     * saved in Locautils, not these fields.
     */
    private double mLongitude = 0; //经度
    private double mLatitude = 0;
    private Location mLocation;

    @Override
    public int layoutId() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    public void noDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
            case R.id.iv_new_head:
                // The image picked here is read back and uploaded in the request-code-188 branch
                // of onActivityResult; both avatar views trigger the same call.
                PhotoUtils.changeAvatar(this, "", false);
                break;
            case R.id.rl_sex:
                GenderPopup genderPopup = new GenderPopup(application) {
                    @Override
                    public void selectGender(String gender) {
                        mTvSex.setText(gender);
                        // Any name other than the female display name maps to the male code, so
                        // once the popup reports a choice, genders is never left empty.
                        if (gender.equals(GenderEnum.FEMALE.genderName)) {
                            genders = GenderEnum.FEMALE.gender;
                        } else {
                            genders = GenderEnum.MAN.gender;
                        }


                    }
                };
                genderPopup.show(mTvBack);
                break;
            case R.id.rl_brithday:
                final YmdPopup ymdPopup = new YmdPopup(application) {
                    @Override
                    public void selectYmd(String y, String m, String d) {
                        // The parts are joined with dashes exactly as the popup supplies them; no
                        // padding or reformatting happens here.
                        String birthday = y + "-" + m + "-" + d;
                        birthdays = birthday;
                        mTvBrithday.setText(birthday);
                    }
                };
                ymdPopup.show(mTvBack);
                break;
            case R.id.rl_level:
            case R.id.tv_select_grade:
                GradePopup gradePopup = new GradePopup(application) {
                    @Override
                    public void selectGrade(String gradeName, int gradeIds) {
                        gradeId = gradeIds;
                        mGradeName1 = gradeName;
                        mTv_level.setText(mGradeName1);
                        tv_select_grade.setText(mGradeName1);
                        tv_select_grade.setTextColor(EditUserInfoActivity.this.getResources().getColor(R.color.color_666));
                    }
                };
                gradePopup.show(mTvBack);
                break;
            case R.id.tvApply:
                String mEtName = etName.getText().toString();
                String mEtshcools = mEt_shcool.getText().toString();
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // appears at a time. avatarUrl is set only after an upload succeeds, so an image
                // that was picked but not yet uploaded still fails this check.
                if (TextUtils.isEmpty(mEtName)) {
                    ToastUtil.showToast(application, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(mEtshcools)) {
                    ToastUtil.showToast(application, "请输入学校名称");
                    return;
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    ToastUtil.showToast(application, "请上传头像");
                    return;
                }
                if (TextUtils.isEmpty(birthdays)) {
                    ToastUtil.showToast(application, "请选择出生年月");
                    return;
                }

                if (TextUtils.isEmpty(mGradeName1)) {
                    ToastUtil.showToast(application, "请选择年级");
                    return;
                }
                if (TextUtils.isEmpty(genders)) {
                    ToastUtil.showToast(application, "请选择性别");
                    return;
                }

                // Coordinates come from Locautils at send time: whatever the location code stored
                // last, or the zeros saved when permission is refused.
                ApiService.apiService(application).updateUserInfo(mEtName, avatarUrl, genders, birthdays, mEtshcools, gradeId, "", Locautils.getLongitude(), Locautils.getLatitude(), new ApiListener<CommonResp>() {

                    @Override
                    public void onSuccess(CommonResp commonResp) {
                        HashMap<String, String> mMap = new HashMap<>();
                        mMap.put("Register", Locautils.getID());
                        Application.onEvent(application, "Regiester", mMap);
                        // The profile is marked as filled before the refresh, so the flag stays
                        // set even if getUserInfo later fails.
                        Locautils.saveIsInfo(true);
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(CommonResp commonResp, String errMsg) {
                        ToastUtil.showToast(application, errMsg);

                    }
                });
                break;
            case R.id.tvBack:
                finish();
                break;

            case R.id.tv_submit:
                submit();
                break;

            case R.id.iv_name:
                etName.setText("");
                break;
            case R.id.iv_school:
                mEt_shcool.setText("");
                break;
            default:
                break;
        }
    }

    /*
     *
     * 提交
     * */

    private void submit() {
        // This shorter form checks only et_user_name (trimmed), the avatar and the grade; gender,
        // birthday and school are not part of updateUserInfo2.
        if (TextUtils.isEmpty(et_user_name.getText().toString().trim())) {
            ToastUtil.showToast(application, "请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtil.showToast(application, "请上传头像");
            return;
        }

        if (TextUtils.isEmpty(mGradeName1)) {
            ToastUtil.showToast(application, "请选择年级");
            return;
        }
        submitInfo();
    }

    /*
     *
     * 提交数据
     * */

    private void submitInfo() {
        ApiService.apiService(application).updateUserInfo2(et_user_name.getText().toString().trim(), avatarUrl, gradeId
                , Locautils.getLongitude(), Locautils.getLatitude(), new ApiListener<CommonResp>() {
                    @Override
                    public void onSuccess(CommonResp commonResp) {
                        HashMap<String, String> mMap = new HashMap<>();
                        mMap.put("Register", Locautils.getID());
                        Application.onEvent(application, "Regiester", mMap);
                        Locautils.saveIsInfo(true);
                        getUserInfo();
                    }

                    @Override
                    public void onFailure(CommonResp commonResp, String errMsg) {

                        ToastUtil.showToast(application, errMsg);


                    }
                });

    }


    /*
     *
     * 获取用户信息
     * */

    private void getUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {


                UserInfoResp.DataBean userInfoResp1 = userInfoResp.getData();

                // A null data object does nothing at all: there is no toast and no navigation, so
                // the user stays here. The nested getters below expect userFinancial and userInfo
                // to be present.
                if (userInfoResp1 != null) {


                    Locautils.saveCica(userInfoResp.getData().getUserFinancial().getBalanceCicadas());
                    Locautils.saveImId(userInfoResp.getData().getUserInfo().getImId());
                    Locautils.saveUserSig(userInfoResp.getData().getUserInfo().getUserSig());
                    Locautils.savePic(userInfoResp.getData().getUserInfo().getPic());
                    Locautils.savePhone(userInfoResp.getData().getUserInfo().getPhone());
                    Locautils.saveName(userInfoResp.getData().getUserInfo().getNickname());
                    Locautils.saveBrithday(userInfoResp.getData().getUserInfo().getBirthday());
                    Locautils.saveShareUrl(userInfoResp.getData().getUserInfo().getQrCodeUrl());
                    // Auth info is rebuilt from the fresh profile plus the token already held in
                    // Locautils, before MainActivity starts and this screen finishes.
                    application.setAuthInfo(userInfoResp.getData().getUserInfo().getPhone(), userInfoResp.getData().getUserInfo().getNickname(), userInfoResp.getData().getUserInfo().getPic(),
                            userInfoResp.getData().getUserInfo().getGender() ,Locautils.getToken());
                    Intent loginIntent = new Intent(application, MainActivity.class);

                    startActivity(loginIntent);

                    EditUserInfoActivity.this.finish();

                }

            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result code leaves all state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Only the first selected item is used: its compressed path is uploaded and
                    // also shown in both avatar views. An empty list would make get(0) throw.
                    final List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    UploadUtils uploadUtils = new UploadUtils() {
                        @Override
                        public void uploadSuccess(String fileKey, String filePath) {
                            // The returned key is turned into a full URL with
                            // Application.IMAGEURL. The update calls send this URL, not the local
                            // path.
                            avatarUrl = Application.IMAGEURL + fileKey;
                            Locautils.savePic(avatarUrl);
                            ImageLoad.loadLocalCircleCrop(application, localMedia.get(0).getCompressPath(), mIvImg);
                            ImageLoad.loadLocalCircleCrop(application, localMedia.get(0).getCompressPath(), iv_new_head);

                        }

                        @Override
                        public void uploadFail() {

                        }
                    };
                    uploadUtils.upload(application, localMedia.get(0).getCompressPath(), "cert");
                    break;
                // Request code 0 is the location-settings screen that getLocation opens when the
                // network provider is not enabled. If the provider is still off on return, the
                // branch exits without touching the location.
                case 0:
                    //检查网络定位是否开启
                    mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean networkProvider = mLocationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER);
                    if (networkProvider) {
                        mLocationProvider = LocationManager.NETWORK_PROVIDER;
                    } else {
                        return;
                    }
                    //获取Location
                    if (mLocation == null && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                        mLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
                        mLocationManager
                                .requestLocationUpdates(mLocationProvider,
                                        0, 0,
                                        locationListener);
                        return;
                    }
                    // A fix already held in mLocation is saved to both the fields and Locautils;
                    // otherwise the stored coordinates keep their previous values.
                    if (mLocation != null) {
                        //不为空,保存经纬度
                        mLongitude = mLocation.getLongitude();
                        mLatitude = mLocation.getLatitude();
                        Locautils.saveLongitude(mLongitude);
                        Locautils.saveLatitude(mLatitude);
                    }

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Uses only the network provider. If that provider is not enabled, the user is sent to the
     * system location settings and handling continues in onActivityResult under request code 0. A
     * cached fix is saved right away; without one, updates are requested and locationListener
     * saves coordinates as they arrive. Permission is checked by the callers, initUI and
     * onRequestPermissionsResult, not here.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {

        //获取地理位置管理器
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //获取所有可用的位置提供器
        List<String> providers = mLocationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            mLocationProvider = LocationManager.NETWORK_PROVIDER;

        } else {
            //提示用户打开定位设置
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 0);
            return;
        }

        mLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
        if (mLocation == null) {

            // An interval and distance of 0 ask for every update the provider produces. The
            // listener stays registered until onDestroy removes it.
            mLocationManager.requestLocationUpdates(mLocationProvider, 0, 0, locationListener);
            return;
        }
        mLongitude = mLocation.getLongitude();//获取经度
        mLatitude = mLocation.getLatitude();

        Locautils.saveLongitude(mLongitude);
        Locautils.saveLatitude(mLatitude);

    }

    /**
     * Each non-null fix overwrites both the fields and the stored coordinates. The provider state
     * callbacks do nothing.
     */
    public LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                mLongitude = location.getLongitude(); //经度
                mLatitude = location.getLatitude();
                Locautils.saveLongitude(mLongitude);
                Locautils.saveLatitude(mLatitude);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };


    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestLocationUpdates keeps this listener, and through it the activity, registered, so
        // it is removed here. The null check covers the case where no location code ever created
        // the manager.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }

    }

    @Override
    public void initUI() {
        mTv_level = findViewById(R.id.tv_level);
        mIvImg = findViewById(R.id.iv_head);
        iv_new_head = findViewById(R.id.iv_new_head);
        mTvBrithday = findViewById(R.id.tvBrithday);
        mTvSex = findViewById(R.id.tvSex);
        TextView tvTitle = findViewById(R.id.tvTitle);
        mTvBack = findViewById(R.id.tvBack);
        mEt_shcool = findViewById(R.id.et_shcool);
        et_user_name = findViewById(R.id.et_user_name);
        tv_select_grade = findViewById(R.id.tv_select_grade);
        etName = findViewById(R.id.etName);

        tvTitle.setText("填写个人信息");
        // Disallowed characters are stripped as they are typed. setText fires this watcher again,
        // but the filtered text then equals itself, so the loop ends after one pass. setSelection
        // moves the cursor to the end of the cleaned text.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String charSequence = etName.getText().toString();
                String filterString = stringFilter(charSequence);
                if (!charSequence.equals(filterString)) {
                    etName.setText(filterString);
                    etName.setSelection(filterString.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only fine location is requested. Request code 200 is matched in
        // onRequestPermissionsResult, which calls getLocation on grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            getLocation();
        }


    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // Index 0 is the single permission requested. On denial, zeros are stored so the
            // update calls send 0,0 in place of any earlier coordinates.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                Locautils.saveLongitude(0.0);
                Locautils.saveLatitude(0.0);
            }
        }
    }

    @Override
    public void setOnClickListener() {
        // Every clickable row and button uses this activity as its listener, so all clicks reach
        // the switch in noDoubleClick; an id not registered here never gets there.
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.iv_new_head).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_brithday).setOnClickListener(this);
        findViewById(R.id.rl_level).setOnClickListener(this);
        findViewById(R.id.tvApply).setOnClickListener(this);
        findViewById(R.id.tvBack).setOnClickListener(this);
        findViewById(R.id.iv_name).setOnClickListener(this);
        findViewById(R.id.iv_school).setOnClickListener(this);
        findViewById(R.id.tv_select_grade).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

}
