/*
 * Declares the HTTP endpoints as Retrofit methods, each returning an RxJava Observable of a
 * BaseResponse envelope that DataModel unwraps. GET methods send their arguments as query
 * parameters; every POST and PUT method is marked @FormUrlEncoded and sends its arguments as form
 * fields, which Retrofit requires before @Field can be used. Every path begins with a slash, so
 * Retrofit resolves it against the host of the base URL and drops any path segments the base URL
 * has. Only checkKeyWords declares a raw BaseResponse, which leaves its reply data untyped.
 */
package com.belnedor.sdk.data;

import com.belnedor.sdk.data.bean.ActivityBean;
import com.belnedor.sdk.data.bean.GiftBean;
import com.belnedor.sdk.data.bean.GiftGetBean;
import com.belnedor.sdk.data.bean.IconBean;
import com.belnedor.sdk.data.bean.NewIconBean;
import com.belnedor.sdk.data.bean.NoticeBean;
import com.belnedor.sdk.data.bean.NoticeList;
import com.belnedor.sdk.data.bean.PayBean;
import com.belnedor.sdk.data.bean.RecordList;
import com.belnedor.sdk.data.bean.RemindBean;
import com.belnedor.sdk.data.bean.ShareBean;
import com.belnedor.sdk.data.bean.ShowNoticeBean;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.data.bean.UpdateBean;
import com.belnedor.sdk.data.bean.UserInfoBean;
import com.belnedor.sdk.model.BaseResponse;
import com.belnedor.sdk.model.ChatMemberBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * DataModel extends BaseModel with this interface as its type argument and calls these methods
 * through its mService field, one wrapper method per endpoint.
 */
public interface DataService {


    /**
     * 获取聊天成员列表
     */
    @GET("/api/sdk/getGroupAllUsers")
    Observable<BaseResponse<List<ChatMemberBean>>> getChatMembers(@Query("group_id") String groupId,
                                                                  @Query("nickname") String nickname);

    /**
     * 敏感词汇判断
     */
    @FormUrlEncoded
    @POST("/api/sdk/checkKeyWords")
    Observable<BaseResponse> checkKeyWords(@Field("group_id") String groupId,
                                           @Field("content") String content);

    /**
     * 获取appicon
     */
    @GET("/api/common/getOssList")
    Observable<BaseResponse<IconBean>> getIcon();

    /**
     * cooperId travels as the coop_id query parameter, and the reply holds a NewIconBean rather
     * than the IconBean of getIcon.
     */
    @GET("/api/common/getNewSdkOssList")
    Observable<BaseResponse<NewIconBean>> getNewIcon(@Query("coop_id") int cooperId);


    /**
     * phone, type and online are sent as form fields; the reply declares String data, but
     * DataModel emits its msg instead.
     */
    @FormUrlEncoded
    @POST("/api/common/sendMsgCode")
    Observable<BaseResponse<String>> getSmsCode(@Field("phone") String phone,
                                                @Field("type") int type,
                                                @Field("online") int online);

    /**
     * 验证原绑定手机号
     */
    @FormUrlEncoded
    @POST("/api/sdk/checkPhoneChangeBindCode")
    Observable<BaseResponse<String>> checkOldBandPhone(@Field("phone") String phone,
                                                       @Field("code") String code);

    /**
     * 获取用户信息
     */
    @GET("/api/sdk/getUserInfo")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@Query("uid") int uid);

    /**
     * 小号列表
     */
    @GET("/api/sdk/getXUserLoginInfoList")
    Observable<BaseResponse<List<TrumpetBean>>> getTrumpetList(@Query("appid") int appId,
                                                               @Query("uid") int uid);

    /**
     * The first parameter is named after its form field; DataModel passes the display name first
     * and the xuid second, matching this order.
     */
    @FormUrlEncoded
    @POST("/api/sdk/editXUserName")
    Observable<BaseResponse<String>> modifyTrumpetName(@Field("x_user_name") String x_user_name,
                                                       @Field("xuid") String xuid);

    /**
     * Creates an entry from the appid, uid and x_user_name form fields; DataModel ignores the
     * String data and emits msg.
     */
    @FormUrlEncoded
    @POST("/api/sdk/createXUser")
    Observable<BaseResponse<String>> addTrumpet(@Field("appid") int appId,
                                                @Field("uid") int uid,
                                                @Field("x_user_name") String x_user_name);

    /**
     * 礼包列表
     */
    @GET("/api/sdk/getSdkGamePacksList")
    Observable<BaseResponse<GiftBean>> getGiftList(@Query("appid") int appId,
                                                   @Query("uid") int uid,
                                                   @Query("type") int type,
                                                   @Query("page") int page,
                                                   @Query("limit") int limit);

    /**
     * 领取礼包
     */
    @FormUrlEncoded
    @POST("/api/sdk/getPackExchangeCode")
    Observable<BaseResponse<GiftGetBean>> getGift(@Field("packid") int packid,
                                             @Field("uid") int uid);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/api/sdk/userBindPhone")
    Observable<BaseResponse<String>> bandPhone(@Field("phone") String phone,
                                               @Field("code") String code,
                                               @Field("uid") int uid);


    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("/api/sdk/setPayPassword")
    Observable<BaseResponse<String>> setPayPwd(@Field("uid") int uid,
                                               @Field("pay_password") String payPwd);

    /**
     * 设置登录密码
     */
    @FormUrlEncoded
    @POST("/api/sdk/setLoginPassword")
    Observable<BaseResponse<String>> setLoginPwd(@Field("uid") int uid,
                                                 @Field("login_password") String password,
                                                 @Field("re_password") String rePassword);

    /**
     * 找回密码-设置登录密码
     */
    @FormUrlEncoded
    @POST("/api/sdk/retrievePassword")
    Observable<BaseResponse<String>> setLoginPwd(@Field("phone") String phone,
                                                 @Field("password") String password,
                                                 @Field("re_password") String rePassword);

    /**
     * 修改登录密码
     */
    @FormUrlEncoded
    @POST("/api/sdk/editLoginPassword")
    Observable<BaseResponse<String>> modifyLoginPwd(@Field("uid") int uid,
                                                    @Field("old_password") String oldPwd,
                                                    @Field("new_password") String password,
                                                    @Field("re_password") String rePassword);

    /**
     * 修改支付密码
     */
    @FormUrlEncoded
    @PUT("/api/sdk/editPayPassword")
    Observable<BaseResponse<String>> modifyPayPwd(@Field("uid") int uid,
                                                  @Field("old_pay_password") String oldPwd,
                                                  @Field("new_pay_password") String password,
                                                  @Field("re_pay_password") String rePassword);


    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @PUT("/api/sdk/editUserNickName")
    Observable<BaseResponse<String>> modifyNickName(@Field("uid") int uid,
                                                    @Field("nickname") String nickName);


    /**
     * 验证手机号
     */
    @FormUrlEncoded
    @POST("/api/sdk/verifyMsgCode")
    Observable<BaseResponse<String>> checkPhoneForPwd(@Field("phone") String phone,
                                                      @Field("code") String code,
                                                      @Field("type") int type);

    /**
     * 实名认证
     */
    @FormUrlEncoded
    @POST("/api/sdk/realNameAuthentication")
    Observable<BaseResponse<String>> realName(@Field("uid") int uid,
                                              @Field("realname") String realName,
                                              @Field("idnumber") String idCard);

    /**
     * 更换绑定手机号
     */
    @FormUrlEncoded
    @POST("/api/sdk/editPhoneChangeBindHander")
    Observable<BaseResponse<String>> changeBandPhone(@Field("phone") String phone,
                                                     @Field("code") String code,
                                                     @Field("uid") int uid);


    /**
     * 获取客服url
     */
    @GET("/api/sdk/kefu")
    Observable<BaseResponse<String>> getKfUrl(@Query("uid") String uid,
                                              @Query("username") String username);


    /**
     * 是否展示活动通知
     */
    @GET("/api/sdk/getActivityRemind")
    Observable<BaseResponse<String>> getShowNotice(@Query("appid") String appId,
                                                   @Query("uid") String uid);

    /**
     * 中奖公告列表
     */
    @GET("/api/sdk/getWinNoticeList")
    Observable<BaseResponse<List<ShowNoticeBean>>> getWinNoticeList(@Query("appid") String appId,
                                                                    @Query("uid") String uid);

    /**
     * 公告消息列表
     */
    @GET("/api/sdk/getSdkMessageNoticeList")
    Observable<BaseResponse<NoticeList>> getNoticeList(@Query("appid") int appId,
                                                       @Query("uid") int uid,
                                                       @Query("channel_id") String channelId,
                                                       @Query("page") int page,
                                                       @Query("limit") int limit);

    /**
     * 公告消息列表
     */
    @GET("/api/sdk/getSdkBannerMessageNoticeList")
    Observable<BaseResponse<List<NoticeBean>>> getNoticeList(@Query("appid") String appId,
                                                             @Query("uid") String uid,
                                                             @Query("channel_id") String channelId);

    /**
     * page and limit are query parameters, and the records arrive inside a RecordList wrapper that
     * DataModel unwraps to its list.
     */
    @GET("/api/sdk/getUserRechargeRecord")
    Observable<BaseResponse<RecordList>> getRecordList(@Query("uid") int uid,
                                                       @Query("page") int page,
                                                       @Query("limit") int limit);

    /**
     * 公告消息已读
     */
    @FormUrlEncoded
    @PUT("/api/sdk/setSdkMessageNoticeIsRead")
    Observable<BaseResponse<String>> setNoticeRead(@Field("uid") int uid,
                                                   @Field("id") String id);


    /**
     * Takes only appid as a query parameter; data is already a list, so DataModel emits it without
     * unwrapping.
     */
    @GET("/api/sdk/getGameActivityNotice")
    Observable<BaseResponse<List<ActivityBean>>> getActivityList(@Query("appid") int appId);


    /**
     * 公告是否显示
     */
    @FormUrlEncoded
    @POST("/api/sdk/addActivityNoRemind")
    Observable<BaseResponse<String>> setNoticeIsShow(@Field("appid") int appId,
                                                     @Field("uid") String uid,
                                                     @Field("type") int type);

    /**
     * 登录小号
     */
    @FormUrlEncoded
    @POST("/api/sdk/addXuserLoginLog")
    Observable<BaseResponse<String>> loginTrumpet(@Field("appid") String appid,
                                                  @Field("uid") String uid,
                                                  @Field("guid") String guid,
                                                  @Field("x_user_name") String xuser);

    /**
     * All seven arguments are form fields, with amount, order_type, paytype and trade_type typed
     * as Strings; payAndCreateOrder fills order_type with "1" and trade_type with "MWEB".
     */
    @FormUrlEncoded
    @POST("/api/sdk/payOrder")
    Observable<BaseResponse<PayBean>> pay(
            @Field("uid") int uid,
            @Field("guid") String guid,
            @Field("username") String username,
            @Field("amount") String amount,
            @Field("order_type") String orderType,
            @Field("paytype") String payType,
            @Field("trade_type") String tradeType);

    @GET("/api/sdk/getRedRemindList")
    Observable<BaseResponse<RemindBean>> getRedRemindList(@Query("uid") int uid,
                                                          @Query("appid") int appId,
                                                          @Query("channel_id") String channelId,
                                                          @Query("pack_ids[]") List<Integer> packetIds);

    /**
     * 设置消息是否允许接受
     */
    @FormUrlEncoded
    @POST("/api/common/setHxSwitch")
    Observable<BaseResponse<String>> setImOpen(@Field("guid") String guid,
                                               @Field("is_open") String isOpen);

    /**
     * appid and app_type are both int query parameters, and the reply's UpdateBean is passed
     * through by DataModel unchanged.
     */
    @GET("/api/sdk/getSdkVersionInfo")
    Observable<BaseResponse<UpdateBean>> getVersionInfo(@Query("appid") int appId,
                                                        @Query("app_type") int appType);


    /**
     * 查詢充值结果
     */
    @GET("/api/sdk/getOrderSuccessStatus")
    Observable<BaseResponse<String>> getPacketPayStatus(@Query("order_id") String orderId);


    /**
     * Form-encoded POST under the common path, with channel_id sent as an int although other
     * endpoints send a channel id as a String.
     */
    @FormUrlEncoded
    @POST("/api/common/getShareFissionInfo")
    Observable<BaseResponse<ShareBean>> getShareInfo(@Field("uid") int uid,
                                               @Field("appid") int appId,
                                               @Field("channel_id") int channelId);


}
