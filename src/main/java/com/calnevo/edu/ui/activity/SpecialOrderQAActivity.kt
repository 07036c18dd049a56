/*
 * Runs a screen where a student books a question-answering session. The student picks a grade, a
 * time, a description and up to six photos, then publishes the booking. The launch type passed to
 * jumpIn decides the title, which rows are visible, the price text and which submit path runs.
 * Each photo picked in the gallery is uploaded, and its URL is stored by grid position in mUrlMap.
 * Publishing validates the inputs, turns those URLs into a JSON list in position order and calls
 * appointmentAnswering. On success it shows a confirmation dialog that posts PublishSuccessEvent
 * and closes the screen.
 */
package com.calnevo.edu.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.calnevo.edu.R
import com.calnevo.edu.adapter.TeacherJumpBean
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.SolveQuestionRecordDTO
import com.calnevo.edu.application.Application
import com.calnevo.edu.base.BaseActivity
import com.calnevo.edu.event.PublishSuccessEvent
import com.calnevo.edu.popup.BasePopup
import com.calnevo.edu.popup.TimePopup
import com.calnevo.edu.utils.GradeUtils
import com.calnevo.edu.utils.Locautils
import com.calnevo.edu.utils.ToastUtil
import com.calnevo.edu.utils.UploadUtils
import com.calnevo.edu.utils.permissions.MorePermissionsCallBack
import com.calnevo.edu.utils.permissions.PermissionManager
import com.calnevo.edu.view.DialogUtils
import com.calnevo.edu.view.FullyGridLayoutManager
import com.calnevo.edu.view.GridImageAdapter
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions.Permission
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_special_orader_q_a.*

import org.greenrobot.eventbus.EventBus

class SpecialOrderQAActivity : BaseActivity() {

    private lateinit var mAdapter: GridImageAdapter
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        // With position 2 the gallery allows at most 4 more picks, so with setSelectMax(6) the
        // grid stays capped at six images; result code 188 is matched in onActivityResult.
        override fun onAddPicClick(position: Int) {
            // 进入相册
            PictureSelector.create(this@SpecialOrderQAActivity)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(6 - position)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .glideOverride(600, 200)// 应用于glide，参数是override(width,height)大小
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .imageFormat(".JPEG")// 拍照保存图片格式后缀
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步false或异步true 压缩
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .openClickSound(false)// 是否开启点击声音 true or false
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .forResult(188) //结果回调onActivityResult code
        }

    }
    /**
     * Grade band read from the teacher's label: 0 gives primary grades, 1 gives junior-high
     * grades, and -1 (the default, also used for any other label) gives all nine.
     */
    private var mLevel: Int = -1
    /**
     * Maps each grid position to its uploaded image URL; keys sort ascending, so iterating keys
     * yields URLs in grid order.
     */
    var mUrlMap = TreeMap<Int, String>(Comparator { o1, o2 -> o1.compareTo(o2!!) })
    /**
     * Rebuilt from mUrlMap on every submit; it is cleared first, so repeated taps never duplicate
     * URLs.
     */
    private val allLocationSelectedPicture: MutableList<String> by lazy { mutableListOf<String>() }

    private lateinit var mTimePopup: TimePopup

    private lateinit var mGradePopup: BasePopup
    private lateinit var levelList: MutableList<String>
    private var dialog: DialogUtils? = null
    /**
     * Sent to the server as 1 when rb_select is checked and 0 otherwise.
     */
    private var isAllowedChangeTeachers: Int = 0
    /**
     * Empty until the time popup accepts a future time; both submit paths refuse to continue while
     * it is empty.
     */
    private lateinit var officeHours: String
    private lateinit var description: String
    private var gradeId: Int = 0
    private var teacherId: Int = 0
    private lateinit var questionImageUrl: String
    /**
     * Replaced in initUI by the JUMP_KEY extra; this value decides the title, the visible rows and
     * which submit path publish uses.
     */
    private var mCurrentType = ANSWER_QUESTIONS_APPOINTMENT
    private var teacherJumpBean: TeacherJumpBean? = null

    private lateinit var mSignUpSuccess: DialogUtils
    private lateinit var mSignUpView: View
    private lateinit var mSignUpPlayTime: TextView

    companion object {
        const val JUMP_KEY = "jump_key"
        const val JUMP_BUNDLE = "jump_bundle"
        const val KEY_TEACHER = "key_teacher"
        const val ANSWER_QUESTIONS_APPOINTMENT = "answer_questions_appointment"
        const val ORDER_ANSWER_MESSAGE = "order_answer_message"
        const val INSTANT_ANSWER_MESSAGE = "instant_answer_message"
        /**
         * Callers must put a TeacherJumpBean under KEY_TEACHER in bundle for
         * ANSWER_QUESTIONS_APPOINTMENT, because initUI reads it back from JUMP_BUNDLE.
         */
        fun jumpIn(context: Context, type: String, bundle: Bundle) {
            val jumpIntent = Intent(context, SpecialOrderQAActivity::class.java)
            jumpIntent.putExtra(JUMP_KEY, type)
            jumpIntent.putExtra(JUMP_BUNDLE, bundle)
            context.startActivity(jumpIntent)
        }
    }

    override fun setOnClickListener() {

    }

    override fun noDoubleClick(v: View?) {

    }

    override fun layoutId(): Int = R.layout.activity_special_orader_q_a

    override fun initUI() {
        // levelList, description and officeHours must be set before initPopup runs, because
        // initPopup fills levelList and hands it to the grade popup.
        levelList = mutableListOf()
        description = ""
        officeHours = ""

        initPopup()
        initDialog()

        mCurrentType = intent.getStringExtra(JUMP_KEY)
        gradeId = application.gradeId


        if (mCurrentType == ANSWER_QUESTIONS_APPOINTMENT) {
            teacherJumpBean =
                (intent.getBundleExtra(JUMP_BUNDLE).getSerializable(KEY_TEACHER)) as TeacherJumpBean?
            if (teacherJumpBean == null) {
                return
            }
            tv_teacher_select.text = teacherJumpBean!!.name
            tv_money.text = teacherJumpBean!!.price.toString()
            teacherId = teacherJumpBean!!.teacherId
            // The label is parsed as a JSON array of strings and only its first entry is checked:
            // "初中" selects the junior-high band, "小学" the primary band, and anything else, or an
            // empty list, leaves mLevel at -1.
            var level = JSONArray.parseArray(teacherJumpBean!!.label, String::class.java)
            if ("初中" == level?.firstOrNull()) {
                mLevel = 1
            } else if ("小学" == level?.firstOrNull()) {
                mLevel = 0
            }

        } else if (mCurrentType == ORDER_ANSWER_MESSAGE) {
            teacherJumpBean =
                (intent.getBundleExtra(JUMP_BUNDLE).getSerializable(KEY_TEACHER)) as TeacherJumpBean?
            teacherJumpBean?.let { teacherId = it.teacherId }
        }

        tv_left_money.text = Locautils.getInfoInt("user_left_money").toString()
        tvBack.setOnClickListener { finish() }
        //创建recyclerView显示Picture
        gv_photo.layoutManager = FullyGridLayoutManager(this, 3)

        mAdapter = GridImageAdapter(this, R.layout.gv_item_input, onAddPicClickListener)
        mAdapter.setList(mSelectList)
        gv_photo.adapter = mAdapter
        mAdapter.setSelectMax(6)
        tv_publish.setOnClickListener {
            when (mCurrentType) {
                ANSWER_QUESTIONS_APPOINTMENT -> {
                    submit()
                }
                ORDER_ANSWER_MESSAGE -> {
                    submitOrder()
                }
            }

        }
        mAdapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                changeAvatar(position)
            }

            override fun remove(index: Int) {
                // Indexes are shifted down after a removal so that mUrlMap keys keep matching grid
                // positions. For example, with keys 0,1,2, removing 1 moves key 2 to 1. The keys
                // are copied with toList first so the map is not changed while its key view is
                // being iterated. Ascending order makes 2→1 happen before 3→2, so no URL is
                // overwritten.
                if (index < allLocationSelectedPicture.size) {
                    allLocationSelectedPicture.removeAt(index)
                }
                mUrlMap.remove(index)
                mUrlMap.tailMap(index).keys.toList().forEach { mUrlMap[it - 1] = mUrlMap.remove(it)!! }
                mlocalList.removeAt(index)
                mAdapter.notifyDataSetChanged()
            }

        })
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // At 30 or more characters the counter turns red and shows (30/30); this listener
                // does not trim the text, so description still takes the whole input.
                if (s.length >= 30) {
                    ToastUtil.showToast(application, "问题描述不可超过30字")
                    tv_et_num.setTextColor(Color.parseColor("#E52121"))
                    tv_et_num.text = "(30/30)"
                } else {
                    tv_et_num.setTextColor(Color.parseColor("#D9D9D9"))
                    tv_et_num.text = "(" + s.length + "/30)"
                }
                description = et_content.text.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        rl_select_grade.setOnClickListener { showSelectGrade() }
        rl_select_time.setOnClickListener { showSelectTime() }


        tvTitle.text = getDayiTitle()
        // Runs after the teacher values are filled in: tv_money shows the named teacher's price
        // per minute for ANSWER_QUESTIONS_APPOINTMENT and a fixed 20 for ORDER_ANSWER_MESSAGE.
        showView()
        // Runs again now that mLevel is known; initPopup filled levelList earlier while mLevel was
        // still -1.
        getLeveListSource()
    }

    private fun submitOrder() {
        // Validation order is time, then description, then pictures; the first check that fails
        // shows a toast and stops the call.
        isAllowedChangeTeachers = if (rb_select.isChecked) 1 else 0
        if (TextUtils.isEmpty(officeHours)){
            ToastUtil.showToast(application, "添加正确的时间")
            return
        }
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast(application, "添加问题描述")
            return
        }
        // Collects the URLs of finished uploads in ascending position order. A photo whose upload
        // has not reported success, or has failed, has no entry and is left out.
        val mentrightMap = mUrlMap.keys
        val it = mentrightMap.iterator()
        allLocationSelectedPicture?.clear()
        while (it.hasNext()) {
            val key = it.next()
            allLocationSelectedPicture.add("" + mUrlMap[key])
        }
        if (allLocationSelectedPicture.size == 0) {
            ToastUtil.showToast(application, "图片不能空")
            return
        }
        val gson = Gson()
        // Gson turns the string list into a JSON array text, which is sent as questionImageUrl.
        val text = gson.toJson(allLocationSelectedPicture)

        questionImageUrl = text.replace("{", "[").replace("}", "]")
        ApiService.apiService(application).appointmentAnswering(gradeId, questionImageUrl, isAllowedChangeTeachers,
            officeHours,  teacherId, description, object : ApiListener<SolveQuestionRecordDTO> {
                override fun onSuccess(res: SolveQuestionRecordDTO) {
                    // When the response has no data, the server's resultMsg is shown instead of
                    // the dialog.
                    if (res.data == null) {
                        ToastUtil.showToast(this@SpecialOrderQAActivity, res.resultMsg)
                    } else{
                        showSuccess(res)
                    }
                }

                override fun onFailure(e: SolveQuestionRecordDTO?, errMsg: String) {
                    ToastUtil.showToast(this@SpecialOrderQAActivity,errMsg)
                }

            })

    }

    /**
     * Same checks and request as submitOrder. The difference is that a response without data shows
     * nothing here, because showSuccess returns early.
     */
    private fun submit() {
        isAllowedChangeTeachers = if (rb_select.isChecked) 1 else 0
        val mentrightMap = mUrlMap.keys
        val it = mentrightMap.iterator()
        if (TextUtils.isEmpty(officeHours)){
            ToastUtil.showToast(application, "添加正确的时间")
            return
        }
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast(application, "添加问题描述")
            return
        }
        allLocationSelectedPicture.clear()
        while (it.hasNext()) {
            val key = it.next()
            allLocationSelectedPicture.add("" + mUrlMap[key])
        }
        if (allLocationSelectedPicture.size == 0) {
            ToastUtil.showToast(application, "图片不能空")
            return
        }
        val gson = Gson()
        val text = gson.toJson(allLocationSelectedPicture)

        questionImageUrl = text.replace("{", "[").replace("}", "]")
        ApiService.apiService(application).appointmentAnswering(gradeId, questionImageUrl, isAllowedChangeTeachers,
            officeHours,  teacherId, description, object : ApiListener<SolveQuestionRecordDTO> {
                override fun onSuccess(res: SolveQuestionRecordDTO) {
                    showSuccess(res)
                }

                override fun onFailure(e: SolveQuestionRecordDTO?, errMsg: String) {
                    ToastUtil.showToast(this@SpecialOrderQAActivity,errMsg)
                }

            })
    }

    private fun showSuccess(res: SolveQuestionRecordDTO) {
        // Reformats the server's officeHours string into a "MM月dd日 HH:mm" label for the dialog.
        if (res.data ==null) return
        val resBean = res.data
        val officeHours = resBean.officeHours
        val time = DateTimeUtil.stringToTime(officeHours)
        val mDateFormat1 = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        val showTime = mDateFormat1.format(Date(time))
        // Any dialog from an earlier publish is dismissed first, so two confirmation dialogs never
        // stack.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        dialog = DialogUtils.Builder(this)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_publish_success)
            .addViewOnclick(R.id.tv_back_home, View.OnClickListener {
                EventBus.getDefault().post(PublishSuccessEvent())
                dialog!!.dismiss()
                finish()
            })
            .settext("上课时间：$showTime", R.id.tv_play_time)
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()
        dialog?.show()
    }

    private fun initDialog() {
        // Builds a non-cancellable dialog whose button closes it only after the push checkbox is
        // checked; otherwise it shows a toast.
        mSignUpSuccess = DialogUtils.Builder(this)
            .gravity(Gravity.CENTER)
            .view(R.layout.dialog_sign_up_success)
            .addViewOnclick(
                R.id.tv_i_know,
                View.OnClickListener {
                    val isOpen = mSignUpView.findViewById<CheckBox>(R.id.cb_open_living_push)
                    if (isOpen.isChecked) {
                        mSignUpSuccess.dismiss()
                    } else {
                        ToastUtil.showToast(this, "请先勾选推送")
                    }
                })
            .style(R.style.Dialog_NoAnimation)
            .cancelable(false)
            .build()
        // The dialog's view exists only after build, so the checkbox and play-time lookups must
        // come after it.
        mSignUpView = mSignUpSuccess.view
        mSignUpPlayTime = mSignUpView.findViewById(R.id.tv_play_time_start)
    }

    private fun initPopup() {
        // Called while mLevel is still -1, so at this point levelList holds all nine grades.
        getLeveListSource()
        tv_grade_select.text =
            application?.gradeId?.let { GradeUtils.getGrade(it) }
        mGradePopup = object : BasePopup(this, "选择年级", levelList) {
            // The gradeId parameter shadows the field, so the field is set through the activity's
            // qualified this.
            override fun selectText(itemCourse: String, gradeId: Int) {
                this@SpecialOrderQAActivity.gradeId = gradeId
                tv_grade_select.text = itemCourse
                mGradePopup.dissmiss()
            }
        }

        mTimePopup = object : TimePopup(this, 0) {
            override fun selectTime(day: String?, hour: String?, minute: String?, time: Long) {
                // Times earlier than now are rejected and officeHours is left as it was. An
                // accepted time is stored as "yyyy-MM-dd HH:mm:ss" for the request, while the
                // label shows only day, hour and minute.
                if (System.currentTimeMillis() > time) {
                    ToastUtil.showToast(this@SpecialOrderQAActivity, "请选择合理的时间")
                    return
                }
                officeHours = DateTimeUtil.longToString(time, "yyyy-MM-dd HH:mm:ss")
                Log.d("orderqa", "officeHours = $officeHours")
                tv_time_select.text = "$day $hour:$minute"
                mTimePopup.dissmiss()
            }
        }
    }

    private fun showSelectGrade() {
        // Both popups are anchored to tvBack.
        mGradePopup.show(tvBack)
    }

    private fun showSelectTime() {
        mTimePopup.show(tvBack)
    }

    private fun getLeveListSource() {
        levelList.clear()
        // mLevel 0 gives six primary grades, 1 gives three junior-high grades, and any other value
        // gives all nine in order.
        if (mLevel == 0) {
            levelList.add("一年级")
            levelList.add("二年级")
            levelList.add("三年级")
            levelList.add("四年级")
            levelList.add("五年级")
            levelList.add("六年级")
        } else if (mLevel == 1) {
            levelList.add("初一")
            levelList.add("初二")
            levelList.add("初三")
        } else {
            levelList.add("一年级")
            levelList.add("二年级")
            levelList.add("三年级")
            levelList.add("四年级")
            levelList.add("五年级")
            levelList.add("六年级")
            levelList.add("初一")
            levelList.add("初二")
            levelList.add("初三")
        }
    }

    /**
     * Holds only the most recent gallery result.
     */
    private var mSelectList: MutableList<LocalMedia> = mutableListOf()

    /**
     * Collects every picked photo across gallery visits, minus those removed in the grid; upload
     * keys and preview positions index into it.
     */
    private val mlocalList: MutableList<LocalMedia> by lazy { mutableListOf<LocalMedia>() }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick with code 188 is handled; a cancelled pick leaves the grid and
        // URLs untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 // 图片选择结果回调
                -> {
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    mSelectList = PictureSelector.obtainMultipleResult(data)
                    mlocalList!!.addAll(mSelectList)
                    // A non-empty pick clears all stored URLs, and every photo is then uploaded
                    // again below. For example, 2 earlier photos plus 3 new ones give 5 uploads
                    // keyed 0 to 4.
                    if (mSelectList!!.size != 0) {
                        if (allLocationSelectedPicture != null) {
                            allLocationSelectedPicture!!.clear()
                        }
                        mUrlMap.clear()
                        mAdapter.addlist(mSelectList)
                    } else {
                        mAdapter.setList(mSelectList)
                    }
                    for (i in 0 until mlocalList!!.size) {
                        // compress(true) was requested from the picker, so the compressed file's
                        // path is the one uploaded.
                        val path = mlocalList!!.get(i).compressPath

                        getToken(path, i)
                    }
                    mAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
    }

    private fun getToken(path: String, i: Int) {
        val uploadUtils = object : UploadUtils() {
            override fun uploadSuccess(url: String, filePath: String) {
                // The key is the position captured when the upload started, so results that come
                // back in any order still land in grid order.
                mUrlMap.put(i, Application.IMAGEURL + url)
            }

            override fun uploadFail() {

            }
        }
        // On failure nothing is stored, so that position is missing from the next submit.
        uploadUtils.upload(application, path, "cert")
    }


    private fun changeAvatar(position: Int) {
        // Asks for external storage write permission and previews the tapped photo only once it is
        // granted; a refusal or a rationale request only shows a toast.
        PermissionManager.getInstance(this).checkMorePermission(
            object : MorePermissionsCallBack() {
                override fun permissionRejected(permission: Permission) {
                    ToastUtil.showToast(application, "您已拒绝手机存储权限,请先开启权限")
                }

                override fun permissionGranted(vararg permission: String) {
                    // 已授权
                    if ("android.permission.WRITE_EXTERNAL_STORAGE" == permission[0]) {
                        openPicSelect(position)
                    }
                }

                override fun permissionShouldShowRequestPermissionRationale(permission: Permission) {
                    ToastUtil.showToast(application, "请先开启权限")
                }
            },
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )

    }

    /**
     * 预览已选图片
     *
     * @param position
     */
    fun openPicSelect(position: Int) {
        // With no photos there is nothing to preview; otherwise position must be a valid index
        // into mlocalList.
        if (mlocalList.size <= 0) {
            return
        }
        val media = mlocalList!!.get(position)
        val pictureType = media.pictureType
        val mediaType = PictureMimeType.pictureToVideo(pictureType)
        // Only entries the picker classifies as images (pictureToVideo returns 1) open in the
        // external preview; other media types do nothing.
        if (mediaType == 1) {
            // 预览图片
            PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, mlocalList)
        }
    }

    /**
     * An unknown or missing type falls back to the appointment title.
     */
    private fun getDayiTitle() = when (mCurrentType) {
        ANSWER_QUESTIONS_APPOINTMENT -> {
            "指定预约答疑"
        }
        ORDER_ANSWER_MESSAGE -> {
            "预约答疑信息"
        }
        INSTANT_ANSWER_MESSAGE -> {
            "即时答疑信息"
        }
        else -> "指定预约答疑"
    }

    private fun showView() {
        // Type-specific layout: the appointment type shows the teacher's price and hides
        // rl_select. The instant type also hides the teacher and time rows. The order type hides
        // the teacher row and shows a price of 20. Both priced types show 300 in tv_freeze_money.
        when (mCurrentType) {
            ANSWER_QUESTIONS_APPOINTMENT -> {
                tv_money.text = "* " + teacherJumpBean!!.price
                tv_freeze_money.text = "300"
                rl_select.visibility = View.GONE
            }
            INSTANT_ANSWER_MESSAGE -> {
                rl_select_teacher.visibility = View.GONE
                rl_select_time.visibility = View.GONE
                rl_select.visibility = View.GONE
            }
            ORDER_ANSWER_MESSAGE -> {
                rl_select_teacher.visibility = View.GONE
                rl_select.visibility = View.GONE
                tv_money.text = "* 20"
                tv_freeze_money.text = "300"

            }
        }

    }
}
