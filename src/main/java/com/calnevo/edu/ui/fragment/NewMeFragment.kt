/*
 * Builds the user's profile tab. setView first creates three info dialogs, then connects each tap
 * target to one of three actions: opening another activity, changing the avatar or showing a
 * dialog. Each onResume sends two independent requests. One fills in the name, school and grade,
 * the header images, the balance count and the welfare banner. The other switches between the
 * member and non-member header blocks. The callbacks cache results in Locautils or Application and
 * return early once the view is gone, and avatar changes come back through onActivityResult, which
 * uploads the chosen image.
 */
package com.calnevo.edu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.CommonResp
import com.calnevo.edu.api.resp.UserInfoResp
import com.calnevo.edu.api.resp.UserPermissionBean
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.consts.GradeEnum
import com.calnevo.edu.ui.activity.ActiveCardActivity
import com.calnevo.edu.ui.activity.DayiRecordActivity
import com.calnevo.edu.ui.activity.NewSignInActivity
import com.calnevo.edu.ui.activity.PlatformFeedbackActivity
import com.calnevo.edu.ui.activity.RechargeActivity
import com.calnevo.edu.ui.activity.RechargeVipActivity
import com.calnevo.edu.ui.activity.RecommendTeacherActivity
import com.calnevo.edu.ui.activity.ServiceActivity
import com.calnevo.edu.ui.activity.SetActivity
import com.calnevo.edu.ui.activity.ShareRecordActivity
import com.calnevo.edu.ui.activity.StudyInterestFootActivity
import com.calnevo.edu.ui.activity.UserInfoActivity
import com.calnevo.edu.utils.ImageLoad
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.PhotoUtils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.UploadUtils
import com.calnevo.edu.view.DialogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import java.text.DecimalFormat
import java.text.NumberFormat

class NewMeFragment : BasicFragment() {

    /**
     * Built once in initDialog, like the two fields below. They are lateinit, so any use before
     * setView runs would throw.
     */
    private lateinit var mActiveNeedDialog: DialogUtils
    private lateinit var mStudyScore: DialogUtils
    private lateinit var mZlbQuestionDialog: DialogUtils

    override fun layoutId(): Int {
        return R.layout.fragment_new_me
    }

    override fun setView(savedInstanceState: Bundle?) {
        // initDialog must run first because the click handlers set up next read the lateinit
        // dialog fields. requireView in initClick also needs the layout from layoutId to be
        // inflated already.
        initDialog()
        initClick()
    }

    private fun initDialog() {
        // Both cancel flags are off, so back presses and outside touches do nothing here. Its two
        // buttons are the only way to close it.
        mActiveNeedDialog = DialogUtils.Builder(activity)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_public_user_welfare)
            .addViewOnclick(R.id.iv_to_active, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the activation screen with an empty bundle and then closes the dialog,
                    // so the dialog is already gone when the user comes back to this tab.
                    val intent = ActiveCardActivity.makeIntent(context, Bundle())
                    startActivity(intent)
                    mActiveNeedDialog.dismiss()
                }
            })
            .addViewOnclick(R.id.iv_no_need, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mActiveNeedDialog.dismiss()
                }
            })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()

        // This dialog has no button handlers. It closes only by back press or by a touch outside,
        // since both cancel flags are true.
        mZlbQuestionDialog = DialogUtils.Builder(activity)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_zlb_question)
            .style(R.style.Dialog_NoAnimation)
            .cancelable(true)
            .cancelTouchout(true)
            .build()

        // Shared by the growth value row and its question icon. The dismiss view, a back press and
        // an outside touch all close it.
        mStudyScore = DialogUtils.Builder(activity)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_study_score)
            .addViewOnclick(R.id.dismiss,object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    mStudyScore.dismiss()
                }
            })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(true)
            .cancelTouchout(true)
            .build()
    }

    /**
     * Every handler here either starts an activity, starts an avatar change or shows a dialog.
     * None of them reads server data, so taps work before loadUserInfo has returned.
     */
    private fun initClick() {

        requireView().findViewById<TextView>(R.id.tv_pay_attention_teacher).setOnClickListener {
            jumpToAttentionTeacher()
        }

        // 邀请有礼
        requireView().findViewById<TextView>(R.id.tv_invite_gift).setOnClickListener {
            val shareIntent = Intent(activity, ShareRecordActivity::class.java)
            startActivity(shareIntent)
        }

        // 平台反馈
        requireView().findViewById<TextView>(R.id.tv_question_feed_back).setOnClickListener {
            val userInfo = Intent(application, PlatformFeedbackActivity::class.java)
            startActivity(userInfo)
        }

        // 消息中心
        requireView().findViewById<TextView>(R.id.tv_message_center).setOnClickListener {
            val userInfo = Intent(application, ServiceActivity::class.java)
            startActivity(userInfo)
        }

        // 答疑记录
        requireView().findViewById<TextView>(R.id.tv_dayi_record).setOnClickListener {
            // Starts the screen from the host activity and does nothing if the fragment is
            // detached, unlike the handlers that call startActivity on the fragment directly.
            activity?.let { activity ->
                activity.startActivity(Intent(activity,DayiRecordActivity::class.java))
            }
        }

        // 查看个人信息
        requireView().findViewById<ImageView>(R.id.iv_user_info_more).setOnClickListener {
            val userInfo = Intent(application, UserInfoActivity::class.java)
            startActivity(userInfo)
        }

        // The basic and member header blocks each carry their own copy of these controls, and
        // checkPermission toggles which block is shown. Each pair therefore gets identical
        // handlers.
        requireView().findViewById<ImageView>(R.id.iv_user_info_more_level).setOnClickListener {
            val userInfo = Intent(application, UserInfoActivity::class.java)
            startActivity(userInfo)
        }


        // 去设置
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            val set = Intent(application, SetActivity::class.java)
            startActivity(set)
        }

        // 签到日历
        requireView().findViewById<TextView>(R.id.tv_sign_calendar).setOnClickListener {
           val signIn = Intent(application, NewSignInActivity::class.java)
            startActivity(signIn)
        }

        // 修改头像
        requireView().findViewById<ImageView>(R.id.iv_user_header).setOnClickListener {
            // Both header images start the same avatar change. A result carrying
            // PictureConfig.CHOOSE_REQUEST is what onActivityResult uploads.
            PhotoUtils.changeAvatar(activity, "", false)
        }
        requireView().findViewById<ImageView>(R.id.iv_user_header_level).setOnClickListener {
            PhotoUtils.changeAvatar(activity, "", false)
        }

        //  学习成长值
        requireView().findViewById<RelativeLayout>(R.id.rl_study_grade).setOnClickListener {
            // The isShowing guard stops a second tap from calling show on a dialog that is already
            // on screen. The same guard is repeated for every info dialog below.
            if(!mStudyScore.isShowing) {
                mStudyScore.show()
            }

        }

        // 自领宝收益说明
        requireView().findViewById<RelativeLayout>(R.id.rl_zlb_charge).setOnClickListener {
            if(!mZlbQuestionDialog.isShowing) {
                mZlbQuestionDialog.show()
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_zlb_charge_question).setOnClickListener {
            if(!mZlbQuestionDialog.isShowing) {
                mZlbQuestionDialog.show()
            }
        }

        // 学习成长值说明
        requireView().findViewById<ImageView>(R.id.iv_study_score_question).setOnClickListener {
            if(!mStudyScore.isShowing) {
                mStudyScore.show()
            }
        }

        // 开通会员
        requireView().findViewById<TextView>(R.id.tv_open_vip).setOnClickListener {
            // Opening and renewing a membership both lead to the same recharge screen.
            startActivity(Intent(application,RechargeVipActivity::class.java))
        }

        // 续费会员
        requireView().findViewById<TextView>(R.id.tv_xufei).setOnClickListener {
            startActivity(Intent(application,RechargeVipActivity::class.java))
        }

        // 激活
        requireView().findViewById<TextView>(R.id.active_now).setOnClickListener {
            if (mActiveNeedDialog != null) {
                if (!mActiveNeedDialog.isShowing) {
                    mActiveNeedDialog.show()
                }
            }
        }


        // 必测足迹
        requireView().findViewById<TextView>(R.id.tv_must_test_foot).setOnClickListener {
            activity?.let { activity ->
                activity.startActivity(Intent(activity,StudyInterestFootActivity::class.java))
            }
        }

        // 自领宝充值
        requireView().findViewById<TextView>(R.id.tv_zlb_charge).setOnClickListener {
            val mIntent = Intent(activity, RechargeActivity::class.java)
            startActivity(mIntent)
        }
    }

    /**
     * Puts the single extra jump_type, with value pay_attention, into the bundle handed to
     * RecommendTeacherActivity.makeIntent.
     */
    private fun jumpToAttentionTeacher() {
        val bundle = Bundle()
        bundle.putString("jump_type", "pay_attention")
        val jump = RecommendTeacherActivity.makeIntent(activity, bundle)
        startActivity(jump)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so changes made in screens opened from this tab
        // show up on return. The two requests are independent and may finish in either order.
        loadUserInfo()
        checkPermission()
    }

    override fun loadData() {

    }

    private fun loadUserInfo() {
        ApiService.apiService(application).getUserInfo(object : ApiListener<UserInfoResp> {
            override fun onSuccess(data: UserInfoResp?) {
                // The response can arrive after the view is destroyed, when requireView would
                // throw. Because this return comes before the Locautils writes, nothing is cached
                // in that case either.
                if (this@NewMeFragment.view == null) return
                // A null response or a null data body skips every update without a message, and
                // the previous values stay on screen.
                data?.data?.let {
                    val userInfo = it.userInfo
                    requireView().findViewById<TextView>(R.id.tv_user_name_1).text = userInfo.nickname
                    requireView().findViewById<TextView>(R.id.tv_user_name_1_level).text = userInfo.nickname

                    val userFinancial = it.userFinancial
                    Locautils.saveCica(userFinancial.balanceCicadas)
                    // Cached in Locautils for later reads, including the stored picture that
                    // onActivityResult reloads after an upload.
                    Locautils.savePic(userInfo.pic)
                    Locautils.savePhone(userInfo.phone)
                    Locautils.saveShareUrl(userInfo.qrCodeUrl)
                    Locautils.setInfo("user_active_charity", it.userInfo.isCharityUserCertify)
                    Locautils.setInfo("user_active", it.userInfo.isCharityUser)

                    // The flag is reset to 0 before each permission query, so a failed or
                    // still-running query leaves it at 0. Only a successful reply with permission
                    // true sets it to 1. This nested query runs alongside the one started by
                    // checkPermission.
                    Locautils.setInfoString("user_vip_flag", "0")
                    ApiService.apiService(application).queryUserPermission(object  : ApiListener<UserPermissionBean>{
                        override fun onSuccess(data: UserPermissionBean) {
                            if(data.data.permission) {
                                Locautils.setInfoString("user_vip_flag", "1")
                            }
                        }

                        override fun onFailure(data: UserPermissionBean?, errMsg: String?) {
                            ToastUtil.showToast(application,errMsg)
                        }
                    })

                    // rl_get is visible only when isCharityUser is 1 and isCharityUserCertify is
                    // 0. For example, 1 and 0 shows it, 1 and 1 hides it, and 0 with any certify
                    // value hides it.
                    if (it.userInfo.isCharityUser == 1) {
                        if (it.userInfo.isCharityUserCertify == 0) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_get).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_get).visibility = View.GONE
                        }
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_get).visibility = View.GONE
                    }

                    var progressBar: ProgressBar = requireView().findViewById<ProgressBar>(R.id.progressbar_vip)
                    progressBar.progress = 750

                    var gradeName = "-"
                    // The loop never breaks, so if several entries share the gradeId, the last one
                    // wins. With no match the dash stays.
                    for(gradeEnum in GradeEnum.values()) {
                        if(userInfo.gradeId == gradeEnum.gradeId) {
                            gradeName = gradeEnum.gradeName
                        }
                    }
                    var schoolName = "-"
                    if(!TextUtils.isEmpty(it.userInfo.schoolName)) {
                        schoolName = it.userInfo.schoolName
                    }
                    // Both headers get the same text. With an empty school name and an unknown
                    // gradeId it reads "- | -".
                    requireView().findViewById<TextView>(R.id.tv_school_grade).text = schoolName+" | "+gradeName
                    requireView().findViewById<TextView>(R.id.tv_school_grade_level).text = schoolName + " | " + gradeName

                    ImageLoad.loadNetCircleCrop(application, userInfo.pic, requireView().findViewById(R.id.iv_user_header_level))
                    ImageLoad.loadNetCircleCrop(application, userInfo.pic, requireView().findViewById(R.id.iv_user_header))

                    val format: NumberFormat = DecimalFormat("#.##")
                    // The stored remaining balance and the displayed count are the sum of both
                    // balances, truncated by toInt after adding, so 12.7 and 3.9 give 16.
                    Locautils.setInfo("user_left_money", (it.userFinancial.balanceCicadas + it.userFinancial.balanceGiveCicadas).toInt())
                    requireView().findViewById<TextView>(R.id.tv_user_zlb_num).text = (it.userFinancial.balanceCicadas + it.userFinancial.balanceGiveCicadas).toInt().toString()
                }

            }

            override fun onFailure(data: UserInfoResp?, errMsg: String?) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the image picker's request code is handled. An empty selection does nothing, and
        // when several items come back, only the first one's compressed path is uploaded.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val localMedia = PictureSelector.obtainMultipleResult(data)
            if (localMedia.size != 0) {
                object : UploadUtils() {
                    override fun uploadSuccess(fileKey: String, filePath: String) {
                        // Only the avatar field carries a value: the upload prefix joined with the
                        // returned file key. The other profile fields are passed as null, and the
                        // stored longitude and latitude are converted to Double and sent along.
                        ApiService.apiService(application).updateUserInfo(null, Application.IMAGEURL + fileKey, null, null, null, null, null, Locautils.getLongitude().toDouble(), Locautils.getLatitude().toDouble(), object : ApiListener<CommonResp> {
                            override fun onSuccess(data: CommonResp?) {
                                // Saved before the view check, so the stored picture matches the
                                // server even when the view is gone. Both headers then load from
                                // that stored value rather than from the local file.
                                Locautils.savePic(Application.IMAGEURL + fileKey)
                                if (this@NewMeFragment.view == null) return
                                ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), requireView().findViewById(R.id.iv_user_header))
                                ImageLoad.loadNetCircleCrop(application, Locautils.getPic(), requireView().findViewById(R.id.iv_user_header_level))
                            }

                            override fun onFailure(data: CommonResp?, errMsg: String?) {
                                ToastUtil.showToast(application,errMsg)
                            }
                        })
                    }

                    /**
                     * UploadUtils has already shown the failure message; the old avatar stays.
                     */
                    override fun uploadFail() {

                    }
                }.upload(application, localMedia[0].compressPath, "cert")
            }
        }
    }

    private fun checkPermission() {
        ApiService.apiService(application).queryUserPermission(object : ApiListener<UserPermissionBean> {
            override fun onSuccess(data: UserPermissionBean) {
                // Stored before the view check, so Application.userPermissionBean is updated even
                // when the view is gone. The failure branch sets it to null instead.
                Application.userPermissionBean = data
                if (this@NewMeFragment.view == null) return
                // Shows the first ten characters of expireTime followed by the suffix. It is set
                // before the branch, and the member branch sets it again from the stored copy.
                requireView().findViewById<TextView>(R.id.tv_vip_out_time).text = data.data?.expireTime?.substring(0,10) + "(到期)"
                // permission true shows the member header block and hides the basic one, and false
                // does the reverse. After a successful reply exactly one of the two blocks is
                // visible.
                if (data.data.permission) {
                    requireView().findViewById<LinearLayout>(R.id.ll_user_info_level_high).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_user_info_1).visibility = View.GONE
                    if (Application.userPermissionBean != null && Application.userPermissionBean.data != null) {
                        requireView().findViewById<TextView>(R.id.tv_vip_out_time).text = Application.userPermissionBean.data.expireTime.substring(0,10) + "(到期)"
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_user_info_1).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_user_info_level_high).visibility = View.GONE
                }
            }

            override fun onFailure(data: UserPermissionBean?, errMsg: String?) {
                // A failure leaves both header blocks as they were. It only clears the shared copy
                // and shows the error message.
                Application.userPermissionBean = null
                ToastUtil.showToast(application, errMsg)
            }
        })
    }
}
