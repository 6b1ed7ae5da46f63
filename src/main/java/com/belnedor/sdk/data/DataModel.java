/*
 * Wraps each request of DataService, reached through the mService field inherited from BaseModel,
 * in a flatMap that turns the server's BaseResponse envelope into one emitted value or an error.
 * On success most methods emit getData(), those whose reply carries nothing they use emit
 * getMsg(), and a few unwrap a nested list or merge two lists into one. On failure every method
 * emits a LogicException built from the response code and message, except for the code 201 case in
 * checkKeyWords. No scheduler is applied anywhere here, so the caller decides which threads the
 * request and its result run on.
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
import com.belnedor.sdk.data.bean.RecordItemBean;
import com.belnedor.sdk.data.bean.RecordList;
import com.belnedor.sdk.data.bean.RemindBean;
import com.belnedor.sdk.data.bean.ShareBean;
import com.belnedor.sdk.data.bean.ShowNoticeBean;
import com.belnedor.sdk.data.bean.TrumpetBean;
import com.belnedor.sdk.data.bean.UpdateBean;
import com.belnedor.sdk.data.bean.UserInfoBean;
import com.belnedor.sdk.http.exception.LogicException;
import com.belnedor.sdk.model.BaseResponse;
import com.belnedor.sdk.model.ChatMemberBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object is shared through getInstance, and the private constructor keeps other code from
 * making more, so every caller works with the same DataModel and its inherited service field.
 */
public class DataModel extends BaseModel<DataService> {

    /**
     * Holds the shared instance; it stays null until the first getInstance call creates it.
     */
    private static DataModel sDataModel;

    /**
     * Private so that getInstance is the only way to obtain a DataModel; the BaseModel constructor
     * still runs implicitly before this empty body.
     */
    private DataModel() {
    }

    /**
     * The first call builds the instance and stores it in sDataModel, and every later call finds
     * it non-null and returns that same object.
     */
    public static DataModel getInstance() {
        if (sDataModel == null) {
            sDataModel = new DataModel();
        }
        return sDataModel;
    }


    /**
     * Sends groupId and nickname unchanged as the group_id and nickname query parameters and emits
     * the member list taken from the data field.
     */
    public Observable<List<ChatMemberBean>> getChatMembers(String groupId, String nickname) {
        // The explicit Function cast on the lambda pins its parameter and result types, so flatMap
        // receives a BaseResponse of the member list and must return an Observable of that same
        // list type.
        return mService.getChatMembers(groupId, nickname)
                .flatMap((Function<BaseResponse<List<ChatMemberBean>>, Observable<List<ChatMemberBean>>>) baseResponse -> {
                    if (baseResponse.isSuccess()) {
                        // RxJava 2 rejects null items, so a success reply with no data makes just
                        // throw NullPointerException inside the mapper, and flatMap delivers that
                        // to the subscriber as an error instead of an emission. Every method below
                        // that emits getData() or getMsg() directly behaves the same way.
                        return Observable.just(baseResponse.getData());
                    }
                    // A business failure becomes onError carrying the server's code and message,
                    // so subscribers handle it on the same error path that transport errors from
                    // the service Observable also take.
                    return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                });
    }

    /**
     * Emits the text that may be used after the keyword check: the caller's own content when the
     * server accepts it, or a server-supplied replacement when the reply has code 201 and map
     * data.
     */
    public Observable<String> checkKeyWords(String groupId, String content) {
        // The service method returns a raw BaseResponse, so getData() is typed Object here and has
        // to be tested with instanceof before it can be read.
        return mService.checkKeyWords(groupId, content)
                .flatMap((Function<BaseResponse, Observable<String>>) baseResponse -> {
                    if (baseResponse.isSuccess()) {
                        // The caller's own argument is echoed back and nothing is read from the
                        // response, so on success the emitted string is exactly the content that
                        // was sent.
                        return Observable.just(content);
                    }
                    // code 201: emit the content returned by the server instead
                    if (baseResponse.getCode()==201 && baseResponse.getData() instanceof Map) {
                        // The instanceof check just above guarantees this cast succeeds; a reply
                        // with code 201 whose data is not a Map skips this branch and falls
                        // through to the error below.
                        Map data = (Map) baseResponse.getData();
                       // If the map has no content key the null item makes just throw
                       // NullPointerException, and a value that is not a String throws
                       // ClassCastException; both happen inside the mapper and reach the
                       // subscriber as errors.
                       return Observable.just((String) data.get("content"));
                    }
                    // Every other failure, including code 201 without map data, becomes a
                    // LogicException with the server's code and message.
                    return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                });
    }

    /**
     * Takes no parameters and emits the IconBean found in the data field; a failed reply becomes a
     * LogicException like every other request here.
     */
    public Observable<IconBean> getIcon() {
        return mService.getIcon()
                .flatMap(new Function<BaseResponse<IconBean>, Observable<IconBean>>() {
                    @Override
                    public Observable<IconBean> apply(BaseResponse<IconBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Same envelope handling as getIcon but against a different endpoint, with cooperId sent as
     * the coop_id query parameter and a NewIconBean emitted.
     */
    public Observable<NewIconBean> getNewIcon(int cooperId) {
        return mService.getNewIcon(cooperId)
                .flatMap(new Function<BaseResponse<NewIconBean>, Observable<NewIconBean>>() {
                    @Override
                    public Observable<NewIconBean> apply(BaseResponse<NewIconBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }


    /**
     * phone, type and online are forwarded unchanged as form fields; on success the server's
     * message text is emitted rather than the data field the service declares, so callers receive
     * msg, not a payload.
     */
    public Observable<String> getSmsCode(String phone, int type, int online) {
        return mService.getSmsCode(phone, type, online)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends phone and code to the change-binding check endpoint and emits msg on success; the
     * rebinding request itself is sent separately by changeBandPhone.
     */
    public Observable<String> checkOldBandPhone(String phone, String code) {
        return mService.checkOldBandPhone(phone, code)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends uid as the only query parameter and emits the UserInfoBean from data without any
     * further processing.
     */
    public Observable<UserInfoBean> getUserInfo(int uid) {
        return mService.getUserInfo(uid)
                .flatMap(new Function<BaseResponse<UserInfoBean>, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> apply(BaseResponse<UserInfoBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Emits the TrumpetBean list for appId and uid exactly as the data field holds it, with no
     * filtering, sorting or copying.
     */
    public Observable<List<TrumpetBean>> getTrumpetList(int appId, int uid) {
        return mService.getTrumpetList(appId, uid)
                .flatMap(new Function<BaseResponse<List<TrumpetBean>>, Observable<List<TrumpetBean>>>() {
                    @Override
                    public Observable<List<TrumpetBean>> apply(BaseResponse<List<TrumpetBean>> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }


    /**
     * The name comes first and the xuid second, matching the order of the x_user_name and xuid
     * form fields in the service method; swapping the arguments would rename the wrong value.
     */
    public Observable<String> modifyTrumpetName(String name, String xuid) {
        return mService.modifyTrumpetName(name, xuid)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Creates an entry under appId and uid with the given name and emits only the server message;
     * the created entry is not returned here, and getTrumpetList is the method shown for reading
     * entries back.
     */
    public Observable<String> addTrumpet(int appId, int uid, String xUserName) {
        return mService.addTrumpet(appId, uid, xUserName)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Requests one page of gifts by appId, uid, type, page and limit, then flattens the two lists
     * inside GiftBean into a single list before emitting it.
     */
    public Observable<List<GiftBean.ItemBean>> getGiftList(int appId, int uid, int type, int page, int limit) {
        return mService.getGiftList(appId, uid, type, page, limit)
                .flatMap(new Function<BaseResponse<GiftBean>, Observable<List<GiftBean.ItemBean>>>() {
                    @Override
                    public Observable<List<GiftBean.ItemBean>> apply(BaseResponse<GiftBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            // getData() is dereferenced twice without a null check, so a success
                            // reply with no data throws NullPointerException inside apply and
                            // surfaces to the subscriber as an error.
                            List<GiftBean.ItemBean> normal = baseResponse.getData().getPutong();
                            List<GiftBean.ItemBean> general = baseResponse.getData().getTongyong();
                            // A fresh list is built for every response, so the lists held by
                            // GiftBean are only read here and never modified.
                            List<GiftBean.ItemBean> items = new ArrayList<>();
                            // Null or empty source lists are skipped, and getPutong entries always
                            // come first: for example 2 getPutong items and 3 getTongyong items
                            // give a 5-item list whose first two entries come from getPutong.
                            if (normal != null && normal.size() > 0) {
                                items.addAll(normal);
                            }
                            if (general != null && general.size() > 0) {
                                items.addAll(general);
                            }
                            // When both sources are missing or empty the list is empty but is
                            // still emitted, so subscribers get onNext with zero gifts rather than
                            // no emission.
                            return Observable.just(items);
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Emits the claimed gift (data field) for GiftGetDialog.
     */
    public Observable<GiftGetBean> getGift(int packetId, int uid) {
        // packetId is sent as the packid form field together with uid, and the GiftGetBean in data
        // is emitted unchanged.
        return mService.getGift(packetId, uid)
                .flatMap(new Function<BaseResponse<GiftGetBean>, Observable<GiftGetBean>>() {
                    @Override
                    public Observable<GiftGetBean> apply(BaseResponse<GiftGetBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }


    /**
     * Posts the new phone, its code and uid to the rebinding endpoint and emits msg on success.
     */
    public Observable<String> changeBandPhone(String phone, String code, int uid) {
        return mService.changeBandPhone(phone, code, uid)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends the same three form fields as changeBandPhone but to the separate userBindPhone
     * endpoint, emitting msg on success.
     */
    public Observable<String> bandPhone(String phone, String code, int uid) {
        return mService.bandPhone(phone, code, uid)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * pwd is sent once, as pay_password, with no confirmation field, whereas setLoginPwd sends its
     * value twice.
     */
    public Observable<String> setPayPwd(int uid, String pwd) {
        return mService.setPayPwd(uid, pwd)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    public Observable<String> setLoginPwd(int uid, String pwd) {
        // pwd fills both the password and the re_password fields, so any server-side comparison of
        // the two always sees identical values and never fails on a mismatch.
        return mService.setLoginPwd(uid, pwd, pwd)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * This overload is keyed by phone instead of uid and targets the retrieve-password endpoint;
     * Java picks it when the first argument is a String, and pwd again fills both password fields.
     */
    public Observable<String> setLoginPwd(String phone, String pwd) {
        return mService.setLoginPwd(phone, pwd, pwd)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }


    /**
     * Unlike setLoginPwd, password and rePassword are forwarded separately, so the server receives
     * whatever confirmation the caller supplied alongside the old password.
     */
    public Observable<String> modifyLoginPwd(int uid, String oldPwd, String password, String rePassword) {
        return mService.modifyLoginPwd(uid, oldPwd, password, rePassword)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Forwards the old, new and repeated pay passwords exactly as given; the service sends this
     * request as a form-encoded PUT rather than a POST.
     */
    public Observable<String> modifyPayPwd(int uid, String oldPwd, String password, String rePassword) {
        return mService.modifyPayPwd(uid, oldPwd, password, rePassword)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends uid and the new nickname as a form-encoded PUT and emits only the server message;
     * updated user info is not returned, so getUserInfo is the shown way to read it back.
     */
    public Observable<String> modifyNickName(int uid, String nickName) {
        return mService.modifyNickName(uid, nickName)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * phone, code and type are forwarded unchanged to the code verification endpoint, and msg is
     * emitted on success.
     */
    public Observable<String> checkPhoneForPwd(String phone, String code, int type) {
        return mService.checkPhoneForPwd(phone, code, type)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }


    /**
     * Submits realName and idCard as the realname and idnumber form fields for uid; only the
     * message comes back to the subscriber.
     */
    public Observable<String> realName(int uid, String realName, String idCard) {
        return mService.realName(uid, realName, idCard)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Emits the data string, unlike most String-returning methods here, which emit msg; uid
     * travels as a String in this call.
     */
    public Observable<String> getKfUrl(String uid, String username) {
        return mService.getKfUrl(uid, username)
                .flatMap(new Function<BaseResponse<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Emits the data field as a plain string and leaves its interpretation to the subscriber;
     * appId and uid are passed as strings.
     */
    public Observable<String> getShowNotice(String appId, String uid) {
        return mService.getShowNotice(appId, uid)
                .flatMap(new Function<BaseResponse<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Win announcements for the H5 game; emits the data list.
     */
    public Observable<List<ShowNoticeBean>> getWinNoticeList(String appId, String uid) {
        // appId and uid are passed through as strings, and the ShowNoticeBean list is emitted as
        // received, with no filtering or sorting.
        return mService.getWinNoticeList(appId, uid)
                .flatMap(new Function<BaseResponse<List<ShowNoticeBean>>, Observable<List<ShowNoticeBean>>>() {
                    @Override
                    public Observable<List<ShowNoticeBean>> apply(BaseResponse<List<ShowNoticeBean>> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Paged variant: data is a NoticeList wrapper and only its getList() is emitted, so any other
     * fields of the wrapper are dropped; null data throws NullPointerException and reaches the
     * subscriber as an error.
     */
    public Observable<List<NoticeBean>> getNoticeList(int appId, int uid, String channelId, int page, int limit) {
        return mService.getNoticeList(appId, uid, channelId, page, limit)
                .flatMap(new Function<BaseResponse<NoticeList>, Observable<List<NoticeBean>>>() {
                    @Override
                    public Observable<List<NoticeBean>> apply(BaseResponse<NoticeList> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData().getList());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }



    /**
     * Unpaged overload for a different endpoint whose data is already a List of NoticeBean; the
     * lambda's types are inferred from the service signature, so no cast is needed here.
     */
    public Observable<List<NoticeBean>> getNoticeList(String appId,String uid,String channelId) {
        return mService.getNoticeList(appId,uid,channelId)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        return Observable.just(response.getData());
                    }
                    return Observable.error(new LogicException(response.getCode(), response.getMsg()));
                });
    }

    /**
     * Pages through records with page and limit and emits only the list inside RecordList, so a
     * null data field fails the same way as in the paged getNoticeList.
     */
    public Observable<List<RecordItemBean>> getRecordList(int uid, int page, int limit) {
        return mService.getRecordList(uid, page, limit)
                .flatMap(new Function<BaseResponse<RecordList>, Observable<List<RecordItemBean>>>() {
                    @Override
                    public Observable<List<RecordItemBean>> apply(BaseResponse<RecordList> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData().getList());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends appId, uid, guid and the name as form fields and emits data rather than msg, so the
     * result is whatever string the server places in data.
     */
    public Observable<String> loginTrumpet(String appId, String uid, String guid, String xUserName) {
        return mService.loginTrumpet(appId, uid, guid, xUserName)
                .flatMap(new Function<BaseResponse<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    public Observable<PayBean> payAndCreateOrder(int uid, String guid, String username, String money, String payMethod) {
        // order_type is always sent as "1" and trade_type as "MWEB"; only uid, guid, username,
        // money and payMethod vary, and money goes out as the given String without any parsing or
        // formatting.
        return mService.pay(uid, guid, username, money, "1", payMethod, "MWEB")
                .flatMap(new Function<BaseResponse<PayBean>, Observable<PayBean>>() {
                    @Override
                    public Observable<PayBean> apply(BaseResponse<PayBean> payBeanBaseResponse) throws Exception {
                        if (payBeanBaseResponse.isSuccess()) {
                            return Observable.just(payBeanBaseResponse.getData());
                        }
                        return Observable.error(new LogicException(payBeanBaseResponse.getCode(), payBeanBaseResponse.getMsg()));
                    }
                });
    }

    public Observable<RemindBean> getRedRemindList(int uid, int appId, String channelId) {
        // The ids are read from SpModel when this method runs, not when the Observable is
        // subscribed, so ids stored between those two moments are left out of this request.
        List<Integer> ids = SpModel.getPacketIds();
        // The id list is passed as the pack_ids[] query parameter, which the service expands into
        // one parameter per element.
        return mService.getRedRemindList(uid,appId,channelId,ids)
                .flatMap(new Function<BaseResponse<RemindBean>, Observable<RemindBean>>() {
                    @Override
                    public Observable<RemindBean> apply(BaseResponse<RemindBean> remindBeanBaseResponse) throws Exception {
                        if (remindBeanBaseResponse.isSuccess()) {
                            return Observable.just(remindBeanBaseResponse.getData());
                        }
                        return Observable.error(new LogicException(remindBeanBaseResponse.getCode(), remindBeanBaseResponse.getMsg()));
                    }
                });
    }

    /**
     * Marks the notice with this id as read for uid through a form-encoded PUT and emits msg on
     * success.
     */
    public Observable<String> setNoticeRead(int uid, String id) {
        return mService.setNoticeRead(uid, id)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Emits the ActivityBean list for appId straight from data, with no unwrapping or copying.
     */
    public Observable<List<ActivityBean>> getActivityList(int appId) {
        return mService.getActivityList(appId)
                .flatMap(new Function<BaseResponse<List<ActivityBean>>, Observable<List<ActivityBean>>>() {
                    @Override
                    public Observable<List<ActivityBean>> apply(BaseResponse<List<ActivityBean>> listBaseResponse) throws Exception {
                        if (listBaseResponse.isSuccess()) {
                            return Observable.just(listBaseResponse.getData());
                        }
                        return Observable.error(new LogicException(listBaseResponse.getCode(), listBaseResponse.getMsg()));
                    }
                });
    }

    public Observable<String> setNoticeIsShow(int appId, String uid, boolean checked) {
        // A checked value of true sends type 1 and false sends type 2, so no other value ever
        // reaches the type field.
        return mService.setNoticeIsShow(appId, uid, checked ? 1 : 2)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * isOpen is forwarded as a String without any checking, becoming the is_open form field next
     * to guid.
     */
    public Observable<String> setImOpen(String guid, String isOpen) {
        return mService.setImOpen(guid, isOpen)
                .flatMap(new Function<BaseResponse, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * Sends appId and appType as query parameters and emits the UpdateBean from data unchanged.
     */
    public Observable<UpdateBean> getVersionInfo(int appId, int appType) {
        return mService.getVersionInfo(appId, appType)
                .flatMap(new Function<BaseResponse<UpdateBean>, Observable<UpdateBean>>() {
                    @Override
                    public Observable<UpdateBean> apply(BaseResponse<UpdateBean> updateBeanBaseResponse) throws Exception {
                        if (updateBeanBaseResponse.isSuccess()) {
                            return Observable.just(updateBeanBaseResponse.getData());
                        }
                        return Observable.error(new LogicException(updateBeanBaseResponse.getCode(), updateBeanBaseResponse.getMsg()));
                    }
                });
    }

    /**
     * Although the service declares String data, this emits msg, so subscribers receive the status
     * message text rather than the data field.
     */
    public Observable<String> getPacketPayStatus(String orderId) {
        return mService.getPacketPayStatus(orderId)
                .flatMap(new Function<BaseResponse<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getMsg());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

    /**
     * channelId is an int here, while getRedRemindList and both getNoticeList overloads take a
     * channel id as a String.
     */
    public Observable<ShareBean> getShareInfo(int uid, int appId, int channelId) {
        return mService.getShareInfo(uid, appId, channelId)
                .flatMap(new Function<BaseResponse<ShareBean>, Observable<ShareBean>>() {
                    @Override
                    public Observable<ShareBean> apply(BaseResponse<ShareBean> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            return Observable.just(baseResponse.getData());
                        }
                        return Observable.error(new LogicException(baseResponse.getCode(), baseResponse.getMsg()));
                    }
                });
    }

}
