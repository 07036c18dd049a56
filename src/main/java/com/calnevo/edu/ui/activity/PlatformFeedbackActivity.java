/*
 * Lets a user file platform feedback: pick one of five fixed types in a two-column grid, type a
 * description against a 120-character counter, attach up to three images, and submit. Picked
 * images come back in onActivityResult, are shown in a three-column grid and uploaded one by one,
 * and each successful upload adds its key to allLocationSelectedPicture. On submit, the selected
 * type, the text and those keys as a JSON string go to the feedBack API; success shows a dialog
 * whose button returns to MainActivity. A separate pop-up writes a quick label into tvDescription,
 * which is not part of what is submitted.
 */
package com.calnevo.edu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.FeedBackTypeAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.FeedBackType;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.dialog.FeedBackDialog;
import com.calnevo.edu.event.HomeEvent;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack;
import com.calnevo.edu.utils.permissions.PermissionManager;
import com.calnevo.edu.view.DelayClickTextView;
import com.calnevo.edu.view.EditTextWithScrollView;
import com.calnevo.edu.view.FullyGridLayoutManager;
import com.calnevo.edu.view.GridImageAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PlatformFeedbackActivity extends BaseActivity {

    private EditTextWithScrollView mEtContent;
    private TextView mTvTitle;
    private RecyclerView mRv;
    private int themeId;
    private TextView tvDescription;
    private RadioGroup mRg;
    private FeedBackDialog mFeedBackDialog;

    private GridImageAdapter mAdapter;
    /**
     * Holds the most recent picker result and is replaced on each return; the picker gets it back
     * as its preselection.
     */
    private List<LocalMedia> mSelectList = new ArrayList<>();
    /**
     * Accumulates each newly picked image across returns in grid order; previews index into it,
     * and it is trimmed by position when a grid item is removed.
     */
    private List<LocalMedia> mAllSelectList = new ArrayList<>();
    private List<FeedBackType> mFeedBackTypes = new ArrayList<>();
    private FeedBackTypeAdapter mFeedBackTypeAdapter;
    private TextView tvNum;
    private PopupWindow mPopupWindow;
    private RecyclerView mNoSlidingGridView;
    /**
     * JSON text of the uploaded image keys, rebuilt on every submit.
     */
    private String mImage;

    @Override
    public int layoutId() {
        return R.layout.activity_platform_feedback_view;
    }

    @Override
    public void noDoubleClick(View view) {

        switch (view.getId()) {

            case R.id.rl_feedback: //选择反馈内容
                popWindowFeedback();

                break;
            case R.id.tv_apply: //申请
                // The type comes from the highlighted position in the type grid, which indexes the
                // five entries added in initUI; the pop-up label in tvDescription is not read
                // here.
                int showPosition = mFeedBackTypeAdapter.getShowPosition();
                String type = mFeedBackTypes.get(showPosition).name;

                //反馈描述
                String content = mEtContent.getText().toString();

                Gson gson = new Gson();

                // Gson turns the key list into a JSON array such as ["k1","k2"], or "[]" when
                // nothing is attached, and any curly braces are then swapped for square brackets.
                // Uploads finish asynchronously, so only keys whose upload has already succeeded
                // are included.
                mImage = gson.toJson(allLocationSelectedPicture).replace("{","[").replace("}","]");

                //反馈
                feedBack(type, content, mImage);

                break;

            case R.id.tv_back://返回
                finish();
                break;
        }

    }

    private void feedBack(final String type, String describe, String image) {

        //验证
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast(application, "反馈类型不能为空");
            return;
        }

        if (TextUtils.isEmpty(describe)) {
            ToastUtil.showToast(application, "反馈描述不能为空");
            return;
        }
        // On success the confirmation dialog takes over navigation; on failure the server message
        // is shown and the form stays as it is.
        ApiService.apiService(application).feedBack(type, describe, image, new ApiListener<CommonResp>() {
            @Override
            public void onSuccess(CommonResp commonResp) {
                mFeedBackDialog.show();

            }

            @Override
            public void onFailure(CommonResp commonResp, String s) {
                ToastUtil.showToast(application, s);

            }
        });

    }

    private void popWindowFeedback() {

        // A new pop-up is inflated on every tap and stored in mPopupWindow, replacing the
        // reference to any earlier one, so onDestroy can only dismiss the latest.
        View content = LayoutInflater.from(this).inflate(R.layout.feedback_pop, null);

        DelayClickTextView tv_platform = content.findViewById(R.id.tv_platform);
        DelayClickTextView tv_wait_time = content.findViewById(R.id.tv_wait_time);

        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background together with outside-touchable and focusable lets a tap
        // outside the pop-up dismiss it; the window is placed below rl_feedback, shifted 600
        // pixels to the right.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(findViewById(R.id.rl_feedback), 600, 0);

        //平台卡顿
        tv_platform.setOnClickListener(view -> {
            // Each choice closes the pop-up and only updates the visible description label.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

            tvDescription.setText("平台卡顿");
        });

        //等待时间过长
        tv_wait_time.setOnClickListener(view -> {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            tvDescription.setText("等待时间过长");
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing pop-up keeps it from outliving the activity window; the null
        // check covers a pop-up that was never opened.
        if (null != mPopupWindow) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void initUI() {
        // Theme for the picker and preview screens opened later.
        themeId = R.style.picture_default_style;


        mTvTitle = findViewById(R.id.tv_title);
        mRv = findViewById(R.id.rv);
        tvDescription = findViewById(R.id.tv_description);
        mEtContent = findViewById(R.id.et_feedback);
        tvNum = findViewById(R.id.tv_num);

        mNoSlidingGridView = findViewById(R.id.no_sliding_gridView);

        // The order here fixes the positions the type adapter reports, and submit reads the name
        // by that index.
        mFeedBackTypes.add(new FeedBackType("视频播放卡顿"));
        mFeedBackTypes.add(new FeedBackType("呼叫等待时间过长"));
        mFeedBackTypes.add(new FeedBackType("支付问题"));
        mFeedBackTypes.add(new FeedBackType("账号与个人信息"));
        mFeedBackTypes.add(new FeedBackType("其它"));

        mFeedBackTypeAdapter = new FeedBackTypeAdapter();
        // The image grid shows at most three images plus an add tile handled by
        // onAddPicClickListener; tapping an image goes through changeAvatar to preview it.
        mAdapter = new GridImageAdapter(PlatformFeedbackActivity.this, R.layout.gv_item, onAddPicClickListener);

        mNoSlidingGridView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        mAdapter.setList(mSelectList);
        mAdapter.setSelectMax(3);
        mNoSlidingGridView.setAdapter(mAdapter);

        mRv.setLayoutManager(new GridLayoutManager(this, 2));

        mRv.setAdapter(mFeedBackTypeAdapter);
        mFeedBackTypeAdapter.setNewData(mFeedBackTypes);

        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                changeAvatar(position);
            }

            @Override
            public void remove(int position) {
                // Removing a grid item drops that image's uploaded key and its entry in the
                // accumulated selection.
                allLocationSelectedPicture.remove(mKeyByPath.remove(mAllSelectList.get(position).getCompressPath()));
                mAllSelectList.remove(position);
            }
        });

        mTvTitle.setText("平台反馈");

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the counter reacts and the text itself is not trimmed here: 45 characters
                // read "45/120", while 120 or more show "120/120" and raise a toast on every
                // change.
                if (charSequence.length() >= 120) {
                    ToastUtil.showToast(application, "不得超过120字");
                    tvNum.setText("120/120");
                } else {
                    tvNum.setText("" + charSequence.length() + "/120");
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mFeedBackTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Records the picked type and redraws the grid so the adapter can restyle the
                // chosen cell.
                mFeedBackTypeAdapter.setShowPosition(position);
                mFeedBackTypeAdapter.notifyDataSetChanged();

            }
        });


        //弹窗
        mFeedBackDialog = new FeedBackDialog(PlatformFeedbackActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去首页
                EventBus.getDefault().post(new HomeEvent(2));
                // The dialog's button posts HomeEvent(2) on the default EventBus before opening
                // MainActivity and closing this screen.
                Intent intent = new Intent(PlatformFeedbackActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    private void changeAvatar(final int position) {

        // Preview needs storage access. Only WRITE_EXTERNAL_STORAGE is requested, so openPicSelect
        // runs when the first granted permission matches it. A rationale case or a refusal ends
        // with a toast asking the user to enable it.
        PermissionManager.getInstance(this).checkMorePermission(new MorePermissionsCallBack() {
            @Override
            protected void permissionGranted(String... permissions) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    openPicSelect(position);
                }
            }

            @Override
            protected void permissionShouldShowRequestPermissionRationale(Permission permission) {
                ToastUtil.showToast(PlatformFeedbackActivity.this.application, "请先开启权限");
            }

            @Override
            protected void permissionRejected(Permission permission) {
                ToastUtil.showToast(PlatformFeedbackActivity.this.application, "您已拒绝手机存储权限,请先开启权限");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public void openPicSelect(int position) {
        // Does nothing while no image is held; position must be a valid index into
        // mAllSelectList.
        if (mAllSelectList.size() > 0) {
            LocalMedia media = mAllSelectList.get(position);
            String pictureType = media.getPictureType();
            // Per the case comments, 1 is image, 2 video and 3 audio; images preview the whole
            // list starting at position, while video and audio play the single compressed file.
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            switch (mediaType) {
                case 1:
                    // 预览图片
                    PictureSelector.create(PlatformFeedbackActivity.this).themeStyle(themeId).openExternalPreview(position, mAllSelectList);
                    break;
                case 2:
                    // 预览视频
                    PictureSelector.create(PlatformFeedbackActivity.this).externalPictureVideo(media.getCompressPath());
                    break;
                case 3:
                    // 预览音频
                    PictureSelector.create(PlatformFeedbackActivity.this).externalPictureAudio(media.getCompressPath());
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for the picker request is handled; a cancelled pick leaves
        // every list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    mSelectList = PictureSelector.obtainMultipleResult(data);
                    List<LocalMedia> added = new ArrayList<>();
                    for (LocalMedia media : mSelectList) {
                        if (!isAlreadySelected(media)) {
                            added.add(media);
                        }
                    }
                    mAllSelectList.addAll(added);

                    for (int i = 0; i < added.size(); i++) {
                        getToken(added.get(i).getCompressPath());
                    }

                    // New images from a non-empty result are appended to the grid; an empty
                    // result resets the grid to that empty list.
                    if (mSelectList.size() != 0) {
                        mAdapter.addlist(added);
                    } else {
                        mAdapter.setList(mSelectList);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Keys from successful uploads, in the order the uploads complete; submit serializes this
     * list.
     */
    private List<String> allLocationSelectedPicture = new ArrayList<>();

    private Map<String, String> mKeyByPath = new HashMap<>();

    private boolean isAlreadySelected(LocalMedia media) {
        for (LocalMedia selected : mAllSelectList) {
            if (TextUtils.equals(selected.getPath(), media.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void getToken(String path) {
        // Each call uploads one file with its own callback; a failed upload adds no key, so that
        // image is absent from the submitted list.
        UploadUtils tokenUtils = new UploadUtils() {
            @Override
            public void uploadSuccess(String key, String serviceUrl) {
                allLocationSelectedPicture.add(key);
                mKeyByPath.put(path, key);
            }

            @Override
            public void uploadFail() {
            }
        };
        tokenUtils.upload(application, path, "content");
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type) {
            // Opens an image-only gallery allowing one to three picks, with camera, compression
            // and preview; the current selection is passed in, and the result returns to
            // onActivityResult under request code 188.
            PictureSelector.create(PlatformFeedbackActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .glideOverride(160, 160)// glide 加载宽高
                    .withAspectRatio(16, 9)// 裁剪比例
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .selectionMedia(mSelectList)// 传入已选图片
                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                    .cropCompressQuality(90)// 裁剪压缩质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .forResult(188);//结果回调onActivityResult code
        }
    };

    @Override
    public void setOnClickListener() {
        // rl_feedback opens the type pop-up, tv_apply submits and tv_back closes; noDoubleClick
        // dispatches on these ids.
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

    }

}
