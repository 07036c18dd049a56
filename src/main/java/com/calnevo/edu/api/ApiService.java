/*
 * Wraps each backend request the app makes (accounts, short videos, question answering, live
 * classes, appointments and payments) in one method that builds a Retrofit Call from IApiService
 * and hands it, with the caller's ApiListener, to the shared Api's scheduler. A single instance is
 * created lazily from the first Application passed to apiService, and the Api and IApiService it
 * obtains are then reused by every call. Most methods forward their arguments unchanged. Some add
 * fixed values, hash a password with Md5Utils, or copy their parameters into a string map so
 * SignUtils can produce a signature sent with the request. Results reach callers only through the
 * listener, so each request method returns void.
 */
package com.calnevo.edu.api;

import com.calnevo.edu.api.resp.ActiveRespBean;
import com.calnevo.edu.api.resp.AddressBean;
import com.calnevo.edu.api.resp.AnswerBean;
import com.calnevo.edu.api.resp.BannerResp;
import com.calnevo.edu.api.resp.BindPhoneBean;
import com.calnevo.edu.api.resp.BuyShortVideoResp;
import com.calnevo.edu.api.resp.CharityIntroduceRespBean;
import com.calnevo.edu.api.resp.CicadaGoodsListResp;
import com.calnevo.edu.api.resp.CicadaRecordListResp;
import com.calnevo.edu.api.resp.ClassBeanDto;
import com.calnevo.edu.api.resp.CommonObjResp;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.api.resp.CreditRecordListResp;
import com.calnevo.edu.api.resp.DataClassListDto;
import com.calnevo.edu.api.resp.DayiBean;
import com.calnevo.edu.api.resp.DyZlb;
import com.calnevo.edu.api.resp.FeedBackDto;
import com.calnevo.edu.api.resp.FileTokenResp;
import com.calnevo.edu.api.resp.FinishBean;
import com.calnevo.edu.api.resp.HotLiveSearch;
import com.calnevo.edu.api.resp.HotTeacherSearch;
import com.calnevo.edu.api.resp.InputInfoBean;
import com.calnevo.edu.api.resp.InviteBean;
import com.calnevo.edu.api.resp.LiveCommentListBean;
import com.calnevo.edu.api.resp.LiveDetailBean;
import com.calnevo.edu.api.resp.LiveHomeBean;
import com.calnevo.edu.api.resp.LiveOrderBean;
import com.calnevo.edu.api.resp.LoginResp;
import com.calnevo.edu.api.resp.NoticeBean;
import com.calnevo.edu.api.resp.OrderStatusBean;
import com.calnevo.edu.api.resp.PayInfoResp;
import com.calnevo.edu.api.resp.QuitClassDto;
import com.calnevo.edu.api.resp.RecommendDto;
import com.calnevo.edu.api.resp.SaveOrderResp;
import com.calnevo.edu.api.resp.SelectDateDTO;
import com.calnevo.edu.api.resp.ServiceBean;
import com.calnevo.edu.api.resp.ShareInviteBean;
import com.calnevo.edu.api.resp.ShortVideoCommentListResp;
import com.calnevo.edu.api.resp.ShortVideoInfoResp;
import com.calnevo.edu.api.resp.ShortVideoListResp;
import com.calnevo.edu.api.resp.SignRecordResp;
import com.calnevo.edu.api.resp.SiteDto;
import com.calnevo.edu.api.resp.SolveQuestionBean;
import com.calnevo.edu.api.resp.SolveQuestionRecordDTO;
import com.calnevo.edu.api.resp.SolveQuestionTeacherLisrResp;
import com.calnevo.edu.api.resp.SubjectResp;
import com.calnevo.edu.api.resp.SysLiveDTO;
import com.calnevo.edu.api.resp.TDetailedAppointmentDto;
import com.calnevo.edu.api.resp.TDetailedAppointmentSelectDto;
import com.calnevo.edu.api.resp.TakeOrderBean;
import com.calnevo.edu.api.resp.TeacherBean;
import com.calnevo.edu.api.resp.TeacherInfoListResp;
import com.calnevo.edu.api.resp.TeacherInfoResp;
import com.calnevo.edu.api.resp.ThemeDto;
import com.calnevo.edu.api.resp.UpdateBean;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.api.resp.UserSolveQuestionListResp;
import com.calnevo.edu.api.resp.VideoBean;
import com.calnevo.edu.api.resp.VipGoodsListResp;
import com.calnevo.edu.api.resp.WeChatInfoBean;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseResp;
import com.calnevo.edu.utils.Md5Utils;
import com.calnevo.edu.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Unchecked warnings are silenced for the whole class because listeners are handed on raw to
 * scheduler and several String maps are recast through the raw Map type to Map<String, Object>.
 */
@SuppressWarnings("unchecked")
public class ApiService<T extends BaseResp> {


    /**
     * Request factory taken from the Api instance at construction; every public request method
     * calls exactly one of its methods to build the Call it schedules.
     */
    private IApiService iApiService;
    /**
     * Static so the Api bound by the first construction stays reachable from scheduler; it is
     * assigned only in the constructor.
     */
    private static Api api;
    /**
     * Lazily created single instance; null until apiService is first called.
     */
    private static ApiService apiService;

    /**
     * Private so instances come only through apiService; both fields it sets are read by every
     * request method, so a request cannot be made before this has run.
     */
    private ApiService(Application application) {
        api = Api.getInstance(application);
        iApiService = api.iApiService;
    }

    /**
     * Returns the stored instance once one exists, so the application argument only takes effect
     * on the first call; later calls with a different Application still get the instance bound to
     * the first one.
     */
    public static ApiService apiService(Application application) {
        if (apiService == null) {
            apiService = new ApiService(application);
        }
        return apiService;
    }

    /**
     * Single funnel for every request: the built Call and the listener go to Api.scheduler, which
     * runs the call and delivers the result; the listener is typed raw here, so any response bean
     * type fits.
     */
    private void scheduler(Call<T> observable, ApiListener apiListener) {
        api.scheduler(observable, apiListener);
    }

    public void getPhoneCode(String phone, ApiListener<CommonResp> listener) {
        scheduler(iApiService.getPhoneCode(phone), listener);
    }

    /**
     * Sends the fixed value 1 as the fourth argument after phone, code and registration id;
     * loginByPassword below does the same.
     */
    public void loginByPhone(String phone, final String phoneCode, String registerId, ApiListener<LoginResp> listener) {
        scheduler(iApiService.loginByPhone(phone, phoneCode, registerId, 1), listener);
    }

    /**
     * The password is forwarded exactly as given, unlike getForGetPwd and register, which hash
     * theirs with Md5Utils first, so callers must pass the form this endpoint expects.
     */
    public void loginByPassword(String phone, final String password, String registrationId, ApiListener<LoginResp> listener) {
        scheduler(iApiService.loginByPassword(phone, password, registrationId, 1), listener);
    }

    /**
     * Boxed Integer filters let a caller pass null for grade, subject, type, page number or page
     * size; the collect, attention-teacher and history list methods below take the same five boxed
     * arguments in the same order.
     */
    public void getSelectionShortList(Integer gradeId, Integer subjectId, Integer typeId, Integer pageNum, Integer pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getSelectionShortList(gradeId, subjectId, typeId, pageNum, pageSize), listener);
    }

    /**
     * Unlike the filtered list above, the classify id and paging values are primitive ints, so
     * none of them can be null.
     */
    public void getSelectionShortListByClass(int classifyId, int pageNum, int pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getSelectionShortListByClass(classifyId, pageNum, pageSize), listener);
    }

    public void newShortVideoList(int pageNum, int pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.newShortVideoList(pageNum, pageSize), listener);
    }

    public void getBanner(int bannerType, int addType, ApiListener<BannerResp> listener) {
        scheduler(iApiService.getBanner(bannerType, addType), listener);
    }

    public void getSubjectList(ApiListener<SubjectResp> listener) {
        scheduler(iApiService.getSubjectList(), listener);
    }

    public void getShortVideoInfo(int shortVideoId, ApiListener<ShortVideoInfoResp> listener) {
        scheduler(iApiService.getShortVideoInfo(shortVideoId), listener);
    }

    /**
     * The type argument is forwarded unchanged; likeShortVideo and collectTeacher take the same
     * id-plus-type shape.
     */
    public void collectShortVideo(int shortVideoId, int type, ApiListener<CommonResp> listener) {
        scheduler(iApiService.collectShortVideo(shortVideoId, type), listener);
    }

    public void likeShortVideo(int shortVideoId, int type, ApiListener<CommonResp> listener) {
        scheduler(iApiService.likeShortVideo(shortVideoId, type), listener);
    }

    public void getCollectVideoList(Integer gradeId, Integer subjectId, Integer typeId, Integer pageNum, Integer pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getCollectVideoList(gradeId, subjectId, typeId, pageNum, pageSize), listener);
    }

    public void attentionTeacherList(int pageNum, int pageSize, ApiListener<TeacherInfoListResp> listener) {
        scheduler(iApiService.attentionTeacherList(pageNum, pageSize), listener);
    }

    public void getAttentionTeacherShortVideo(Integer gradeId, Integer subjectId, Integer typeId, Integer pageNum, Integer pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getAttentionTeacherShortVideo(gradeId, subjectId, typeId, pageNum, pageSize), listener);
    }

    public void getShortVideoHistoryList(Integer gradeId, Integer subjectId, Integer typeId, Integer pageNum, Integer pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getShortVideoHistoryList(gradeId, subjectId, typeId, pageNum, pageSize), listener);
    }

    public void getShortVideoCommentList(int shortVideoId, int pageNum, int pageSize, ApiListener<ShortVideoCommentListResp> listener) {
        scheduler(iApiService.getShortVideoCommentList(shortVideoId, pageNum, pageSize), listener);
    }

    /**
     * Both values are forwarded unchanged, with no hashing applied here.
     */
    public void updatePassword(String password, String phoneCode, ApiListener<CommonResp> listener) {
        scheduler(iApiService.updatePassword(password, phoneCode), listener);
    }

    /**
     * Adds a level filter to the five list filters; getSolveCollectTeacherList and
     * getSolveQuestionTeacherList take the same six boxed arguments and differ only in the
     * IApiService method they call.
     */
    public void getOnlineTeacherList(Integer gradeId, Integer subjectId, Integer typeId,
                                     Integer level, Integer pageNum, Integer pageSize, ApiListener<SolveQuestionTeacherLisrResp> listener) {
        scheduler(iApiService.getOnlineTeacherList(gradeId, subjectId, typeId, level, pageNum, pageSize), listener);
    }

    public void getSolveCollectTeacherList(Integer gradeId, Integer subjectId, Integer typeId,
                                           Integer level, Integer pageNum, Integer pageSize, ApiListener<SolveQuestionTeacherLisrResp> listener) {
        scheduler(iApiService.getSolveCollectTeacherList(gradeId, subjectId, typeId, level, pageNum, pageSize), listener);
    }

    public void getSolveQuestionTeacherList(Integer gradeId, Integer subjectId, Integer typeId,
                                            Integer level, Integer pageNum, Integer pageSize, ApiListener<SolveQuestionTeacherLisrResp> listener) {
        scheduler(iApiService.getSolveQuestionTeacherList(gradeId, subjectId, typeId, level, pageNum, pageSize), listener);
    }

    public void getSignRecord(ApiListener<SignRecordResp> listener) {
        scheduler(iApiService.getSignRecord(), listener);
    }

    public void sign(ApiListener<CommonResp> listener) {
        // Takes nothing from the caller and always sends 0 to IApiService.sign.
        scheduler(iApiService.sign(0), listener);
    }

    public void getTeacherInfo(int teacherId, ApiListener<TeacherInfoResp> listener) {
        scheduler(iApiService.getTeacherInfo(teacherId), listener);
    }

    public void getTeacherVideoList(Integer teacherId, Integer pageNum, Integer pageSize, ApiListener<ShortVideoListResp> listener) {
        scheduler(iApiService.getTeacherVideoList(teacherId, pageNum, pageSize), listener);
    }

    public void getUserInfo(ApiListener<UserInfoResp> listener) {
        scheduler(iApiService.getUserInfo(), listener);
    }

    /**
     * Three updateUserInfo variants send different subsets of profile fields: this one sends all
     * nine, updateUserInfo2 only nickname, picture, grade and coordinates, and updateUserInfo3
     * everything except subjectLevel. Coordinates are primitive doubles, so they can never be
     * null.
     */
    public void updateUserInfo(String nickname, String pic, String gender, String birthday, String schoolName, Integer gradeId, String subjectLevel, double longitude, double latitude, ApiListener<CommonResp> listener) {
        scheduler(iApiService.updateUserInfo(nickname, pic, gender, birthday, schoolName, gradeId, subjectLevel, longitude, latitude), listener);
    }

    public void updateUserInfo2(String nickname, String pic, Integer gradeId, double longitude, double latitude, ApiListener<CommonResp> listener) {
        scheduler(iApiService.updateUserInfo2(nickname, pic, gradeId, longitude, latitude), listener);
    }

    public void updateUserInfo3(String nickname, String pic, String gender, String birthday, String schoolName, Integer gradeId,  double longitude, double latitude, ApiListener<CommonResp> listener) {
        scheduler(iApiService.updateUserInfo3(nickname, pic, gender, birthday, schoolName, gradeId, longitude, latitude), listener);
    }

    public void getCicadaGoods(ApiListener<CicadaGoodsListResp> listener) {
        scheduler(iApiService.getCicadaGoods(), listener);
    }

    /**
     * Signed request: the parameters are copied into a string map, SignUtils.signStr derives a
     * signature from that map, and the signature is sent with the same values. Values are
     * stringified with + "", so a step of 2 becomes "2", and a null step becomes "null" rather
     * than throwing.
     */
    public void zfbPay(String orderId, Integer step, ApiListener<PayInfoResp> listener) {
        // HashMap has no defined iteration order, so any ordering the signature depends on is left
        // to SignUtils.signStr.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("step", step + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.zfbPay(orderId, step, signStr), listener);
    }

    /**
     * Signed the same way as zfbPay; changing a key name or the string form of a value changes
     * what SignUtils.signStr receives, and with it the signature.
     */
    public void saveOrder(Integer cicadaGoodsId, Integer payType, ApiListener<SaveOrderResp> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("cicadaGoodsId", cicadaGoodsId + "");
        map.put("payType", payType + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.saveOrder(cicadaGoodsId, payType, signStr), listener);
    }

    public void getCicadaRecordList(Integer pageNum, Integer pageSize, ApiListener<CicadaRecordListResp> listener) {
        scheduler(iApiService.getCicadaRecordList(pageNum, pageSize), listener);
    }

    public void getCreditRecordList(Integer pageNum, Integer pageSize, ApiListener<CreditRecordListResp> listener) {
        scheduler(iApiService.getCreditRecordList(pageNum, pageSize), listener);
    }

    public void commentShortVideo(Integer shortVideoId, Integer score, String label, String comment, ApiListener<CommonResp> listener) {
        scheduler(iApiService.commentShortVideo(shortVideoId, score, label, comment), listener);
    }

    public void collectTeacher(final int teacherId, int type, ApiListener<CommonResp> listener) {
        scheduler(iApiService.collectTeacher(teacherId, type), listener);
    }

    /**
     * useShortVideo and buyShortVideo sign only the video id: an id of 42 puts the single entry
     * shortVideoId to "42" into the map before signing.
     */
    public void useShortVideo(Integer shortVideoId, ApiListener<CommonResp> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("shortVideoId", shortVideoId + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.useShortVideo(shortVideoId, signStr), listener);
    }

    public void buyShortVideo(Integer shortVideoId, ApiListener<BuyShortVideoResp> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("shortVideoId", shortVideoId + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.buyShortVideo(shortVideoId, signStr), listener);
    }

    /**
     * The bucket name is forwarded unchanged; the response bean carries whatever token the server
     * returns for it.
     */
    public void getFileToken(String bucket, ApiListener<FileTokenResp> listener) {
        scheduler(iApiService.getFileToken(bucket), listener);
    }

    /**
     * Five question fields are forwarded in this order, with the image given as a URL string
     * rather than file data.
     */
    public void submitQuestion(Integer teacherType, Integer teacherLevel, Integer gradeId, Integer subjectId, String questionImageUrl, ApiListener<CommonResp> listener) {
        scheduler(iApiService.submitQuestion(teacherType, teacherLevel, gradeId, subjectId, questionImageUrl), listener);
    }

    public void complanints(Integer teacherId, String solveQuestionRecordId, ApiListener<CommonResp> listener) {
        scheduler(iApiService.complanints(teacherId, solveQuestionRecordId), listener);
    }

    /**
     * The new password goes through Md5Utils.md5 before sending, so callers pass plain text;
     * register below does the same, while setPassword and fillPwd forward their md5 argument
     * unchanged.
     */
    public void getForGetPwd(String phone, String newPassword, String phoneCode, ApiListener<CommonResp> listener) {
        scheduler(iApiService.getForGetPwd(phone, Md5Utils.md5(newPassword), phoneCode), listener);
    }

    public void register(String phone, String newPassword, String phoneCode, ApiListener<CommonResp> listener) {
        scheduler(iApiService.register(phone, Md5Utils.md5(newPassword), phoneCode), listener);
    }

    public void feedBack(String typeName, String description, String image, ApiListener<CommonResp> listener) {
        scheduler(iApiService.feedBack(typeName, description, image), listener);
    }

    /**
     * Targets a teacher type and level, while addQuestion below targets a specific teacherId; both
     * send enableCloseCamera as a primitive int and yield InputInfoBean.
     */
    public void addQuestionTypeLevel(Integer teacherType, Integer teacherLevel, Integer gradeId, Integer subjectId, String imageView, String etContents, int enableCloseCamera, ApiListener<InputInfoBean> listener) {
        scheduler(iApiService.addQuestionTypeLevel(teacherType, teacherLevel, gradeId, subjectId, imageView, etContents, enableCloseCamera), listener);
    }

    public void getTakeOrder(ApiListener<TakeOrderBean> commonRespApiListener) {
        scheduler(iApiService.getTokeOrder(), commonRespApiListener);
    }

    public void fillPwd(String md5, ApiListener<CommonResp> commonRespApiListener) {
        scheduler(iApiService.fillPwd(md5), commonRespApiListener);
    }

    public void cancelOrder(String solveQuestionRecordId, ApiListener<CommonResp> commonRespApiListener) {
        scheduler(iApiService.cancelOrder(solveQuestionRecordId), commonRespApiListener);
    }

    public void addQuestion(int teacherId, Integer gradeIds, Integer subjectId, String imageView, String etContents, int enableCloseCamera, ApiListener<InputInfoBean> inputInfoBeanApiListener) {
        scheduler(iApiService.addQuestion(teacherId, gradeIds, subjectId, imageView, etContents, enableCloseCamera), inputInfoBeanApiListener);
    }

    /**
     * Paging is per teacher: the teacherId comes first, then page number and size.
     */
    public void getSolveQuestionCommentList(int teacherId, int pageNum, int pageSize, ApiListener<DayiBean> commonRespApiListener) {
        scheduler(iApiService.getSolveQuestionCommentList(teacherId, pageNum, pageSize), commonRespApiListener);
    }

    /**
     * The score is an int and the label a string; types is forwarded last as given.
     */
    public void getComment(int id, String comment, int score, String label, int types, ApiListener<CommonResp> commonRespApiListener) {
        scheduler(iApiService.getComment(id, comment, score, label, types), commonRespApiListener);
    }

    public void getThirdLogin(String openid, String registrationId, ApiListener<WeChatInfoBean> commonRespApiListener) {
        // Appends the fixed string "1" as the third argument after the openid and registration id.
        scheduler(iApiService.getThirdLogin(openid, registrationId, "1"), commonRespApiListener);
    }

    public void bindPhone(String phone, String code, ApiListener<BindPhoneBean> commonRespApiListener) {
        scheduler(iApiService.bindPhone(phone, code), commonRespApiListener);
    }

    public void search(int pageNum, int pageSize, String keyword, ApiListener<ShortVideoListResp> listener) {
        // Always sends 0 as the fourth argument after page number, page size and keyword.
        scheduler(iApiService.search(pageNum, pageSize, keyword, 0), listener);
    }

    /**
     * Unlike the payment methods, this does not build a signature: the caller must compute signStr
     * before calling and pass it in; the questionFinish overload taking signStr works the same
     * way.
     */
    public void orderFinish(String solveQuestionRecordId, int time, String signStr, ApiListener<CommonResp> listener) {
        scheduler(iApiService.orderFinish(solveQuestionRecordId, time, signStr), listener);
    }

    public void getOrderInfo(String solveQuestionRecordId, int userType, ApiListener<FinishBean> listener) {
        scheduler(iApiService.getOrderInfo(solveQuestionRecordId, userType), listener);
    }

    /**
     * All three identifiers are primitive ints and are forwarded in the order record id, user id,
     * room id.
     */
    public void deleteOrder(int solveQuestionRecordId, int userID, int roomId, ApiListener<CommonResp> listener) {
        scheduler(iApiService.deleteOrder(solveQuestionRecordId, userID, roomId), listener);
    }

    public void getShareAcquire(ApiListener<CommonResp> commonRespApiListener) {
        scheduler(iApiService.getShareAcquire(), commonRespApiListener);
    }

    /**
     * Version name, type and device type are forwarded unchanged, and the result arrives as
     * UpdateBean.
     */
    public void getUpdate(String verName, int type, int deviceType, ApiListener<UpdateBean> commonRespApiListener) {
        scheduler(iApiService.getUpdate(verName, type, deviceType), commonRespApiListener);
    }

    public void getServiceList(int pageNum, int pageSize, int userType, ApiListener<ServiceBean> serviceBeanApiListener) {
        scheduler(iApiService.getServiceList(pageNum, pageSize, userType), serviceBeanApiListener);
    }

    public void getOrderVideo(int pageNum, int pageSize, ApiListener<VideoBean> serviceBeanApiListener) {
        scheduler(iApiService.getOrderVideo(pageNum, pageSize), serviceBeanApiListener);
    }

    public void getUserSolveQuestionList(int pageNum, int pageSize, ApiListener<UserSolveQuestionListResp> serviceBeanApiListener) {
        scheduler(iApiService.getUserSolveQuestionList(pageNum, pageSize), serviceBeanApiListener);
    }


    public void getInviteList(int pageNum, int pageSize, @NotNull ApiListener<InviteBean> apiListener) {
        scheduler(iApiService.getInviteList(pageNum, pageSize), apiListener);
    }

    public void getAnswerList(int pageNum, int pageSize, String userId, @NotNull ApiListener<AnswerBean> apiListener) {
        scheduler(iApiService.getAnswerList(pageNum, pageSize, userId), apiListener);
    }

    public void getShareInvite(@NotNull ApiListener<ShareInviteBean> apiListener) {
        scheduler(iApiService.getShareInvite(), apiListener);
    }

    public void startRecord(int mSolveQuestionRecordId, int mRoomId, ApiListener<CommonResp> apiListener) {
        // Record id and room id are forwarded in that order, matching deleteOrder's
        // record-then-room order.
        scheduler(iApiService.startRecord(mSolveQuestionRecordId, mRoomId), apiListener);
    }

    public void getOrderStatus(int orderId, ApiListener<OrderStatusBean> commonRespApiListener) {
        scheduler(iApiService.getOrderStatus(orderId), commonRespApiListener);
    }

    public void setPassword(String md5, String phoneCode, ApiListener<CommonResp> commonRespApiListener) {
        scheduler(iApiService.setPassword(md5, phoneCode), commonRespApiListener);
    }

    public void getNotice(int notice, ApiListener<NoticeBean> noticeBeanApiListener) {
        scheduler(iApiService.getNotice(notice), noticeBeanApiListener);
    }

    /**
     * Both mType and type are forwarded after the paging values, mType first; swapping them here
     * would silently change the query.
     */
    public void getLiveData(int pageNum, int pageSize, int mType, int type, ApiListener<LiveHomeBean> commonRespApiListener) {
        scheduler(iApiService.getLiveData(pageNum, pageSize, mType, type), commonRespApiListener);
    }

    public void getLiveDetail(String mLiveId, ApiListener<LiveDetailBean> apiListener) {
        scheduler(iApiService.getLiveDetail(mLiveId), apiListener);
    }

    /**
     * Signed like saveOrder but with the live id under the key liveId: a live id of 7 and payType
     * 1 put "7" and "1" into the map.
     */
    public void saveLiveOrder(int mLiveId, int payType, ApiListener<LiveOrderBean> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("liveId", mLiveId + "");
        map.put("payType", payType + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.saveLiveOrder(mLiveId, payType, signStr), listener);
    }

    public void getLiveComment(int mLiveId, String comment,int score,String label, ApiListener<CommonResp> apiListener) {
        scheduler(iApiService.getLiveComment(mLiveId,comment, score, label), apiListener);
    }

    public void getCommentList(int toInt, int pageNum, int pageSize, ApiListener<LiveCommentListBean> apiListener) {
        scheduler(iApiService.getCommentList(toInt,pageNum, pageSize), apiListener);
    }

    /**
     * Signs four values; the map holds orderId, cicadaCount, type and step, all as strings.
     */
    public void Pay(String orderId, int cicadaCount, int step,int type, ApiListener<PayInfoResp> apiListener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cicadaCount", cicadaCount + "");
        map.put("type", type + "");
        map.put("step", step+"");
        String signStr = SignUtils.signStr(map);
        // The arguments reach IApiService.Pay in the order orderId, step, cicadaCount, type, which
        // differs from this method's own parameter order, so both orders must be kept in step when
        // either signature changes.
        scheduler(iApiService.Pay(orderId, step, cicadaCount, type,signStr), apiListener);
    }

    /**
     * Signs only orderId and cicadaCount; there is no step or type here, unlike Pay.
     */
    public void payCicada(String orderId, int cicadaCount, ApiListener<PayInfoResp> apiListener) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cicadaCount", cicadaCount + "");
        String signStr = SignUtils.signStr(map);
        scheduler(iApiService.payCicada(orderId, cicadaCount,signStr), apiListener);
    }

    public void liveCount(int liveId, @NotNull String device, @NotNull ApiListener<CommonResp> apiListener) {
        // Sends the literal "android" as the device value whatever device string is passed in.
        scheduler(iApiService.liveCount(liveId,"android"), apiListener);
    }

    public void orderApplyArbitrate(int solveQuestionRecordId, int time, ApiListener<CommonResp> commonRespApiListener) {
        // int overload with id then time in that order; the String overload at the end of the
        // class passes time first and then id.
        scheduler(iApiService.orderApplyArbitrate(solveQuestionRecordId, time), commonRespApiListener);
    }

    /**
     * The record id is a String here, while orderApplyArbitrate and startRecord take the record id
     * as an int.
     */
    public void getSolveQuestionInfo(String solveQuestionRecordId, ApiListener<SolveQuestionBean> apiListener) {
        scheduler(iApiService.getSolveQuestionInfo(solveQuestionRecordId), apiListener);
    }

    public void questionFinish(String solveQuestionRecordId, int time, String signStr, ApiListener<CommonResp> apiListener) {
        scheduler(iApiService.questionFinish(solveQuestionRecordId, time, signStr), apiListener);
    }

    /**
     * Overload without a signature: sends only id and time and yields CommonObjResp, whereas the
     * version above forwards a caller-built signature and yields CommonResp.
     */
    public void questionFinish(String solveQuestionRecordId, int time, ApiListener<CommonObjResp> apiListener) {
        scheduler(iApiService.questionFinish(solveQuestionRecordId, time), apiListener);
    }

    public void getMemberCicadaGoods(ApiListener<VipGoodsListResp> apiListener) {
        scheduler(iApiService.getMemberCicadaGoods(), apiListener);
    }

    public void queryUserPermission(ApiListener<UserPermissionBean> apiListener) {
        scheduler(iApiService.queryUserPermission(), apiListener);
    }

    public void activeCharityCard(String studentName, String studentIdNumber, String studentSchool, String studentClass, ApiListener<ActiveRespBean> listener) {
        // All four student fields are forwarded as given, in name, id number, school, class order.
        scheduler(iApiService.activeCharityCard(studentName, studentIdNumber, studentSchool, studentClass), listener);
    }

    public void getCharityIntroduce(ApiListener<CharityIntroduceRespBean> listener) {
        scheduler(iApiService.getCharityIntroduce(), listener);
    }

    public void getMyPartnerInfo(ApiListener<AddressBean> listener) {
        scheduler(iApiService.getMyPartnerInfo(), listener);
    }

    public void getDyZlb(ApiListener<DyZlb> listener) {
        scheduler(iApiService.getDyZlb(), listener);
    }

    public void homepageRecommendTeacher(int isMore,int pageNum, int pageSize,ApiListener<TeacherBean> listener){
        // The isMore value is sent as an int ahead of the paging values.
        scheduler(iApiService.homepageRecommendTeacher(isMore,pageNum,pageSize), listener);
    }

    public void searchTeacherList(String searchKey,int pageNum, int pageSize,ApiListener<TeacherBean> listener){
        scheduler(iApiService.searchTeacherList(searchKey,pageNum,pageSize), listener);
    }

    public void searchLiveList(String searchKey,int pageNum, int pageSize,ApiListener<LiveHomeBean> listener){
        scheduler(iApiService.searchLiveList(searchKey,pageNum,pageSize), listener);
    }
    public void getTeacherSearchRecommend(ApiListener<HotTeacherSearch> listener){
        scheduler(iApiService.getTeacherSearchRecommend(), listener);
    }

    public void getLiveSearchRecommend(ApiListener<HotLiveSearch> listener){
        scheduler(iApiService.getLiveSearchRecommend(), listener);
    }

    public void appointmentAnswering(int gradeId,String questionImageUrl,int isAllowedChangeTeachers,
                        String officeHours,int teacherId,String description, ApiListener<SolveQuestionRecordDTO> listener){
        // Forwards the six booking fields unchanged; officeHours is a string and
        // isAllowedChangeTeachers a primitive int, so neither is converted here.
        scheduler(iApiService.appointmentAnswering( gradeId, questionImageUrl, isAllowedChangeTeachers,
                officeHours, teacherId, description), listener);
    }

    public void sloveQuestionRecommendTeacher(ApiListener<TeacherBean> listener){
        scheduler(iApiService.sloveQuestionRecommendTeacher(), listener);
    }

    public void todayOnDutyTeacher(ApiListener<TeacherBean> listener){
        scheduler(iApiService.todayOnDutyTeacher(), listener);
    }

    public void getThemeList(String gradeId,  ApiListener<ThemeDto> listener){
        scheduler(iApiService.getThemeList(gradeId), listener);
    }

    /**
     * 获取直播课程
     * @param classId
     * @param listener
     */
    public void getClassDetailSysLive(String classId, ApiListener<SysLiveDTO> listener) {
        // Each class-detail lookup passes a fixed string after the class id: "3" here, "2" in
        // getClassDetailAppoint and "1" in getClassDetailSolveQuestion, alongside calling its own
        // IApiService method and response type.
        scheduler(iApiService.getClassDetailSysLive(classId,"3"), listener);
    }

    /**
     * 获取预约课程
     * @param classId
     * @param listener
     */
    public void getClassDetailAppoint(String classId, ApiListener<TDetailedAppointmentDto> listener) {
        scheduler(iApiService.getClassDetailAppoint(classId,"2"), listener);
    }

    /**
     * 获取互动课程
     * @param classId
     * @param listener
     */
    public void getClassDetailSolveQuestion(String classId, ApiListener<SolveQuestionRecordDTO> listener) {
        scheduler(iApiService.getClassDetailSolveQuestion(classId,"1"), listener);
    }

    /**
     * 选课
     * @param listener
     */
    public void selectAppointmentClass(  ApiListener<TDetailedAppointmentSelectDto> listener) {
        scheduler(iApiService.selectAppointmentClass( ), listener);
    }

    /**
     * 预约口语练习 流畅类型
     * @param officeHours
     * @param gradeId
     * @param themeId
     * @param isCustomTheme
     * @param teacherType
     * @param teacherId
     * @param listener
     */
    public void appointmentSpokePractice(String officeHours, int gradeId,
                                         int themeId,  String isCustomTheme,
                                         String teacherType, int teacherId, ApiListener<TDetailedAppointmentDto> listener) {
        // A teacherId of 0 or below is sent as null instead of a number, so 15 goes out as "15"
        // while 0 or -1 goes out as null; the fixed "2" is inserted right after gradeId.
        scheduler(iApiService.appointmentSpokePractice(officeHours, gradeId,"2", themeId, isCustomTheme,teacherType,teacherId > 0? String.valueOf(teacherId):null), listener);
    }

    /**
     * 预约口语练习 自定义
     * @param officeHours
     * @param gradeId
     * @param isCustomTheme
     * @param teacherType
     * @param teacherId
     * @param listener
     */
    public void appointmentSpokePracticeCustom(String officeHours, int gradeId,
                                               String isCustomTheme, String teacherType,
                                               int teacherId,  ApiListener<TDetailedAppointmentDto> listener) {
        // Same as appointmentSpokePractice without a themeId; the fixed "2" and the
        // teacherId-to-null rule are identical.
        scheduler(iApiService.appointmentSpokePracticeCustom(officeHours, gradeId,"2", isCustomTheme, teacherType,teacherId > 0? String.valueOf(teacherId):null), listener);
    }

    /**
     * 预约考前押密
     * @param officeHours
     * @param gradeId
     * @param examinationSite
     * @param teacherId
     * @param listener
     */
    public void appointmentExamSite(String officeHours, int gradeId, int examinationSite,
                                    int teacherId, ApiListener<TDetailedAppointmentDto> listener) {
        // Sends the fixed "1" after gradeId, not "2", and applies the same rule that a teacherId
        // of 0 or below becomes null.
        scheduler(iApiService.appointmentExamSite(officeHours, gradeId,"1", examinationSite,teacherId > 0? String.valueOf(teacherId):null), listener);

    }

    /**
     * 统计预约课程个数
     * @param listener
     */
    public void selectAllClassNums(ApiListener<SelectDateDTO> listener){
        scheduler(iApiService.selectAllClassNums(), listener);

    }

    /**
     * 预约课程
     * @param classType
     * @param pageNum
     * @param pageSize
     * @param listener
     */
    public void selectAllClass(String classType,int pageNum,  int pageSize,ApiListener<DataClassListDto> listener) {

        // Sends the fixed "3" ahead of the caller's classType, so callers choose only classType
        // and paging.
        scheduler(iApiService.selectAllClass( "3",classType,  pageNum,  pageSize), listener);
    }

    /**
     * 总课程
     * @param data
     * @param classStatus
     * @param listener
     */
    public void getAllCoursesDay(String data, String classStatus, ApiListener<ClassBeanDto> listener) {
        // Date and status strings are forwarded unchanged, with no parsing or validation here.
        scheduler(iApiService.getAllCoursesDay(data, classStatus), listener);

    }

    /**
     * 接口查询推荐老师
     * @param listener
     */
    public void recommend( ApiListener<RecommendDto> listener) {
        scheduler(iApiService.recommend(), listener);
    }

    /**
     * 查询老师标签
     * @param teacherId
     * @param listener
     */
    public void selectLabel(String teacherId,  ApiListener<RecommendDto> listener) {
        scheduler(iApiService.selectLabel(teacherId), listener);

    }
    /**
     * 查询考点
     * @param examid
     * @param listener
     */
    public void getSite(String examid,  ApiListener<SiteDto> listener) {
        scheduler(iApiService.getSite(examid), listener);
    }

    public void activeVipCard(String cardNum, String cardPwd,  ApiListener<CommonResp> apiListener) {
        // Card number and password are forwarded as given, with no hashing.
        scheduler(iApiService.activeVipCard(cardNum, cardPwd), apiListener);
    }

    /**
     * 退出登录
     * @param listener
     */
    public void logout(   ApiListener<LoginOutDto> listener) {
        scheduler(iApiService.logout( ), listener);
    }

    public void confirmByUserIdForTeacherId(Map<String, String> map,  ApiListener<BaseResp> listener) {
        // The String map is recast through the raw Map type to the Map<String, Object> that
        // IApiService takes; the cast copies nothing, so the caller's own map object is what
        // reaches IApiService.
        scheduler(iApiService.confirmByUserIdForTeacherId((Map<String, Object>) (Map) map), listener);

    }

    public void quitAnswer(Map<String, Object> map, ApiListener<QuitClassDto> listener) {
        // quitAnswer already takes Map<String, Object>, so no recast is needed.
        scheduler(iApiService.quitAnswer(map), listener);

    }

    public void satisfactionSurvey(Map<String, String> map, ApiListener<BaseResp> listener) {
        // Recast the same way as confirmByUserIdForTeacherId.
        scheduler(iApiService.satisfactionSurvey((Map<String, Object>) (Map) map), listener);

    }

    public void getFeedbackList(int pageNum,ApiListener<FeedBackDto> listener) {
        // Sends the fixed "0" first and a fixed page size of 10, so a caller controls only the
        // page number.
        scheduler(iApiService.getFeedbackList("0", pageNum,10), listener);
    }

    public void comment( String solveQuestionRecordId,  String comment,
                                String score,  String label,
                                String type,ApiListener<FeedBackDto> listener) {
        // All five fields, including score and type, are strings here, unlike getComment and
        // getLiveComment, which send the score as an int.
        scheduler(iApiService.comment(solveQuestionRecordId,comment,score,label,type), listener);
    }

    public void answerOrderFinish(String id, String time,  ApiListener<CommonResp> listener) {
        // answerOrderFinish and appointOrderFinish share the id-then-time string shape and yield
        // CommonResp; appointFinish below calls a different endpoint method and yields
        // CommonObjResp.
        scheduler(iApiService.answerOrderFinish(id, time), listener);
    }

    public void appointOrderFinish(String id, String time,  ApiListener<CommonResp> listener) {
        scheduler(iApiService.appointOrderFinish(id, time), listener);
    }

    public void appointFinish(String id, String time,  ApiListener<CommonObjResp> listener) {
        scheduler(iApiService.appointFinish(id, time), listener);
    }

    public void orderApplyArbitrateAppoint(int id, String time,  ApiListener<CommonResp> listener) {
        // Parses time to an int and sends it first, followed by the id turned into a string, so
        // time "90" with id 5 goes out as 90 and "5"; a non-numeric or empty time throws
        // NumberFormatException here before any request is built.
        scheduler(iApiService.orderApplyArbitrateAppoint(Integer.parseInt(time), "" + id), listener);
    }

    public void orderApplyArbitrate(String id, String time,  ApiListener<CommonResp> listener) {
        // Passes time before id, the reverse of this method's own parameter order; both stay
        // strings.
        scheduler(iApiService.orderApplyArbitrate(time, id), listener);
    }

}
