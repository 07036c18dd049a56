/*
 * Shows the signed-in user's profile page: avatar, name, birthday, balance, activity counts and a
 * menu list, with links to other screens. Each resume starts two independent requests. The
 * user-info reply fills the views, caches values through Locautils, toggles the welfare row and
 * rebuilds the menu adapter. The permission reply sets the recharge texts and stores the result in
 * the static Application.userPermissionBean. Views are assigned in initUI and read by every later
 * callback, so initUI must run before them. An image picked for the avatar comes back through
 * onActivityResult, is uploaded, and is then saved to the profile.
 */
package com.calnevo.edu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevo.edu.R;
import com.calnevo.edu.adapter.MeMenuAdapter;
import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseFragment;
import com.calnevo.edu.ui.activity.ActiveCardActivity;
import com.calnevo.edu.ui.activity.ActiveVipActivity;
import com.calnevo.edu.ui.activity.AnsweringActivity;
import com.calnevo.edu.ui.activity.InviteActivity;
import com.calnevo.edu.ui.activity.MineVipActivity;
import com.calnevo.edu.ui.activity.PlatformFeedbackActivity;
import com.calnevo.edu.ui.activity.RechargeVipActivity;
import com.calnevo.edu.ui.activity.ServiceActivity;
import com.calnevo.edu.ui.activity.SetActivity;
import com.calnevo.edu.ui.activity.ShareRecordActivity;
import com.calnevo.edu.ui.activity.SignInActivity;
import com.calnevo.edu.ui.activity.UserInfoActivity;
import com.calnevo.edu.ui.activity.VideoListActivity;
import com.calnevo.edu.ui.activity.WalletActivity;
import com.calnevo.edu.utils.ImageLoad;
import com.calnevo.edu.utils.Locautils;
import com.calnevo.edu.utils.PhotoUtils;
import com.calnevo.edu.utils.ToastUtil;
import com.calnevo.edu.utils.UploadUtils;
import com.calnevo.edu.view.DialogUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.text.DecimalFormat;
import java.util.List;

public class MeFragment extends BaseFragment {
    private ImageView ivPic, ivSet;
    private RecyclerView rv;
    private MeMenuAdapter meMenuAdapter;
    private TextView tvName, tvSignIn, tvBirthday, btnMineVip, btnRechargeVip, tvCicada, tvNotice, tvGet, tvRechargeVip;
    private LinearLayout llInvite, llGet, llVideo, llAnswering, llZlb, llMineVip, llRechargeVip;
    /**
     * Built once in initUI and reused. The tv_get click shows it only when it exists and is not
     * already on screen.
     */
    private DialogUtils mActiveNeedDialog;
    private TextView mTvInviteCount;
    private TextView mTvDayiCount;
    private TextView mTvVideoCount;
    /**
     * Copied from each user-info reply and passed to the MeMenuAdapter constructor when the menu
     * is rebuilt.
     */
    private int mMessageNotReadCount;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the avatar and name from cached Locautils values, so the page shows something
        // before the network reply in onResume replaces them.
        ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), ivPic);
        tvName.setText(Locautils.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two requests are independent and their replies can arrive in either order; each one
        // writes only its own views.
        loadUserInfo();
        checkPermission();
        // Unlike onActivityCreated, this reloads the cached avatar only when a URL is stored, so
        // an empty value leaves the current image in place.
        if (!TextUtils.isEmpty(Locautils.getPic())) {
            ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), ivPic);
        }

    }

    private void loadUserInfo() {
        ApiService.apiService(application).getUserInfo(new ApiListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp userInfoResp) {
                final UserInfoResp.DataBean data = userInfoResp.getData();
                if (data != null) {
                    // Only a non-null data block is handled; when data is null, the views, cache
                    // and menu keep their previous state.
                    mMessageNotReadCount = userInfoResp.getData().getUserInfo().getMessageNotReadCount();
                    UserInfoResp.DataBean.UserInfoBean userInfo = data.getUserInfo();
                    tvName.setText(userInfo.getNickname());
                    tvBirthday.setText(userInfo.getBirthday());

                    // Caches only balanceCicadas. The displayed total below, also saved as
                    // "user_left_money", adds the gift balance to it.
                    Locautils.saveCica(data.getUserFinancial().getBalanceCicadas());
                    Locautils.savePic(userInfo.getPic());
                    Locautils.savePhone(userInfo.getPhone());
                    Locautils.saveShareUrl(userInfo.getQrCodeUrl());
                    //是不是公益用户
                    Locautils.setInfo("user_active_charity", data.getUserInfo().getIsCharityUserCertify());
                    //是不是公益大使
                    Locautils.setInfo("user_active", data.getUserInfo().getIsCharityUser());

                    //判断是否是vip
                    Locautils.setInfoString("user_vip_flag", "0");
                    // The flag was just reset to "0" and turns "1" only when this nested reply
                    // grants permission. Until the reply arrives, and after a failure or a denial,
                    // readers of "user_vip_flag" see "0".
                    ApiService.apiService(application).queryUserPermission(new ApiListener<UserPermissionBean>() {
                        @Override
                        public void onSuccess(UserPermissionBean userPermissionBean) {
                            if (userPermissionBean != null && userPermissionBean.data.permission) {
                                Locautils.setInfoString("user_vip_flag", "1");
                            }
                        }

                        @Override
                        public void onFailure(UserPermissionBean userPermissionBean, String errMsg) {
                            ToastUtil.showToast(application, errMsg);
                        }
                    });

                    // The welfare row shows only when IsCharityUser is 1 and IsCharityUserCertify
                    // is 0. For example, 1 and 0 shows it, while 1 and 1 or 0 and 0 hide it. Its
                    // tv_get link opens mActiveNeedDialog.
                    if (data.getUserInfo().getIsCharityUser() == 1 && data.getUserInfo().getIsCharityUserCertify() == 0)
                        llGet.setVisibility(View.VISIBLE);
                    else
                        llGet.setVisibility(View.GONE);
                    ImageLoad.loadNetCircleCrop(application, userInfo.getPic(), ivPic);
                    DecimalFormat df = new DecimalFormat("#.##");

                    // Appending "" turns each numeric count into the text the TextView shows, so 7
                    // becomes "7".
                    mTvInviteCount.setText(data.getInviteCount() + "");
                    mTvDayiCount.setText(data.getUserFinancial().getSolveQuestionCount() + "");
                    mTvVideoCount.setText(data.getUserFinancial().getShortVideoCount() + "");

                    // Both balances are added before the sum is cast to int, so only the fractional
                    // part of the total is dropped; 3.7 plus 2.6 shows 6. The same sum is shown
                    // here and saved under "user_left_money".
                    int restMoney = (int) (data.getUserFinancial().getBalanceCicadas() + data.getUserFinancial().getBalanceGiveCicadas());
                    tvCicada.setText(restMoney + "");
                    Locautils.setInfo("user_left_money", restMoney);
                    // A new adapter is made on every successful reply, so the menu always carries
                    // the latest unread count. Positions 0 to 5 each open one activity; any other
                    // position does nothing.
                    meMenuAdapter = new MeMenuAdapter(mMessageNotReadCount) {
                        @Override
                        public void onClickMenu(int position) {
                            //用户认证 后台审核
                            if (position == 0) {
                                startActivity(new Intent(application, ActiveVipActivity.class));
                                //个人信息
                            } else if (position == 1) {
                                Intent userInfo = new Intent(application, UserInfoActivity.class);
                                startActivity(userInfo);
                                //钱包
                            } else if (position == 2) {
                                Intent userInfo = new Intent(application, WalletActivity.class);
                                startActivity(userInfo);
                            } else if (position == 3) {
                                Intent shareIntent = new Intent(application, ShareRecordActivity.class);
                                startActivity(shareIntent);
                            } else if (position == 4) {
                                //客服
                                Intent userInfo = new Intent(application, ServiceActivity.class);
                                startActivity(userInfo);
                            } else if (position == 5) {
                                //平台建议
                                Intent userInfo = new Intent(application, PlatformFeedbackActivity.class);
                                startActivity(userInfo);
                            }
                        }
                    };
                    // The layout manager and adapter are set again on each reply, which replaces
                    // the previous menu rather than adding to it.
                    rv.setLayoutManager(new LinearLayoutManager(application));
                    rv.setAdapter(meMenuAdapter);
                }
            }

            @Override
            public void onFailure(UserInfoResp userInfoResp, String errMsg) {
                ToastUtil.showToast(application, errMsg);
            }
        });
    }

    private void checkPermission() {
        // The reply is stored in the static Application.userPermissionBean, including a null
        // reply, and the field is cleared on failure. Other screens reading it see the result of
        // the latest resume.
        ApiService.apiService(application).queryUserPermission(new ApiListener<UserPermissionBean>() {
            @Override
            public void onSuccess(UserPermissionBean userPermissionBean) {
                Application.userPermissionBean = userPermissionBean;
                // With permission, the button offers renewal and the label shows the card type
                // from the reply. Without it, or when the reply is null, both views get the
                // default purchase texts.
                if (userPermissionBean != null && userPermissionBean.data.permission) {
                    btnRechargeVip.setText("立即续费");
                    tvRechargeVip.setText(userPermissionBean.data.getCordTypeStr() + "");
                } else {
                    tvRechargeVip.setText("月卡,季卡");
                    btnRechargeVip.setText("立刻购卡");
                }
            }

            @Override
            public void onFailure(UserPermissionBean userPermissionBean, String errMsg) {
                // Failure sets the same default texts as a denied reply, so the recharge area
                // never keeps a stale "renew" state after an error.
                Application.userPermissionBean = null;
                ToastUtil.showToast(application, errMsg);
                tvRechargeVip.setText("月卡,季卡");
                btnRechargeVip.setText("立刻购卡");
            }
        });

    }

    @Override
    public int layoutId() {
        return R.layout.me_fragment;
    }

    @Override
    public void noDoubleClick(View v) {
        // Dispatches by view id for the twelve views registered in setOnClickListener. Any other
        // id falls through without action.
        switch (v.getId()) {
            case R.id.tvSignIn:
                Intent signIn = new Intent(application, SignInActivity.class);
                startActivity(signIn);
                break;
            case R.id.ivSet:
                Intent set = new Intent(application, SetActivity.class);
                startActivity(set);
                break;
            case R.id.ivPic:
                // Passes the host activity so the avatar picker can report its result back through
                // onActivityResult.
                PhotoUtils.changeAvatar(getActivity(), "", false);
                break;
            case R.id.tv_get:
                if (mActiveNeedDialog != null && !mActiveNeedDialog.isShowing())
                    mActiveNeedDialog.show();
                break;
            case R.id.llInvite:
                Intent invite = new Intent(application, InviteActivity.class);
                startActivity(invite);
                break;
            case R.id.llVideo:
                Intent video = new Intent(application, VideoListActivity.class);
                startActivity(video);
                break;
            case R.id.llAnswering:
                Intent answer = new Intent(application, AnsweringActivity.class);
                startActivity(answer);
                break;
            // Opens the same WalletActivity as menu position 2.
            case R.id.llZlb:
                Intent userInfo = new Intent(application, WalletActivity.class);
                startActivity(userInfo);
                break;
            // The row and the button share one case, so both open the same screen; the recharge
            // pair below works the same way.
            case R.id.llMineVip:
            case R.id.btnMineVip:
                Intent intentMineVip = new Intent(application, MineVipActivity.class);
                startActivity(intentMineVip);
                break;
            case R.id.llRechargeVip:
            case R.id.btnRechargeVip:
                Intent intentRechargeVip = new Intent(application, RechargeVipActivity.class);
                startActivity(intentRechargeVip);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 is handled. An empty selection does nothing, and with several
        // items only the first one's compressed path is uploaded.
        if (requestCode == 188) {
            // 图片选择结果回调
            final List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia.size() != 0) {
                // uploadSuccess sends the new avatar URL to the server and updates the local cache
                // only after the server accepts it. A failed upload is silently ignored and leaves
                // the old avatar.
                UploadUtils uploadUtils = new UploadUtils() {

                    @Override
                    public void uploadSuccess(final String fileKey, String filePath) {
                        {
                            // Only the picture URL and the cached longitude and latitude are sent,
                            // and the other profile fields are passed as null. The URL is
                            // Application.IMAGEURL followed by the returned file key, the same
                            // string cached on success.
                            ApiService.apiService(application).updateUserInfo(null, Application.IMAGEURL + fileKey, null, null, null, null, null, Locautils.getLongitude(), Locautils.getLatitude(), new ApiListener<CommonResp>() {
                                @Override
                                public void onSuccess(CommonResp commonResp) {
                                    // Caching before reloading makes the avatar shown here match
                                    // what onResume and onActivityCreated later read back from
                                    // Locautils.
                                    Locautils.savePic(Application.IMAGEURL + fileKey);
                                    ImageLoad.loadNetCircleCrop(application,Locautils.getPic(),ivPic);
                                }

                                @Override
                                public void onFailure(CommonResp commonResp, String errMsg) {
                                    ToastUtil.showToast(application, errMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void uploadFail() {

                    }
                };
                // Uploads under the "cert" folder name with the application context, independent
                // of the fragment's lifetime.
                uploadUtils.upload(application, localMedia.get(0).getCompressPath(), "cert");
            }
        }
    }

    @Override
    public void initUI(View view) {
        // Every view field used by the callbacks is assigned here. tvNotice is assigned but never
        // written in this class.
        ivPic = view.findViewById(R.id.ivPic);

        tvName = view.findViewById(R.id.tvName);
        tvBirthday = view.findViewById(R.id.tvBirthday);
        rv = view.findViewById(R.id.rv);
        tvSignIn = view.findViewById(R.id.tvSignIn);
        ivSet = view.findViewById(R.id.ivSet);
        tvCicada = view.findViewById(R.id.tv_cicada);
        mTvInviteCount = view.findViewById(R.id.tv_invite_count);
        mTvDayiCount = view.findViewById(R.id.tv_dayi_count);
        mTvVideoCount = view.findViewById(R.id.tv_video_count);

        llInvite = view.findViewById(R.id.llInvite);
        llVideo = view.findViewById(R.id.llVideo);
        llAnswering = view.findViewById(R.id.llAnswering);
        llZlb = view.findViewById(R.id.llZlb);
        llMineVip = view.findViewById(R.id.llMineVip);
        llRechargeVip = view.findViewById(R.id.llRechargeVip);
        btnRechargeVip = view.findViewById(R.id.btnRechargeVip);
        btnMineVip = view.findViewById(R.id.btnMineVip);
        tvNotice = view.findViewById(R.id.tvNotice);
        tvGet = view.findViewById(R.id.tv_get);
        tvRechargeVip = view.findViewById(R.id.tvRechargeVip);
        llGet = view.findViewById(R.id.ll_get);

        // The dialog is not cancelable, so it closes only through its two buttons. The activate
        // button opens ActiveCardActivity with an empty Bundle and then dismisses the dialog; the
        // other button only dismisses it.
        mActiveNeedDialog = new DialogUtils.Builder(this.getActivity())
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_public_user_welfare)
                .addViewOnclick(R.id.iv_to_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = ActiveCardActivity.Companion.makeIntent(getContext(), new Bundle());
                        startActivity(intent);
                        mActiveNeedDialog.dismiss();
                    }
                }).addViewOnclick(R.id.iv_no_need, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActiveNeedDialog.dismiss();
                    }
                })
                .style(R.style.Dialog_NoAnimation)
                .cancelable(false)
                .build();
    }

    @Override
    public void setOnClickListener() {
        // Registers this fragment as the listener for exactly the views noDoubleClick handles.
        // llGet itself is not registered, so only its tv_get text reacts.
        tvSignIn.setOnClickListener(this);
        ivSet.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        llInvite.setOnClickListener(this);
        llVideo.setOnClickListener(this);
        llAnswering.setOnClickListener(this);
        llZlb.setOnClickListener(this);
        llMineVip.setOnClickListener(this);
        llRechargeVip.setOnClickListener(this);
        btnMineVip.setOnClickListener(this);
        btnRechargeVip.setOnClickListener(this);
        tvGet.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
