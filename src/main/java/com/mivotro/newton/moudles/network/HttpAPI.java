/*
 * Declares the app's server calls as a Retrofit service interface, in which each abstract method
 * pairs an HTTP verb with a path that is resolved against the base URL of the Retrofit instance
 * implementing it. Annotated arguments become query parameters, headers, a request body, multipart
 * parts or named @SimpleJSONField values. The four download methods take a full @Url and return a
 * streamed Call<ResponseBody>, while every other method returns an RxJava Observable wrapping a
 * ResponseEntity or one of the ListResponseEntity types. The interface holds no state of its own,
 * and its calls share only the configuration of that Retrofit instance.
 */
package com.mivotro.newton.moudles.network;

import com.mivotro.newton.bean.BalanceBean;
import com.mivotro.newton.bean.Bank;
import com.mivotro.newton.bean.BankCardItem;
import com.mivotro.newton.bean.BannerItem;
import com.mivotro.newton.bean.BindBankCardChecker;
import com.mivotro.newton.bean.BindBankCardVerifyCodeData;
import com.mivotro.newton.bean.BuyOrSellInfo;
import com.mivotro.newton.bean.Coupon;
import com.mivotro.newton.bean.ExchangeInfo;
import com.mivotro.newton.bean.FileUploadData;
import com.mivotro.newton.bean.FocusedInfo;
import com.mivotro.newton.bean.GetVerifyCodeResponseData;
import com.mivotro.newton.bean.HoldListItem;
import com.mivotro.newton.bean.IntegralDetail;
import com.mivotro.newton.bean.IntegralDetailItem;
import com.mivotro.newton.bean.InviteFriendsHead;
import com.mivotro.newton.bean.InviteFriendsItem;
import com.mivotro.newton.bean.KLineParentEntity;
import com.mivotro.newton.bean.ListResponseEntity;
import com.mivotro.newton.bean.ListResponseEntity3;
import com.mivotro.newton.bean.ListResponseEntity4;
import com.mivotro.newton.bean.ListResponseEntity5;
import com.mivotro.newton.bean.ListResponseEntity6;
import com.mivotro.newton.bean.LoginResponseData;
import com.mivotro.newton.bean.MessageNumState;
import com.mivotro.newton.bean.MyBookProject;
import com.mivotro.newton.bean.MyMessage;
import com.mivotro.newton.bean.OrderListItem;
import com.mivotro.newton.bean.PayPasswordBCChecker;
import com.mivotro.newton.bean.PayPasswordSinaChecker;
import com.mivotro.newton.bean.ProjectDetail;
import com.mivotro.newton.bean.ProjectItem;
import com.mivotro.newton.bean.Province;
import com.mivotro.newton.bean.RealNameChecker;
import com.mivotro.newton.bean.RecommendSku;
import com.mivotro.newton.bean.RequestParam;
import com.mivotro.newton.bean.ResponseEntity;
import com.mivotro.newton.bean.SearchSkuData;
import com.mivotro.newton.bean.ShareResponse;
import com.mivotro.newton.bean.SinaH5Bean;
import com.mivotro.newton.bean.SkuDetail;
import com.mivotro.newton.bean.SkuTimeData;
import com.mivotro.newton.bean.SkuType;
import com.mivotro.newton.bean.TimeSharing;
import com.mivotro.newton.bean.TopInfo1;
import com.mivotro.newton.bean.TopInfo2;
import com.mivotro.newton.bean.TradeDetailItem;
import com.mivotro.newton.bean.UpdateResponse;
import com.mivotro.newton.bean.UserInfo;
import com.mivotro.newton.moudles.push.Message;
import com.mivotro.newton.utils.pay.CreateOrderPayResponse;
import com.mivotro.newton.utils.push.bean.TokensRequest;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.SimpleJSON;
import retrofit2.http.SimpleJSONField;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口定义类
 * <p>
 */

public interface HttpAPI {
    // 文件下载
    //----------------------------------------------------------------------------------------
    @GET @Streaming Call<ResponseBody> download(@Url String singleDownUrl);

    /**
     * This is the same streamed GET as the URL-only download, plus an If-None-Match header
     * carrying an ETag saved from an earlier response. Under HTTP caching rules the server may
     * then answer 304 Not Modified with no body when the file is unchanged, so the caller has to
     * check the status code before reading the body.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(
            @Url String singleDownUrl,
            @Header("If-None-Match") String eTag);

    /**
     * Resumes a partial download, because the Range header asks for only the missing bytes. For
     * example, with 1,000 bytes already on disk, a value such as "bytes=1000-" requests byte 1000
     * to the end. A server that honours it replies 206 Partial Content, while one that ignores it
     * sends the whole file with 200, which must not be appended to the partial file.
     */
    @GET @Streaming
    Call<ResponseBody> continueDownload(
            @Url String singleDownUrl,
            @Header("Range") String range);

    /**
     * Combines the ETag check with the Range request, so a resume is tied to the version of the
     * file already partly saved. The ETag is the second argument and the range the third, and both
     * are plain Strings, so swapping them still compiles but sends each value under the wrong
     * header.
     */
    @GET @Streaming
    Call<ResponseBody> continueDownload(
            @Url String singleDownUrl,
            @Header("If-None-Match") String eTag,
            @Header("Range") String range);


    // 注册登录
    //----------------------------------------------------------------------------------------
    @POST("user/login.json") @SimpleJSON
    Observable<ResponseEntity<LoginResponseData>> login(@SimpleJSONField("mobile") String mobile,
                                                        @SimpleJSONField("verificationCode") String random,
                                                        @SimpleJSONField("invitedCode") String inviteUserId);

    // 获取验证码
    //----------------------------------------------------------------------------------------
    @POST("user/sendVrificationCode.json") @SimpleJSON
    Observable<ResponseEntity<GetVerifyCodeResponseData>> getVerifyCode(
            @SimpleJSONField("mobile") String mobile);

    // 邀请码
    //----------------------------------------------------------------------------------------
    @POST("user/setInvitedCode.json") @SimpleJSON
    Observable<ResponseEntity> setInviteCode(@SimpleJSONField("invitedCode") String invitedCode);

    // 消息
    //----------------------------------------------------------------------------------------
    //消息推送
    @POST("user/uploadPushToken.json")
    Observable<ResponseEntity> uploadPushToken(@Body TokensRequest request);

    //消息列表
    @POST("message/getListPage.json") @SimpleJSON
    Observable<ListResponseEntity3<Message>> getMessageList(
            @SimpleJSONField("pageNum") int pageNo, @SimpleJSONField("pageSize") int pageSize);

    //查询未读消息数量
    @POST("message/getUnReadMessageNum.json")
    Observable<ResponseEntity<MessageNumState>> getMessageState();

    // 交易
    //----------------------------------------------------------------------------------------

    @GET("transaction/getUserTotalAssets.json")
    Observable<ResponseEntity<UserInfo>> getUserInfo();

    /**
     * 求购求售信息
     *
     * @param skuId 合约id
     * @param type  类型
     * @return BuyOrSellInfo 区分为求购信息和求售信息
     */
    @GET("transaction/getSkuTransactionPage.json")
    Observable<ResponseEntity<BuyOrSellInfo>> getBuyOrSellInfo(
            @Query("type") int type, @Query("skuId") long skuId);

    /**
     * Hits the same path as getBuyOrSellInfo with the same two query values, but returns the body
     * as a raw String instead of a parsed ResponseEntity, leaving parsing to the caller. The
     * reversed parameter order only changes the order of the parameters in the URL.
     */
    @GET("transaction/getSkuTransactionPage.json")
    Observable<String> trade(@Query("skuId") long skuId, @Query("type") int type);

    @GET("transaction/getSkuTransactionTimeSharing.json")
    Observable<ResponseEntity<TimeSharing>> getSkuTransactionTimeSharing(
            @Query("skuId") long skuId);

    /**
     * getSkuTime and getSkuTransactionTimeSharing both key on skuId alone, but they hit different
     * transaction paths and decode into different beans, SkuTimeData and TimeSharing, so one
     * cannot stand in for the other.
     */
    @GET("transaction/getSkuTransactionInfo.json")
    Observable<ResponseEntity<SkuTimeData>> getSkuTime(@Query("skuId") long skuId);

    /**
     * K线图信息
     */
    @GET("transaction/getSkuKLineDailyDto.json")
    Observable<ResponseEntity<KLineParentEntity>> getSkuKLineDailyDto(
            @Query("skuId") long skuId, @Query("year") int year);

    /**
     * buy1 and buy2 send the same skuId, payPassword, price and num fields to different paths.
     * Here price and num are long, whereas the recharge and withdraw amounts further down are int.
     */
    @POST("transaction/purchase.json") @SimpleJSON
    Observable<ResponseEntity> buy1(@SimpleJSONField("skuId") long skuId,
                                    @SimpleJSONField("payPassword") String payPassword,
                                    @SimpleJSONField("price") long price,
                                    @SimpleJSONField("num") long num);

    /**
     * Posts to transaction/apply.json instead of purchase.json and adds a type field, which is
     * passed through unchanged.
     */
    @POST("transaction/apply.json") @SimpleJSON
    Observable<ResponseEntity> buy2(@SimpleJSONField("skuId") long skuId,
                                    @SimpleJSONField("payPassword") String payPassword,
                                    @SimpleJSONField("price") long price,
                                    @SimpleJSONField("num") long num,
                                    @SimpleJSONField("type") int type);

    /**
     * pageNum and pageSize are sent exactly as given, with no defaults or bounds applied here. The
     * caller has to keep pageSize the same from page to page for consecutive pages to line up.
     */
    @POST("transaction/getUserHoldSkuInfo.json") @SimpleJSON
    Observable<ListResponseEntity3<HoldListItem>> getHoldList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize);
    //----------------------------------------------------------------------------------------

    //项目接口
    //----------------------------------------------------------------------------------------
    @GET("project/getExchangeInfo.json")
    Observable<ResponseEntity<ExchangeInfo>> getExchangeInfo(@Query("projectId") long projectId);

    /**
     * Unlike the other paged lists, this one sends only pageNum and no pageSize. The start and end
     * bounds go as free strings, with no format enforced at this layer.
     */
    @POST("transaction/getUserSkuApply.json") @SimpleJSON
    Observable<ListResponseEntity3<OrderListItem>> getOrderList(
            @SimpleJSONField("start") String start,
            @SimpleJSONField("end") String end,
            @SimpleJSONField("state") int state,
            @SimpleJSONField("pageNum") int pageNum
    );

    /**
     * Sends order and sort codes plus paging and decodes into FocusedInfo, the same bean that
     * getFocusedSkuInfoList2 returns, so one result handler can serve both lists.
     */
    @POST("main/follow/getFollowSkuPageByUid.json") @SimpleJSON
    Observable<ResponseEntity<FocusedInfo>> getFocusedSkuInfoList(
            @SimpleJSONField("order") int order,
            @SimpleJSONField("sort") int sort,
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    /**
     * Has the same fields and return type as getFocusedSkuInfoList, plus a skuTypeId placed third,
     * between sort and pageNum. All five arguments are numeric and an int widens to long, so a
     * misordered call still compiles.
     */
    @POST("main/sku/getSkuListPageBySkuTypeId.json") @SimpleJSON
    Observable<ResponseEntity<FocusedInfo>> getFocusedSkuInfoList2(
            @SimpleJSONField("order") int order,
            @SimpleJSONField("sort") int sort,
            @SimpleJSONField("skuTypeId") long skuTypeId,
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    /**
     * The same path takes a state value alongside skuId, so the caller's state decides the
     * resulting follow setting. The untyped ResponseEntity returns no data beyond its status.
     */
    @POST("sku/followSku.json") @SimpleJSON
    Observable<ResponseEntity> focusSku(@SimpleJSONField("skuId") long skuId,
                                        @SimpleJSONField("state") int state);

    /**
     * Posts under the transaction path with a projectId, a mobile number, a free-text message and
     * the pay password. exchangeCoupon, by contrast, posts only a couponId under the coupon path.
     */
    @POST("transaction/exchange.json") @SimpleJSON
    Observable<ResponseEntity> exchange(
            @SimpleJSONField("projectId") long projectId,
            @SimpleJSONField("mobile") String mobile,
            @SimpleJSONField("message") String message,
            @SimpleJSONField("payPassword") String payPassword);

    @POST("coupon/exchange.json") @SimpleJSON
    Observable<ResponseEntity> exchangeCoupon(@SimpleJSONField("couponId") long couponId);

    @POST("coupon/getListPage.json") @SimpleJSON
    Observable<ListResponseEntity3<Coupon>> getCouponList(@SimpleJSONField("pageNum") int pageNum,
                                                          @SimpleJSONField("pageSize") int pageSize);

    //我的项目
    //----------------------------------------------------------------------------------------
    @POST("user/project/getUserProjectPage.json") @SimpleJSON
    Observable<ListResponseEntity3<MyBookProject>> getMyBookProjectList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    //项目详情
    //----------------------------------------------------------------------------------------
    @GET("user/project/getInfo.json")
    Observable<ResponseEntity<MyBookProject>> getMyBookProjectDetail(@Query("userProjectId") long userProjectId);
    //----------------------------------------------------------------------------------------

    @POST("message/getUserMessagePage.json") @SimpleJSON
    Observable<ListResponseEntity3<MyMessage>> getMyMessageList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    /**
     * Only the applyId is sent. The result is an untyped ResponseEntity, so success is judged from
     * its status fields alone.
     */
    @POST("transaction/updateApplyRevoke.json") @SimpleJSON
    Observable<ResponseEntity> revokeOrder(@SimpleJSONField("applyId") long applyId);

    /**
     * Both top-ten lists decode into ListResponseEntity4. The sku list takes a sort code, while
     * the user list below takes no arguments.
     */
    @GET("main/top10/getSkuList.json")
    Observable<ListResponseEntity4<TopInfo1>> getTopList1(@Query("sort") int sort);

    @GET("main/top10/getUserList.json")
    Observable<ListResponseEntity4<TopInfo2>> getTopList2();

    /**
     * setNickName and setAvatar post to the same user/setUserInfo.json path, each with one
     * different field. Each call therefore carries a single profile field, and changing both takes
     * two calls.
     */
    @POST("user/setUserInfo.json") @SimpleJSON
    Observable<ResponseEntity> setNickName(@SimpleJSONField("nickname") String nickname);

    /**
     * Only picUrl goes in this body, so the nickname field is absent from the request.
     */
    @POST("user/setUserInfo.json") @SimpleJSON
    Observable<ResponseEntity> setAvatar(@SimpleJSONField("picUrl") String picUrl);

    //合约（sku）相关
    //----------------------------------------------------------------------------------------
    @GET("main/banner/getList.json")
    Observable<ListResponseEntity<BannerItem>> getBannerList();

    /**
     * Like the banner list, these two lookups take no arguments and decode into the plain
     * ListResponseEntity wrapper.
     */
    @GET("main/search/skuHost.json")
    Observable<ListResponseEntity<RecommendSku>> getRecommendSkuList();

    @GET("sku/getSkuTypeList.json")
    Observable<ListResponseEntity<SkuType>> getSkuTypeList();

    @GET("sku/getSkuInfo.json")
    Observable<ResponseEntity<SkuDetail>> getSkuInfo(@Query("skuId") long skuId);

    /**
     * getProjectList is overloaded, and Java picks the most specific match. getProjectList(1, 20)
     * with int arguments chooses this paged POST, while passing long values, as in
     * getProjectList(5L, 9L), chooses the GET by projectId and skuId below.
     */
    @POST("main/project/getListPage.json") @SimpleJSON
    Observable<ListResponseEntity3<ProjectItem>> getProjectList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    /**
     * This overload differs from the paged one in verb, path, argument types and wrapper: it sends
     * query parameters and returns the plain ListResponseEntity instead of ListResponseEntity3.
     */
    @GET("project/getProjectBySkuId.json")
    Observable<ListResponseEntity<ProjectItem>> getProjectList(@Query("projectId") long projectId, @Query("skuId") long skuId);

    /**
     * Returns one ProjectDetail for a projectId, whereas the getProjectList calls return lists of
     * ProjectItem.
     */
    @GET("project/getInfo.json")
    Observable<ResponseEntity<ProjectDetail>> getProjectDetail(@Query("projectId") long projectId);

    // 新浪接口
    //----------------------------------------------------------------------------------------
    @GET("account/getAllBank.json")
    Observable<ListResponseEntity5<Bank>> getBankList();

    /**
     * Returns the preset amounts as Strings inside ListResponseEntity6, while the charge methods
     * take an int amount. A chosen value therefore has to be parsed before it is sent, for example
     * "100" to 100.
     */
    @GET("account/getRechargeMoney.json")
    Observable<ListResponseEntity6<String>> getChargeMoneys();

    /**
     * Both trade-detail calls return pages of TradeDetailItem. The second one posts to the
     * recharge-log path and adds a type filter as its third field.
     */
    @POST("account/getUserWalletLog.json") @SimpleJSON
    Observable<ListResponseEntity3<TradeDetailItem>> getTradeDetailList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize);

    @POST("account/getUserRechargeLog.json") @SimpleJSON
    Observable<ListResponseEntity3<TradeDetailItem>> getSinaTradeDetailList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize,
            @SimpleJSONField("type") int type);

    //设置支付密码
    @POST("user/setPayPassword.json") @SimpleJSON
    Observable<ResponseEntity> setPayPassword(@SimpleJSONField("payPassword") String payPassword);

    @GET("updateApp/check.json")
    Observable<ResponseEntity<UpdateResponse>> checkUpdate();

    //用户是否设置支付密码
    @POST("user/payPasswordIsNull.json")
    Observable<ResponseEntity<PayPasswordBCChecker>> checkHasSetPayPasswordBC();

    //查询是否绑定银行卡
    @GET("account/queryIsBindBankCard.json")
    Observable<ResponseEntity<BindBankCardChecker>> checkHasBindBankCard();

    //查询用户绑定的银行卡列表
    @GET("account/queryUserBank.json")
    Observable<ListResponseEntity<BankCardItem>> getMyBindBankCardList();

    //实名认证
    @POST("account/setRealName.json") @SimpleJSON
    Observable<ResponseEntity> realNameAuthentication(@SimpleJSONField("name") String name,
                                                      @SimpleJSONField("idCard") String idCard);

    //获取绑定银行卡短信验证码
    @POST("account/bindingBankCard.json")
    Observable<ResponseEntity<BindBankCardVerifyCodeData>> getBindBankCardVerifyCode(@Body final RequestParam param);

    //借记卡绑卡
    @POST("account/bindingBankCardAdvance.json") @SimpleJSON
    Observable<ResponseEntity> bindBankCard(@SimpleJSONField("requestNo") String requestNo,
                                            @SimpleJSONField("validCode") String validCode);

    //获取解绑验证码
    @GET("account/unbindingBankCard.json")
    Observable<ResponseEntity> getUnbindBankCardVerifyCode(@Query("cardId") long cardId);

    //解绑银行卡
    @POST("account/unBindingBankCardAdvance.json") @SimpleJSON
    Observable<ResponseEntity> unbindBankCard(@SimpleJSONField("cardId") long cardId,
                                              @SimpleJSONField("validCode") String validCode);

    /**
     * The WeChat and Alipay recharges send only an int amount and decode into the same
     * CreateOrderPayResponse.DataEntity, so one payment handler can take either result.
     */
    @POST("account/rechargeWeChat.json") @SimpleJSON
    Observable<ResponseEntity<CreateOrderPayResponse.DataEntity>> charge2WeiXin(@SimpleJSONField("amount") int amount);

    @POST("account/rechargeAliPay.json") @SimpleJSON
    Observable<ResponseEntity<CreateOrderPayResponse.DataEntity>> charge2Ali(@SimpleJSONField("amount") int amount);

    /**
     * Unlike the two calls above, this recharge returns a SinaH5Bean, the same type returned by
     * the Sina password calls and withdraw2BankCard.
     */
    @POST("account/rechargeWallet.json") @SimpleJSON
    Observable<ResponseEntity<SinaH5Bean>> charge2BlackCat(@SimpleJSONField("amount") int amount);

    //文件上传
    @Multipart
    @POST("fileUpload.json")
    Observable<ResponseEntity<FileUploadData>> fileUpload(@Part MultipartBody.Part file);

    //查询用户是否设置支付密码
    @GET("account/querySinaIsSetPayPassword.json")
    Observable<ResponseEntity<PayPasswordSinaChecker>> checkHasSetPayPasswordSina();

    //设置支付密码
    @GET("account/setSinaPayPassword.json")
    Observable<ResponseEntity<SinaH5Bean>> setSinaPayPassword();

    //修改支付密码
    @GET("account/modifySinaPayPassword.json")
    Observable<ResponseEntity<SinaH5Bean>> modifySinaPayPassword();

    //忘记支付密码
    @GET("account/findSinaPayPassword.json")
    Observable<ResponseEntity<SinaH5Bean>> findSinaPayPassword();

    /**
     * withdraw2BankCard sends only the amount and returns a SinaH5Bean. withdraw2sina below sends
     * the amount together with the pay password and returns an untyped ResponseEntity.
     */
    @POST("account/withdrawalsBank.json") @SimpleJSON
    Observable<ResponseEntity<SinaH5Bean>> withdraw2BankCard(@SimpleJSONField("amount") int amount);

    @POST("account/withdrawalsSina.json") @SimpleJSON
    Observable<ResponseEntity> withdraw2sina(@SimpleJSONField("amount") int amount,
                                             @SimpleJSONField("payPassword") String payPassword);

    /**
     * The balance, real-name check and region list are argument-free GETs whose results are
     * decoded into BalanceBean, RealNameChecker and a list of Province.
     */
    @GET("account/queryBalance.json")
    Observable<ResponseEntity<BalanceBean>> getSinaBalance();

    @GET("account/isRealName.json")
    Observable<ResponseEntity<RealNameChecker>> checkHasSetRealName();

    @GET("account/queryAllRegion.json")
    Observable<ListResponseEntity<Province>> getProvinceAndCities();

    /**
     * Posts a single int amount and returns a SinaH5Bean, matching the shape of charge2BlackCat
     * but posting to a different recharge path.
     */
    @POST("account/rechargeSina.json") @SimpleJSON
    Observable<ResponseEntity<SinaH5Bean>> charge2sina(@SimpleJSONField("amount") int amount);

    // 分享相关
    //----------------------------------------------------------------------------------------
    //获取分享信息
    @POST("share/getInfo.json") @SimpleJSON
    Observable<ResponseEntity<ShareResponse>> getShareInfo2(@SimpleJSONField("projectId") long projectId, @SimpleJSONField("type") int type);

    /**
     * getShareInfo1 and getShareInfo2 post to the same share/getInfo.json path and differ only in
     * the id field sent, skuId here and projectId there. Both take a long and an int, so calling
     * the wrong one compiles and sends the id under the wrong name.
     */
    @POST("share/getInfo.json") @SimpleJSON
    Observable<ResponseEntity<ShareResponse>> getShareInfo1(@SimpleJSONField("skuId") long skuId, @SimpleJSONField("type") int type);

    /**
     * The share type is a String here, while the getShareInfo calls send type as an int.
     */
    @POST("user/getScoreByShare.json") @SimpleJSON
    Observable<ResponseEntity> getScoreByShare(@SimpleJSONField("type") String type);

    //查询用户积分和用户积分规则
    //----------------------------------------------------------------------------------------
    @GET("user/getUserScoreInfo.json")
    Observable<ListResponseEntity<IntegralDetail>> getIntegralDetail();

    /**
     * Uses the same pageNum and pageSize paging as the other ListResponseEntity3 lists, while
     * getIntegralDetail above returns the totals and rules as a plain list with no paging.
     */
    @POST("user/getScoreDetails.json") @SimpleJSON
    Observable<ListResponseEntity3<IntegralDetailItem>> getIntegralDetailList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    //搜索
    //----------------------------------------------------------------------------------------
    @POST("sku/searchSku.json") @SimpleJSON
    Observable<ListResponseEntity<SearchSkuData>> searchSku(@SimpleJSONField("keyword") String
                                                                    keyword);

    /**
     * Fetches the invite summary in one argument-free call, and getInviteFriendList below pages
     * through the invited users.
     */
    @GET("user/getInviteInfo.json")
    Observable<ResponseEntity<InviteFriendsHead>> getInviteFriendInfo();

    //邀请好友
    //----------------------------------------------------------------------------------------
    @POST("user/getInviteInfoList.json") @SimpleJSON
    Observable<ListResponseEntity3<InviteFriendsItem>> getInviteFriendList(
            @SimpleJSONField("pageNum") int pageNum,
            @SimpleJSONField("pageSize") int pageSize
    );

    /**
     * The pay-password reset takes two steps. This argument-free call comes first, and
     * resetPayPassword then posts the new password, its confirmation and the received code
     * together.
     */
    @GET("user/sendVerificationCodeByResetPay.json")
    Observable<ResponseEntity> getResetPayPasswordVerifyCode();

    /**
     * Both password strings are sent as given, and nothing in this interface checks that they
     * match before the request goes out.
     */
    @POST("user/resetPayPassword.json") @SimpleJSON
    Observable<ResponseEntity> resetPayPassword(@SimpleJSONField("payPassword") String payPassword,
                                                @SimpleJSONField("confirmPayPassword") String confirmPayPassword,
                                                @SimpleJSONField("verificationCode") String verificationCode);
}
