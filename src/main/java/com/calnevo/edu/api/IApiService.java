/*
 * Declares the client's HTTP API as a Retrofit service interface, where each method binds one
 * endpoint path and HTTP verb to a Call whose reply the configured converter reads into the named
 * response class. Callers get an implementation from a Retrofit instance, then execute or enqueue
 * each returned Call; declaring or calling a method here sends nothing by itself. Form POST
 * methods put their @Field and @FieldMap values into an x-www-form-urlencoded body, while GET
 * methods put @Query values into the URL. Several paths are declared more than once with different
 * field sets or response classes, so the method a caller picks decides both which keys go out and
 * how the reply is parsed. The interface holds no state of its own.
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
import com.calnevo.edu.api.resp.TeacherLabel;
import com.calnevo.edu.api.resp.ThemeDto;
import com.calnevo.edu.api.resp.UpdateBean;
import com.calnevo.edu.api.resp.UserInfoResp;
import com.calnevo.edu.api.resp.UserPermissionBean;
import com.calnevo.edu.api.resp.UserSolveQuestionListResp;
import com.calnevo.edu.api.resp.VideoBean;
import com.calnevo.edu.api.resp.VipGoodsListResp;
import com.calnevo.edu.api.resp.WeChatInfoBean;
import com.calnevo.edu.base.BaseResp;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IApiService<T extends BaseResp> {

    /**
     * The keys sent are exactly the snake_case names card_num and card_password, unlike the
     * camelCase keys elsewhere. The getCall declaration that follows uses a path starting with a
     * slash, which Retrofit resolves from the host root of the base URL and so drops any path the
     * base URL carries. It returns Call<Object>, so its reply has no typed bean and callers read
     * values from whatever structure the converter produces. The login methods after it always
     * send client, because it is a primitive int.
     */
    @FormUrlEncoded
    @POST("user/card/userCard/effect")
    Call<CommonResp> activeVipCard(@Field("card_num") String card_num,
                                   @Field("card_password") String card_password);
    //获取微信token
    @GET("/sns/oauth2/access_token")
    Call<Object> getCall(@Query("appid") String appid,
                         @Query("code") String code,
                         @Query("grant_type") String grant_type,
                         @Query("secret") String secret);
    // 密码登录
    @FormUrlEncoded
    @POST("login/password")
    Call<LoginResp> loginByPassword(@Field("phone") String phone,
                                    @Field("password") String password,
                                    @Field("registrationId") String registrationId,
                                    @Field("client") int client);

    // 第三方登录
    @FormUrlEncoded
    @POST("login/thirdLogin")
    Call<WeChatInfoBean> getThirdLogin(
                                       @Field("openId") String openId,
                                       @Field("registrationId") String registrationId,
                                       @Field("thirdLoginType") String thirdLoginType);


    // 验证码登录
    @FormUrlEncoded
    @POST("login/phone")
    Call<LoginResp> loginByPhone(@Field("phone") String phone,
                                 @Field("phoneCode") String phoneCode,
                                 @Field("registrationId") String registrationId,
                                 @Field("client") int client);

    // 绑定手机号
    @FormUrlEncoded
    @POST("login/bindPhone")
    Call<BindPhoneBean> bindPhone(@Field("phone") String phone,
                                  @Field("phoneCode") String phoneCode);

    // 注册
    @FormUrlEncoded
    @POST("login/register")
    Call<CommonResp> register(@Field("phone") String phone,
                              @Field("password") String password,
                              @Field("phoneCode") String phoneCode);

    // 获取验证码
    @FormUrlEncoded
    @POST("login/getPhoneCode")
    Call<CommonResp> getPhoneCode(@Field("phone") String phone);

    // 修改密码
    @FormUrlEncoded
    @POST("login/fillPassword")
    Call<CommonResp> fillPwd(@Field("password") String password);
    // 设置密码
    @FormUrlEncoded
    @POST("login/setPassword")
    Call<CommonResp> setPassword(@Field("password") String password,
                              @Field("phoneCode") String phoneCode);
    // 注销登录
    @POST("login/logout")
    Call<LoginOutDto> logout();

    // 修改修密码
    @FormUrlEncoded
    @POST("login/fillPassword")
    Call<CommonResp> updatePassword(@Field("password") String password,
                                    @Field("phoneCode") String phoneCode);

    // 忘记密码
    @FormUrlEncoded
    @POST("login/forgetPassword")
    Call<CommonResp> getForGetPwd(@Field("phone") String phone,
                                  @Field("newPassword") String newPassword,
                                  @Field("phoneCode") String phoneCode);

    // 获取Banner列表
    @GET("banner/getBannerList")
    Call<BannerResp> getBanner(@Query("type") int type, @Query("adType") int adType);

    // 获取新闻列表
    @GET("newsCenter/getNewsCenterList")
    Call<ServiceBean> getServiceList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userType") int userType);

    // 评论上课
    @FormUrlEncoded
    @POST("solvequestion/comment")
    Call<CommonResp> getComment(@Field("solveQuestionRecordId") int solveQuestionRecordId, @Field("comment") String comment, @Field("score") int score, @Field("label") String label, @Field("type") int type);

    // 拍照解题评论
    @FormUrlEncoded
    @POST("solvequestion/comment")
    Call<BaseResp> comment(@Field("solveQuestionRecordId") String solveQuestionRecordId,
                           @Field("comment") String comment,
                           @Field("score") String score,
                           @Field("label") String label,
                           @Field("type") String type);

    // 上课列表
    @FormUrlEncoded
    @POST("solvequestion/selectAllClass")
    Call<DataClassListDto> selectAllClass(@Field("classStatus") String classStatus,
                                          @Field("classType") String classType,
                                          @Field("pageNum") int pageNum,
                                          @Field("pageSize") int pageSize);

    // 获取课程数量
    @POST("solvequestion/selectAllClassNums")
    Call<SelectDateDTO> selectAllClassNums();

    // 获取主页的老师
    @GET("teacher/homepageRecommendTeacher")
    Call<TeacherBean> homepageRecommendTeacher(@Query("isMore") int isMore, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 今日值班老师
    @GET("teacher/todayOnDutyTeacher")
    Call<TeacherBean> todayOnDutyTeacher();

    // 退出答疑
    @FormUrlEncoded
    @POST("solvequestion/quitAnswer")
    Call<QuitClassDto> quitAnswer(
            @FieldMap Map<String,Object> map
    );
    // 满意调查
    @FormUrlEncoded
    @POST("feedback/satisfactionSurvey")
    Call<BaseResp> satisfactionSurvey(
            @FieldMap Map<String,Object> map
    );
    // 解决即时拍照解题问题
    @FormUrlEncoded
    @POST("solvequestion/confirmByUserIdForTeacherId")
    Call<BaseResp> confirmByUserIdForTeacherId(
            @FieldMap Map<String,Object> map
    );
    // 获取即时笑批解题老师
    @GET("teacher/sloveQuestionRecommendTeacher")
    Call<TeacherBean> sloveQuestionRecommendTeacher();

    // 上课问题点击进入
    @FormUrlEncoded
    @POST("teacher/startAnswerClass/id")
    Call<BaseResp> startAnswerClass (@Field("id") String id);


    // 预约上课进入教室点击
    @FormUrlEncoded
    @POST("teacher/startAppointClass/id")
    Call<BaseResp> startAppointClass (@Field("id") String id);

    // 首页搜索老师
    @GET("teacher/searchTeacherList")
    Call<TeacherBean> searchTeacherList(@Query("searchKey") String searchKey, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 首页搜索直播
    @GET("live/searchLiveList")
    Call<LiveHomeBean> searchLiveList(@Query("searchKey") String searchKey, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 对讲答疑选择主题下一步
    @FormUrlEncoded
    @POST("theme/getThemeList")
    Call<ThemeDto> getThemeList(@Field("gradeId") String gradeId);

    // 获取考点列表
    @FormUrlEncoded
    @POST("site/getSite")
    Call<SiteDto> getSite(@Field("gradeId") String gradeId);

    // 教师类型
    @GET("teacher/getSolveQuestionTeacherList")
    Call<SolveQuestionTeacherLisrResp> getSolveQuestionTeacherList(@Query("gradeId") Integer gradeId,
                                                                   @Query("subjectId") Integer subjectId,
                                                                   @Query("typeId") Integer typeId,
                                                                   @Query("level") Integer level,
                                                                   @Query("pageNum") Integer pageNum,
                                                                   @Query("pageSize") Integer pageSize);

    // 获取在线老师
    @GET("teacher/getOnlineTeacherList")
    Call<SolveQuestionTeacherLisrResp> getOnlineTeacherList(@Query("gradeId") Integer gradeId,
                                                            @Query("subjectId") Integer subjectId,
                                                            @Query("typeId") Integer typeId,
                                                            @Query("level") Integer level,
                                                            @Query("pageNum") Integer pageNum,
                                                            @Query("pageSize") Integer pageSize);

    // 精选课程
    @GET("shortvideo/selectionList")
    Call<ShortVideoListResp> getSelectionShortList(@Query("gradeId") Integer gradeId,
                                                   @Query("subjectId") Integer subjectId,
                                                   @Query("typeId") Integer typeId,
                                                   @Query("pageNum") Integer pageNum,
                                                   @Query("pageSize") Integer pageSize);

    /**
     * Shares the selectionList path with getSelectionShortList just above, but filters by
     * classifyId instead of grade, subject and type. Null Integer query values are dropped from
     * the URL in parameter order. With classifyId 5, pageNum 1 and pageSize 20 the request becomes
     * selectionList?classifyId=5&pageNum=1&pageSize=20. With classifyId null it becomes
     * selectionList?pageNum=1&pageSize=20, the same URL the other method builds when all three of
     * its filters are null.
     */
    @GET("shortvideo/selectionList")
    Call<ShortVideoListResp> getSelectionShortListByClass(@Query("classifyId") Integer classifyId,
                                                   @Query("pageNum") Integer pageNum,
                                                   @Query("pageSize") Integer pageSize);
    // 预约类型
    @POST("solvequestion/selectAppointmentClass")
    Call<TDetailedAppointmentSelectDto> selectAppointmentClass();
    @FormUrlEncoded
    @POST("solvequestion/getAllCoursesDay")
    Call<ClassBeanDto> getAllCoursesDay(
            @Field("date") String date,
            @Field("classStatus") String classStatus
    );

    // 预约类型确认按钮
    @FormUrlEncoded
    @POST("solvequestion/getClassDeatil")
    Call<TDetailedAppointmentDto> getClassDetailAppoint(
            @Field("classId") String classId,
            @Field("classType") String classType
    );
    /**
     * This is the second of three methods bound to the same getClassDeatil path, all sending
     * identical classId and classType fields. Retrofit picks the converter from the declared
     * return type, so the same reply body is read here as a SolveQuestionRecordDTO. The caller
     * must choose the variant that matches the classType it sends, or the body is read into a
     * class shaped for a different kind of record.
     */
    @FormUrlEncoded
    @POST("solvequestion/getClassDeatil")
    Call<SolveQuestionRecordDTO> getClassDetailSolveQuestion(
            @Field("classId") String classId,
            @Field("classType") String classType
    );

    /**
     * This is the third getClassDeatil binding; it reads the reply as SysLiveDTO. Its request is
     * byte-for-byte the same as the two methods above, so nothing on the wire tells them apart and
     * only the Java return type decides how the body is converted. The path spelling is part of
     * the URL and must stay as written to reach the same endpoint.
     */
    @FormUrlEncoded
    @POST("solvequestion/getClassDeatil")
    Call<SysLiveDTO> getClassDetailSysLive(
            @Field("classId") String classId,
            @Field("classType") String classType
    );

    // 预约讲练选择确定主题
    @FormUrlEncoded
    @POST("solvequestion/appointmentClass")
    Call<TDetailedAppointmentDto> appointmentSpokePracticeCustom(@Field("officeHours") String officeHours,
                                                                 @Field("gradeId") int gradeId,
                                                                 @Field("orderType") String orderType,
                                                                 @Field("isCustomTheme") String isCustomTheme,
                                                                 @Field("teacherType") String teacherType,
                                                                 @Field("teacherId") String teacherId);
    // 预约讲练选择主题/预约考点点击下一步
    @FormUrlEncoded
    @POST("solvequestion/appointmentClass")
    Call<TDetailedAppointmentDto> appointmentSpokePractice(@Field("officeHours") String officeHours,
                                                           @Field("gradeId") int gradeId,
                                                           @Field("orderType") String orderType,
                                                           @Field("themeId") int themeId,
                                                           @Field("isCustomTheme") String isCustomTheme,
                                                           @Field("teacherType") String teacherType,
                                                           @Field("teacherId") String teacherId);
    // 预约讲练选择主题/预约考点点击下一步
    @FormUrlEncoded
    @POST("solvequestion/appointmentClass")
    Call<TDetailedAppointmentDto> appointmentExamSite(@Field("officeHours") String officeHours,
                                                      @Field("gradeId") int gradeId,
                                                      @Field("orderType") String orderType,
                                                      @Field("examinationSite") int examinationSite,
                                                      @Field("teacherId") String teacherId);
    // 推荐课程
    @POST("solvequestion/recommend")
    Call<RecommendDto> recommend();

    // 个人信息
    @GET("user/getUserInfo")
    Call<UserInfoResp> getUserInfo();

    /**
     * Posts the video id and a sign string as form fields. The id is a boxed Integer, so passing
     * null omits shortVideoId from the body instead of failing locally. buyShortVideo further down
     * sends the same two keys to a different path and reads the reply as BuyShortVideoResp rather
     * than CommonResp. The sign value is forwarded as given, apart from form encoding.
     */
    @FormUrlEncoded
    @POST("cicada/useShortVideo")
    Call<CommonResp> useShortVideo(@Field("shortVideoId") Integer shortVideoId,@Field("sign") String sign);


    /**
     * All four query parameters are primitive ints, so every request carries pageNum, pageSize,
     * timeType and type, and a zero goes out as the literal 0 rather than being omitted. For
     * example, pageNum 1, pageSize 10, timeType 0 and type 2 produce
     * live/getLiveList?pageNum=1&pageSize=10&timeType=0&type=2.
     */
    @GET("live/getLiveList")
    Call<LiveHomeBean> getLiveData( @Query("pageNum") int pageNum,
                                    @Query("pageSize") int pageSize,
                                    @Query("timeType") int timeType,
                                    @Query("type") int type);
    //获取邀请码
    @GET("user/shareAcquireStore")
    Call<CommonResp> getShareAcquire();

    //邀请有礼
    @GET("user/getUserInvitedInfo")
    Call<ShareInviteBean> getShareInvite();

    //邀请记录
    @GET("user/getInvitedStatisticRecord")
    Call<InviteBean> getInviteList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Takes the live id as a String, while saveLiveOrder and liveCount below take it as an int, so
     * a caller holding a numeric id converts it to text here. The value is URL-encoded into the
     * liveId query parameter, and a null id leaves that parameter out of the URL.
     */
    @GET("live/getLiveDetail")
    Call<LiveDetailBean> getLiveDetail(@Query("liveId") String liveId);

    // 直播下单
    @GET("live/saveOrder")
    Call<LiveOrderBean> saveLiveOrder(@Query("liveId") int liveId,
                                      @Query("payType") int payType,
                                      @Query("sign") String sign);

    // 问题详情
    @GET("solvequestion/getSolveQuestionInfo")
    Call<SolveQuestionBean> getSolveQuestionInfo(@Query("solveQuestionRecordId") String solveQuestionRecordId);

    // 获取已绑定的个人推广信息
    @GET("user/getMyPartnerInfo")
    Call<AddressBean> getMyPartnerInfo();

    // 用户信息条件确定
    @FormUrlEncoded
    @POST("user/updateInfo")
    Call<CommonResp> updateUserInfo(@Field("nickname") String nickname,
                                @Field("pic") String pic,
                                @Field("gender") String gender,
                                @Field("birthday") String birthday,
                                @Field("schoolName") String schoolName,
                                @Field("gradeId") Integer gradeId,
                                @Field("subjectLevel") String subjectLevel,
                                @Field("longitude") double lng,
                                @Field("latitude") double lat);

    /**
     * Uses the same user/updateInfo endpoint as updateUserInfo but sends only nickname, pic,
     * gradeId and the two coordinates; gender, birthday, schoolName and subjectLevel are not in
     * this body at all. The coordinates are primitive doubles written in Java's double-to-text
     * form, so 116.4 goes out as longitude=116.4 and 0.0 is sent as 0.0 rather than dropped. A
     * null gradeId is omitted.
     */
    @FormUrlEncoded
    @POST("user/updateInfo")
    Call<CommonResp> updateUserInfo2(@Field("nickname") String nickname,
                                @Field("pic") String pic,
                                @Field("gradeId") Integer gradeId,
                                @Field("longitude") double lng,
                                @Field("latitude") double lat);

    /**
     * This third updateInfo variant sends everything updateUserInfo does except subjectLevel.
     * Because null String fields are dropped, calling updateUserInfo with a null subjectLevel
     * builds the same form body as this method. The Java names lng and lat are not what the server
     * sees; the keys are longitude and latitude.
     */
    @FormUrlEncoded
    @POST("user/updateInfo")
    Call<CommonResp> updateUserInfo3(@Field("nickname") String nickname,
                                @Field("pic") String pic,
                                @Field("gender") String gender,
                                @Field("birthday") String birthday,
                                @Field("schoolName") String schoolName,
                                @Field("gradeId") Integer gradeId,
                                @Field("longitude") double lng,
                                @Field("latitude") double lat);


    // 获取科目列表数据
    @GET("subject/getSubjectList")
    Call<SubjectResp> getSubjectList();

    // 添加在线问题
    @FormUrlEncoded
    @POST("solvequestion/addQuestion")
    Call<InputInfoBean> addQuestion(@Field("teacherId") int teacherId,
                                    @Field("gradeId") Integer gradeId,
                                    @Field("subjectId") Integer subjectId,
                                    @Field("questionImageUrl") String questionImageUrl,
                                    @Field("description") String description,
                                    @Field("enableCloseCamera") int enableCloseCamera);

    /**
     * Posts a question by teacher type and level rather than by a specific teacherId as
     * addQuestion does, and reads the reply as InputInfoBean. submitQuestion at the end of the
     * interface hits the same path with only the first five fields and reads the reply as
     * CommonResp. The boxed Integer fields are dropped when null, while enableCloseCamera, a
     * primitive int, is always sent, so 0 is transmitted rather than omitted.
     */
    @FormUrlEncoded
    @POST("solvequestion/addQuestionTypeLevel")
    Call<InputInfoBean> addQuestionTypeLevel(
            @Field("teacherType") Integer teacherType,
            @Field("teacherLevel") Integer teacherLevel,
            @Field("gradeId") Integer gradeId,
            @Field("subjectId") Integer subjectId,
            @Field("questionImageUrl") String questionImageUrl,
            @Field("description") String description,
            @Field("enableCloseCamera") int enableCloseCamera);

    // 确认订单
    @GET("solvequestion/getOrderInfo")
    Call<FinishBean> getOrderInfo(@Query("solveQuestionRecordId") String solveQuestionRecordId,
                                  @Query("userType") int userType);

    /**
     * Reads the status of one solve-question record by a numeric id, while getOrderInfo and
     * cancelOrder take the same solveQuestionRecordId key as a String, so callers may need to
     * convert between the two forms. Repeated checks need a new Call from this method or a clone
     * each time, since one Call cannot be executed twice.
     */
    @GET("solvequestion/getOrderStatus")
    Call<OrderStatusBean> getOrderStatus(@Query("solveQuestionRecordId") int solveQuestionRecordId);

    // 取消订单
    @FormUrlEncoded
    @POST("solvequestion/cancelOrder")
    Call<CommonResp> cancelOrder(@Field("solveQuestionRecordId") String solveQuestionRecordId);

    /**
     * A GET whose three ids travel in the query string, so they appear in the request URL, for
     * example solvequestion/delHistoryOrder?solveQuestionRecordId=12&userId=3&teacherId=7. All
     * three are primitive ints and are always sent.
     */
    @GET("solvequestion/delHistoryOrder")
    Call<CommonResp> deleteOrder(@Query("solveQuestionRecordId") int solveQuestionRecordId,@Query("userId") int userId,@Query("teacherId") int teacherId);

    /**
     * Books an answering session and reads the reply as SolveQuestionRecordDTO, the same class
     * getClassDetailSolveQuestion returns, so both replies share one shape on the client side.
     * gradeId, isAllowedChangeTeachers and teacherId are primitive ints and always present.
     * questionImageUrl, officeHours and description are left out of the body when null.
     */
    @FormUrlEncoded
    @POST("solvequestion/appointmentAnswering")
    Call<SolveQuestionRecordDTO> appointmentAnswering(@Field("gradeId") int gradeId,
                                                      @Field("questionImageUrl") String questionImageUrl,
                                                      @Field("isAllowedChangeTeachers") int isAllowedChangeTeachers,
                                                      @Field("officeHours") String officeHours,
                                                      @Field("teacherId") int teacherId,
                                                      @Field("description") String description);
    // 双师保存订单
    @FormUrlEncoded
    @POST("pay/saveOrder")
    Call<SaveOrderResp> saveOrder(@Field("cicadaGoodsId") Integer cicadaGoodsId,
                         @Field("payType") Integer payType,
                         @Field("sign") String sign);
    // 双师取单
    @FormUrlEncoded
    @POST("pay/pay")
    Call<PayInfoResp> Pay(@Field("orderId") String orderId,
                              @Field("step") int step,
                              @Field("cicadaCount") int cicadaCount,
                              @Field("type") int type,
                              @Field("sign") String sign);

    /**
     * A parameterless GET whose reply is read as TakeOrderBean. Of the two pay/pay methods around
     * it, Pay always sends step, cicadaCount and type because they are primitive ints. zfbPay
     * sends only orderId, a boxed step that is dropped when null, and sign. The same path can
     * therefore receive quite different form bodies depending on the method chosen.
     */
    @GET("solvequestion/getTakeOrder")
    Call<TakeOrderBean> getTokeOrder();

    // 支付宝后端预下单
    @FormUrlEncoded
    @POST("pay/pay")
    Call<PayInfoResp> zfbPay(@Field("orderId") String orderId,
                             @Field("step") Integer step,
                             @Field("sign") String sign);

    // 支付蝉
    @FormUrlEncoded
    @POST("pay/payCicada")
    Call<PayInfoResp> payCicada(@Field("orderId") String orderId,
                                @Field("cicadaCount") int cicadaCount,
                                @Field("sign") String sign);

    // 老师搜索推荐
    @GET("teacher/getTeacherSearchRecommend")
    Call<HotTeacherSearch> getTeacherSearchRecommend();

    // 直播搜索推荐
    @GET("live/getLiveSearchRecommend")
    Call<HotLiveSearch> getLiveSearchRecommend();

    /**
     * The notice category is a primitive int, so a noticeType value is always part of the URL; 1,
     * for example, produces notice/getNotice?noticeType=1. getUpdate just below sends a version
     * string with two int codes, and a null version drops only that one parameter.
     */
    @GET("notice/getNotice")
    Call<NoticeBean> getNotice(@Query("noticeType") int noticeType);

    // app的更新
    @GET("version/getLatestVersion")
    Call<UpdateBean> getUpdate(@Query("version") String version,
                               @Query("type") int type,
                               @Query("deviceType") int deviceType);

    // 页面容器进入直播次数统计
    @FormUrlEncoded
    @POST("live/liveCount")
    Call<CommonResp> liveCount(@Field("liveId") int liveId, @Field("deviceType") String deviceType);


    // 获取个人上课历史记录数据
    @GET("solvequestion/getUserSolveQuestionList")
    Call<UserSolveQuestionListResp> getUserSolveQuestionList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 获取个人上课历史记录数据
    @GET("solvequestion/getUserSolveQuestionList")
    Call<AnswerBean> getAnswerList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,@Query("userId") String userId);



    // 预约讲练订单完成
    @FormUrlEncoded
    @POST("solvequestion/appointOrderFinish")
    Call<CommonResp> appointOrderFinish(@Field("appointmentId") String appointmentId,
                                        @Field("time") String time);

    // 考点订单完成
    @FormUrlEncoded
    @POST("solvequestion/answerOrderFinish")
    Call<CommonResp> answerOrderFinish(@Field("appointmentId") String appointmentId,
                                        @Field("time") String time);

    // 上课订单完成
    @FormUrlEncoded
    @POST("solvequestion/orderFinish")
    Call<CommonResp> orderFinish(@Field("solveQuestionRecordId") String solveQuestionRecordId,
                                        @Field("time") int time,
                                        @Field("sign") String sign);

    // 即时上课选择存在问题
    @FormUrlEncoded
    @POST("solvequestion/questionFinish")
    Call<CommonObjResp> questionFinish(@Field("solveQuestionRecordId") String solveQuestionRecordId,
                                        @Field("time") int time);
    // 即时上课确认老师
    @FormUrlEncoded
    @POST("solvequestion/questionFinish")
    Call<CommonResp> questionFinish(@Field("solveQuestionRecordId") String solveQuestionRecordId,
                                                   @Field("time") int time,
                                                   @Field("sign") String sign);

    // 预约上课订单完成
    @FormUrlEncoded
    @POST("solvequestion/appointFinish")
    Call<CommonObjResp> appointFinish(@Field("appointmentId") String appointmentId,
                                        @Field("time") String time);

    // 课程申请仲裁
    @FormUrlEncoded
    @POST("solvequestion/orderApplyArbitrate")
    Call<CommonResp> orderApplyArbitrate(@Field("time") String time,
                                        @Field("appointmentId") String appointmentId);

    // 即时上课课程申请仲裁
    @FormUrlEncoded
    @POST("solvequestion/orderApplyArbitrate")
    Call<CommonResp> orderApplyArbitrate(@Field("solveQuestionRecordId") int solveQuestionRecordId,
                                         @Field("time") int time);
    // 预约上课课程申请仲裁
    @FormUrlEncoded
    @POST("solvequestion/orderApplyArbitrateAppoint")
    Call<CommonResp> orderApplyArbitrateAppoint(@Field("time") int time,
                                                @Field("appointmentId") String appointmentId);
    // 投诉老师
    @FormUrlEncoded
    @POST("feedback/complain")
    Call<CommonResp> complanints(@Field("teacherId") Integer teacherId,
                                @Field("solveQuestionRecordId") String appointmentId);

    // 意见反馈
    @FormUrlEncoded
    @POST("feedback/submit")
    Call<CommonResp> feedBack(@Field("typeName") String typeName,
                              @Field("description") String description,
                              @Field("image") String image);

    // 签到
    @FormUrlEncoded
    @POST("user/sign")
    Call<CommonResp> sign(@Field("id") int id);

    // 签到记录
    @GET("user/getSignRecord")
    Call<SignRecordResp> getSignRecord();

    // 积分记录
    @GET("user/getCreditRecord")
    Call<CreditRecordListResp> getCreditRecordList(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize);

    // 蝉币课程
    @GET("pay/getCicadaGoods")
    Call<CicadaGoodsListResp> getCicadaGoods();

    // 会员卡充值
    @GET("pay/getMemberCicadaGoods")
    Call<VipGoodsListResp> getMemberCicadaGoods();

    // 获取即时上课老师列表
    @GET("teacher/getSolveCollectTeacherList")
    Call<SolveQuestionTeacherLisrResp> getSolveCollectTeacherList(
            @Query("gradeId") Integer gradeId,
            @Query("subjectId") Integer subjectId,
            @Query("typeId") Integer typeId,
            @Query("level") Integer level,
            @Query("pageNum") Integer pageNum,
            @Query("pageSize") Integer pageSize);

    // 答疑老师的评论
    @GET("solvequestion/getSolveQuestionCommentList")
    Call<DayiBean> getSolveQuestionCommentList(@Query("teacherId") int teacherId,@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 消息中心
    @GET("feedback/getFeedbackList")
    Call<FeedBackDto> getFeedbackList(@Query("userType") String userType,@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    // 视频收藏
    @FormUrlEncoded
    @POST("shortvideo/collect")
    Call<CommonResp> collectShortVideo(@Field("shortVideoId") int shortVideoId,@Field("collectType") int collectType);

    // 视频点赞
    @FormUrlEncoded
    @POST("shortvideo/like")
    Call<CommonResp> likeShortVideo(@Field("shortVideoId") int shortVideoId,@Field("likeType") int likeType);

    // 评论列表
    @GET("shortvideo/getCommentList")
    Call<ShortVideoCommentListResp> getShortVideoCommentList(@Query("shortVideoId") int shortVideoId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 评论视频
    @FormUrlEncoded
    @POST("shortvideo/comment")
    Call<CommonResp> commentShortVideo(@Field("shortVideoId") Integer shortVideoId,@Field("score") Integer score,@Field("label") String label,@Field("comment") String comment);

    /**
     * 教师主页 获取教师信息
     */
    @GET("teacher/getTeacherInfo")
    Call<TeacherInfoResp> getTeacherInfo(@Query("teacherId") int teacherId);

    // 教师主页 教师视频列表
    @GET("shortvideo/teacherShortVideoList")
    Call<ShortVideoListResp> getTeacherVideoList(@Query("teacherId") int teacherId,
                                                 @Query("pageNum") Integer pageNum,
                                                 @Query("pageSize") Integer pageSize);

    // 视频首页
    @GET("shortvideo/newShortVideoList")
    Call<ShortVideoListResp> newShortVideoList(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize);

    // 视频详情页
    @GET("shortvideo/getShortVideoDetail")
    Call<ShortVideoInfoResp> getShortVideoInfo(@Query("shortVideoId") int shortVideoId);

    /**
     * Pages through order-related short videos with two always-present int query values and reads
     * the reply as VideoBean, while the other short-video lists here use ShortVideoListResp.
     * Above, the overloads of questionFinish and orderApplyArbitrate are told apart only by their
     * Java parameter types. The two orderApplyArbitrate forms send the same time value but the id
     * under different keys, appointmentId versus solveQuestionRecordId. complanints likewise sends
     * its appointmentId argument under the solveQuestionRecordId key.
     */
    @GET("shortvideo/getStudentOrderShortVideo")
    Call<VideoBean> getOrderVideo(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 直播评论
    @FormUrlEncoded
    @POST("live/addComment")
    Call<CommonResp> getLiveComment(@Field("liveId") int liveId,@Field("comment") String comment,@Field("score") int score,@Field("label") String label);
// 直播评论列表
    @GET("live/getCommentList")
    Call<LiveCommentListBean> getCommentList(@Query("liveId") int liveId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    // 获取老师评价标签
    @FormUrlEncoded
    @POST("review/selectLabel")
    Call<TeacherLabel> selectLabel(@Field("teacherId") String teacherId);
    //短视频收费
    @FormUrlEncoded
    @POST("cicada/buyShortVideo")
    Call<BuyShortVideoResp> buyShortVideo(@Field("shortVideoId") Integer shortVideoId,@Field("sign") String sign);

    // 蝉币记录
    @GET("cicada/getCicadaRecordList")
    Call<CicadaRecordListResp> getCicadaRecordList(@Query("pageNum") Integer pageNum, @Query("pageSize") Integer pageSize);


    // 短视频收藏列表
    @GET("shortvideo/collectList")
    Call<ShortVideoListResp> getCollectVideoList(@Query("gradeId") Integer gradeId,
                                                   @Query("subjectId") Integer subjectId,
                                                   @Query("typeId") Integer typeId,
                                                   @Query("pageNum") Integer pageNum,
                                                   @Query("pageSize") Integer pageSize);

    // 短视频已关注老师列表
    @GET("shortvideo/collectTeacherShortVideoList")
    Call<ShortVideoListResp> getAttentionTeacherShortVideo(@Query("gradeId") Integer gradeId,
                                                         @Query("subjectId") Integer subjectId,
                                                         @Query("typeId") Integer typeId,
                                                         @Query("pageNum") Integer pageNum,
                                                         @Query("pageSize") Integer pageSize);
    // 短视频历史列表
    @GET("shortvideo/browseList")
    Call<ShortVideoListResp> getShortVideoHistoryList(@Query("gradeId") Integer gradeId,
                                                           @Query("subjectId") Integer subjectId,
                                                           @Query("typeId") Integer typeId,
                                                           @Query("pageNum") Integer pageNum,
                                                           @Query("pageSize") Integer pageSize);

    // 老师收藏取消
    @FormUrlEncoded
    @POST("teacher/collect")
    Call<CommonResp> collectTeacher(@Field("teacherId") int teacherId,@Field("collectType") int collectType);

    // 老师收藏列表
    @GET("teacher/getCollectTeacherList")
    Call<TeacherInfoListResp> attentionTeacherList(@Query("pageNum") int pageNum,
                                                   @Query("pageSize") int pageSize);

    // 短视频搜索
    @GET("shortvideo/search")
    Call<ShortVideoListResp> search(@Query("pageNum") int pageNum,
                                    @Query("pageSize") int pageSize,@Query("keyword") String keyword,@Query("userType") int userType);

    // 开始录制
    @FormUrlEncoded
    @POST("tencentVideo/startRecord")
    Call<CommonResp> startRecord(@Field("solveQuestionId") int solveQuestionId,
                                 @Field("roomId") int roomId);

    // 查询权限
    @POST("user/card/queryUserPermission")
    Call<UserPermissionBean> queryUserPermission();

    // 获取云存储Token
    @FormUrlEncoded
    @POST("file/getToken")
    Call<FileTokenResp> getFileToken(@Field("bucket") String bucket);

    // 获取话术推荐数据
    @GET("dyZlb/getDyZlb")
    Call<DyZlb> getDyZlb();
    // 慈善数据
    @GET("live/getCharityIntroduce")
    Call<CharityIntroduceRespBean> getCharityIntroduce();
    // 慈善激活
    @FormUrlEncoded
    @POST("user/activeCharityCard")
    Call<ActiveRespBean> activeCharityCard(@Field("studentName") String studentName,
                                     @Field("studentIdNumber") String studentIdNumber,
                                     @Field("studentSchool") String studentSchool,
                                     @Field("studentClass") String studentClass);


    // 添加自动答疑问题
    @FormUrlEncoded
    @POST("solvequestion/addQuestionTypeLevel")
    Call<CommonResp> submitQuestion(@Field("teacherType") Integer teacherType,
                                          @Field("teacherLevel") Integer teacherLevel,
                                          @Field("gradeId") Integer gradeId,
                                          @Field("subjectId") Integer subjectId,
                                          @Field("questionImageUrl") String questionImageUrl);


}
