/*
 * Provides static entry points to the app's backend. Most methods build a proxy of the Retrofit
 * interface HttpAPI from RetrofitRequest.getRetrofit() and return its Observable as is. The
 * file-download path is different: downloadSync first reads the DownloadInfo record stored for the
 * target file, request() uses that record and the file on disk to pick a full, ETag-conditional or
 * byte-range request, and handleResponse() acts on the status code. On a 200, handleResponse()
 * writes a new record to the database and the body to the file. Because the record and the file
 * length persist between calls, the record must be read before the request is chosen.
 */
package com.mivotro.newton.moudles.network;

import android.text.TextUtils;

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
import com.mivotro.newton.dao.DownloadInfoDao;
import com.mivotro.newton.log.Logger;
import com.mivotro.newton.manager.DBManager;
import com.mivotro.newton.moudles.push.Message;
import com.mivotro.newton.utils.pay.CreateOrderPayResponse;
import com.mivotro.newton.utils.push.bean.TokensRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.greendao.query.WhereCondition;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.Body;

/**
 * 请求
 */
public final class HttpRequest {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = HttpRequest.class.getSimpleName();

    //禁止外部创建该类的实例
    private HttpRequest() {
    }

    /**
     * Looks up the stored record whose FilePath equals the target's absolute file. greenDAO's
     * unique() returns null when no row matches, which request() treats as "download from
     * scratch".
     */
    private static DownloadInfo getDownloadInfoFromDB(File desFile) {
        WhereCondition condition = DownloadInfoDao.Properties.FilePath.eq(desFile.getAbsoluteFile());
        return DBManager.getInstance().getReadableDaoSession().getDownloadInfoDao().queryBuilder().where(condition).unique();
    }

    /**
     * Plain GET with retry by recursion. Callers pass count 0, and each IOException retries with
     * count+1 until count reaches 5, so a dead connection gets six attempts (counts 0 to 5) before
     * the last exception is rethrown. An HTTP error status is not an IOException, so it comes back
     * as a normal Response for handleResponse to judge.
     */
    private static Response<ResponseBody> request(HttpAPI httpAPI, String url, int count) throws IOException {
        try {
            return httpAPI.download(url).execute();
        } catch (IOException e) {
            Logger.e(TAG, "", e);
            if (count < 5) {
                return request(httpAPI, url, count + 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * The same six-attempt retry as the plain GET, but the stored ETag goes to
     * HttpAPI.download(url, eTag). This lets the server answer 304 when the file is unchanged.
     */
    private static Response<ResponseBody> request(HttpAPI httpAPI, String url, String eTag, int count) throws IOException {
        try {
            return httpAPI.download(url, eTag).execute();
        } catch (IOException e) {
            Logger.e(TAG, "", e);
            if (count < 5) {
                return request(httpAPI, url, eTag, count + 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Resumes a partial file by asking for the bytes from the current file length to the recorded
     * total. For example, a 400-byte file with a recorded total of 1000 sends "bytes=400-1000". It
     * retries on IOException in the same way as the other two request helpers.
     */
    private static Response<ResponseBody> continueRequest(HttpAPI httpAPI, String url, long currentLength, long totalByte, int count) throws IOException {
        Logger.i(TAG, "continueRequest()");
        try {
            return httpAPI.continueDownload(url, "bytes=" + currentLength + "-" + totalByte).execute();
        } catch (IOException e) {
            Logger.e(TAG, "", e);
            if (count < 5) {
                return continueRequest(httpAPI, url, currentLength, totalByte, count + 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Decides which request to send from the file on disk and its record. A missing file or a
     * missing record means a full GET. If the file length equals the recorded total, the choice
     * depends on the total and the ETag: a total of 0 means a full GET, a blank ETag means delete
     * the file and do a full GET, and otherwise a conditional GET. A file longer than the total is
     * deleted and fetched again. A shorter file is resumed, e.g. total 1000 with 400 bytes on disk
     * calls continueRequest from byte 400. A fresh HttpAPI proxy is created on each call,
     * including on redirects.
     */
    private static Response<ResponseBody> request(String url, File desFile, DownloadInfo downloadInfo) throws IOException {
        Response<ResponseBody> response;
        final HttpAPI httpAPI = RetrofitRequest.getRetrofit().create(HttpAPI.class);
        if (desFile.exists()) {
            if (downloadInfo != null) {
                // 数据库中有DownloadInfo，根据记录决定如何请求
                String eTag = downloadInfo.getETag();
                long totalByte = downloadInfo.getTotalByte();
                long currentLength = desFile.length();
                // A total of 0 is what handleResponse stores when the server sent no
                // Content-Length. An empty file therefore matches it here and is always fetched
                // again in full.
                if (totalByte == currentLength) {
                    // 传递给服务器的ETag然后服务器进行判断是否返回304：如果ETag一致那么就返回304
                    if (totalByte == 0) {
                        // 文件为空，重新下载
                        response = request(httpAPI, url, 0);
                    } else if (TextUtils.isEmpty(eTag)) {
                        // 如果ETag没有存储本地会重新进行下载
                        desFile.delete();
                        response = request(httpAPI, url, 0);
                    } else {
                        // 本地ETag和服务器获取到的ETag进行比较
                        response = request(httpAPI, url, eTag, 0);
                    }
                } else if (totalByte < currentLength) {
                    // 本地文件比记录的大小还大，删除后重新下载
                    desFile.delete();
                    response = request(httpAPI, url, 0);
                } else {
                    // 本地文件没有下载完整，进行断点下载
                    response = continueRequest(httpAPI, url, currentLength, totalByte, 0);
                }
            } else {
                // 本地没有DownloadInfo重新下载
                response = request(httpAPI, url, 0);
            }
        } else {
            // 本地文件不存在，访问
            response = request(httpAPI, url, 0);
        }
        return response;
    }

    // 进行相关的Response处理
    private static DownloadInfo handleResponse(Response<ResponseBody> response, File desFile, DownloadInfo downloadInfo, int count) throws IOException {
        // Turns the reply into the file on disk and returns a record. A 303 re-enters request()
        // with the Location URL and the same file and record, so the redirect target gets the same
        // full, conditional or range choice. count allows five redirects (counts 0 to 4), and a
        // sixth 303 throws a RuntimeException. A 304 or 206 keeps the existing record, a 200
        // replaces it, and any other status fails.
        int httpCode = response.code();
        // 重定向
        if (httpCode == 303) {
            if (count < 5) {
                String newURL = response.headers().get("Location");
                return handleResponse(request(newURL, desFile, downloadInfo), desFile, downloadInfo,
                        count + 1);
            } else {
                throw new RuntimeException("重定向的次数过多");
            }
        } else if (httpCode == 304) {
            // 文件未更改
            return downloadInfo == null ? getDownloadInfoFromDB(desFile) : downloadInfo;
        } else if (httpCode == 206) {
            // 断点下载的情况下
            OKHttpRequest.saveFile(response.raw(), response.body(), desFile, desFile.length(), null);
            // After a 206 the body is appended from the length the file had before writing, and
            // the record's total is left as it was. For both 304 and 206, a null record is looked
            // up again from the database, and that lookup itself can return null.
            return downloadInfo == null ? getDownloadInfoFromDB(desFile) : downloadInfo;
        } else if (httpCode == 200) {
            // Either header may be absent, in which case null is stored in the new record.
            String eTag = response.headers().get("ETag");
            String lastModified = response.headers().get("Last-Modified");
            long totalByte;
            // With no Content-Length, parseLong(null) throws NumberFormatException and the total
            // falls back to 0. That 0 makes request() fetch the file in full on the next call
            // instead of resuming or sending the ETag.
            try {
                //服务器可能不返回Content-Length
                totalByte = Long.parseLong(response.headers().get("Content-Length"));
                Logger.i(TAG, "Content-Length=" + totalByte);
            } catch (Exception e) {
                totalByte = 0;
                Logger.e(TAG, "", e);
            }
            // 先把response的ETag存储到数据库中
            downloadInfo = new DownloadInfo(desFile.getAbsolutePath(), lastModified, totalByte, eTag);
            // Marks the record as coming from a network reply before it is saved.
            downloadInfo.setFromNetwork(true);
            // The record is saved before the body is written. If the write fails partway, the next
            // call finds a file shorter than the saved total and resumes with a range request.
            // insertOrReplace overwrites any earlier row for the same path.
            DBManager.getInstance().getWritableDaoSession().getDownloadInfoDao().insertOrReplace(downloadInfo);
            // 父目录不存在则创建
            if (!desFile.getParentFile().exists()) {
                // Creates missing parent directories so that opening the sink below does not fail
                // for a new download folder.
                desFile.getParentFile().mkdirs();
            }
            //将响应体的数据写入文件
            BufferedSink bufferedSink = null;
            try {
                // Okio.sink(File) writes from the start of the file, replacing older content.
                // writeAll copies the whole body, and the finally block closes the sink whether
                // the copy returns or throws.
                bufferedSink = Okio.buffer(Okio.sink(desFile));
                bufferedSink.writeAll(response.body().source());
                return downloadInfo;
            } finally {
                if (bufferedSink != null) {
                    bufferedSink.close();
                }
            }
        } else {
            // Any other status, e.g. 404 or 500, is raised as retrofit2.HttpException, which
            // carries the response.
            throw new HttpException(response);
        }
    }

    // 异步下载
    public static Observable<DownloadInfo> downloadAsync(final String url, final File desFile) {
        // Runs the blocking download on the io scheduler and emits one value, then completes. It
        // skips both once the subscriber has disposed. An IOException thrown by downloadSync is
        // passed on by Observable.create as onError.
        return Observable.create((ObservableEmitter<DownloadInfo> emitter) -> {
            // Runs the whole blocking download on an io thread. The disposal check happens only
            // after it returns.
            DownloadInfo downloadInfo = downloadSync(url, desFile);
            if (!emitter.isDisposed()) {
                emitter.onNext(downloadInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    // 同步下载，该方法会阻塞当前线程，因此一定要在非主线程中执行
    public static DownloadInfo downloadSync(final String url, final File desFile) throws IOException {
        // 从本地数据库中读取到DownloadInfo
        DownloadInfo downloadInfo = getDownloadInfoFromDB(desFile);
        // The record read here is passed to both steps, so the request choice and the returned
        // record agree. count 0 starts the redirect allowance.
        return handleResponse(request(url, desFile, downloadInfo), desFile, downloadInfo, 0);
    }

    //设置支付密码
    //params String payPassword 支付密码
    public static Observable<ResponseEntity> setPayPassword(String payPassword) {
        // Same pattern as every wrapper below: build a proxy and return the Observable without
        // subscribing. With Retrofit's RxJava adapter nothing is sent until a subscriber arrives.
        // None of these wrappers sets a scheduler, so the caller picks the threads.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).setPayPassword(payPassword);
    }

    //phoneNumber String 手机号
    //verifyCode String 登陆验证码
    //inviteCode String 邀请码
    public static Observable<ResponseEntity<LoginResponseData>> login(String phoneNumber, String verifyCode, String inviteCode) {
        // All three values go to the server as given. This method does not check whether the
        // invite code is empty.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).login(phoneNumber, verifyCode, inviteCode);
    }

    // 获取用户信息
    public static Observable<ResponseEntity<UserInfo>> getUserInfo() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getUserInfo();
    }

    //买权限购买
    //skuId long 要购买的skuId
    //type  int 类型
    public static Observable<String> trade(long skuId, int type) {
        // The reply is typed as a bare String rather than a ResponseEntity, so callers handle the
        // body text themselves.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).trade(skuId, type);
    }

    //获取持有列表
    // pageNum int 页数
    // pageSize int 条目数
    public static Observable<ListResponseEntity3<HoldListItem>> getHoldList(final int pageNum, final int pageSize) {
        // Paging values are forwarded unchanged. The server decides how a page number maps to a
        // page.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getHoldList(pageNum, pageSize);
    }

    //获取申请列表
    //     * @param pageNum   int 页数
    //     * @param startTime String 开始时间 均为null时会由后台默认7天内
    //     * @param endTime   String 结束时间
    //     * @param state     int 订单状态 0 待审核 1 审核通过 2已撤单 3履约中（待支付）4 履约中(已支付) 5 已履约 6 预申购 null 全部,多个用逗号隔开)
    public static Observable<ListResponseEntity3<OrderListItem>> getOrderList(String startTime, String endTime, int state, final int pageNum) {
        // state is a primitive int and is always sent. Unlike the other list calls, no page size
        // is taken here.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getOrderList(startTime, endTime, state, pageNum);
    }

    //撤单
    //applyId long 申请订单id
    public static Observable<ResponseEntity> revokeOrder(long applyId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).revokeOrder(applyId);
    }

    //文件上传
    //params String filePath 需要上传的文件路径
    public static Observable<ResponseEntity<FileUploadData>> uploadFile(String filePath) {
        // Sends the file under form field "file" with its local name, as the File overload does,
        // typed application/octet-stream.
        RequestBody mFile = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
        // The path is wrapped in two File objects, one for the body and one for the name. OkHttp
        // reads the file when the request body is written at subscription, not when this method
        // runs.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", new File(filePath).getName(), mFile);
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).fileUpload(part);
    }

    public static Observable<ResponseEntity<FileUploadData>> uploadFile(File file) {
        // Same multipart field as the path overload, but always typed image/png whatever the file
        // holds.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).fileUpload(body);
    }

    //修改昵称
    //nickName String 新昵称
    public static Observable<ResponseEntity> setNickName(final String nickName) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).setNickName(nickName);
    }

    //头像
    public static Observable<ResponseEntity> setAvatar(final String picUrl) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).setAvatar(picUrl);
    }

    //邀请码
    public static Observable<ResponseEntity> setInviteCode(final String inviteCode) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).setInviteCode(inviteCode);
    }

    // 首页的Banner
    public static Observable<ListResponseEntity<BannerItem>> getBannerList() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getBannerList();
    }

    // 首页列表
    public static Observable<ListResponseEntity3<ProjectItem>> getProjectList(int pageNum, int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getProjectList(pageNum, pageSize);
    }

    // 首页列表
    public static Observable<ListResponseEntity<ProjectItem>> getProjectList(long projectId, long skuId) {
        // Overload of the paged list keyed by project and SKU ids. Java resolves a call with two
        // int literals, e.g. getProjectList(1, 20), to the paged version, so id lookups need long
        // arguments.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getProjectList(projectId, skuId);
    }

    // 首页列表项详情
    public static Observable<ResponseEntity<ProjectDetail>> getProjectDetail(long projectId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getProjectDetail(projectId);
    }

    // 拉取交易时间
    public static Observable<ResponseEntity<SkuTimeData>> getSkuTime(long skuId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSkuTime(skuId);
    }

    // 设置关注状态
    public static Observable<ResponseEntity> focusSku(long skuId, int state) {
        // state is forwarded as given. The server defines what each value means.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).focusSku(skuId, state);
    }

    //根据skuId获取base与上次成交价格
    public static Observable<ResponseEntity<SkuDetail>> getSkuInfo(final long skuId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSkuInfo(skuId);
    }

    // 所有SKU分类
    public static Observable<ListResponseEntity<SkuType>> getSkuTypeList() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSkuTypeList();
    }

    // 关注
    // order int 排序字段类型 1： 名称， 2：增长，3：昨涨幅，4：半年增长率 5：发行量  6：锁仓量
    // sort int 排序方向
    // skuTypeId long SKU分类，-1表示不按分类筛选
    public static Observable<ResponseEntity<FocusedInfo>> getFocusedSkuInfoList(int order, int sort, long skuTypeId, int pageNum, int pageSize) {
        // -1 selects the endpoint that takes no type filter. Any other value, including 0, is sent
        // as the filter through getFocusedSkuInfoList2.
        if (-1 == skuTypeId) {
            return RetrofitRequest.getRetrofit().create(HttpAPI.class).getFocusedSkuInfoList(order, sort, pageNum, pageSize);
        } else {
            return RetrofitRequest.getRetrofit().create(HttpAPI.class).getFocusedSkuInfoList2(order, sort, skuTypeId, pageNum, pageSize);
        }
    }

    // TOP交易
    public static Observable<ListResponseEntity4<TopInfo1>> getTopList1(int which) {
        // which chooses the ranking on the server side and is forwarded unchanged.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getTopList1(which);
    }

    // TOP锁仓
    public static Observable<ListResponseEntity4<TopInfo2>> getTopList2() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getTopList2();
    }

    //根据关键字搜索
    public static Observable<ListResponseEntity<SearchSkuData>> searchSku(final String keyword) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).searchSku(keyword);
    }

    public static Observable<ResponseEntity<BuyOrSellInfo>> getBuyOrSellInfo(final int type, long skuId) {
        // type and skuId are forwarded in that order.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getBuyOrSellInfo(type, skuId);
    }

    //手机验证码登陆中获取
    //phoneNumber String 手机号
    // sendType   int  0 手机验证码 1 语音验证码
    public static Observable<ResponseEntity<GetVerifyCodeResponseData>> getVerifyCode(final String phoneNumber, int sendType) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getVerifyCode(phoneNumber);
    }

    public static Observable<ResponseEntity> buy1(final long skuId, final String payPassword, final long price, final long duration) {
        // The variant used by buy() when type is 0. The type is not sent.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).buy1(skuId, payPassword, price, duration);
    }

    public static Observable<ResponseEntity> buy2(final long skuId, final String payPassword, final long price, final long duration, int type) {
        // The variant used by buy() for every non-zero type. The type is sent along with the other
        // values.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).buy2(skuId, payPassword, price, duration, type);
    }

    //购买
    //skuId long 要购买的skuId
    //price long 价格
    //duration long 期限
    //type int 为0时走buy1，否则走buy2
    public static Observable<ResponseEntity> buy(final long skuId, final String payPassword, final long price, final long duration, int type) {
        // Only 0 goes to buy1. Any other value, negatives included, goes to buy2: type 2 calls
        // buy2 with type 2.
        return type == 0 ? buy1(skuId, payPassword, price, duration) : buy2(skuId, payPassword, price, duration, type);
    }

    //套现兑换
    public static Observable<ResponseEntity<ExchangeInfo>> getExchangeInfo(final long projectId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getExchangeInfo(projectId);
    }

    public static Observable<ResponseEntity> exchange(final long projectId, final String phoneNumber, final String message, final String payPassword) {
        // All four values are forwarded unchanged, including the pay password in the form the
        // caller gives it.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).exchange(projectId, phoneNumber, message, payPassword);
    }

    //获取我的预申购列表
    public static Observable<ListResponseEntity3<MyBookProject>> getMyBookProjectList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMyBookProjectList(pageNum, pageSize);
    }

    //我的预申购列表项的详情
    public static Observable<ResponseEntity<MyBookProject>> getMyBookProjectDetail(final long projectId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMyBookProjectDetail(projectId);
    }

    // 推荐
    public static Observable<ListResponseEntity<RecommendSku>> getRecommendSkuList() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getRecommendSkuList();
    }

    // 获取资金明细
    public static Observable<ListResponseEntity3<TradeDetailItem>> getTradeDetailList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getTradeDetailList(pageNum, pageSize);
    }

    // 获取积分明细
    public static Observable<ListResponseEntity3<IntegralDetailItem>> getIntegralDetailList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getIntegralDetailList(pageNum, pageSize);
    }

    //查询积分数目
    public static Observable<ListResponseEntity<IntegralDetail>> getIntegralDetail() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getIntegralDetail();
    }

    // 获取新浪余额明细
    public static Observable<ListResponseEntity3<TradeDetailItem>> getSinaTradeDetailList(final int pageNum, final int pageSize, final int type) {
        // type is passed after the paging values and selects the kind of entry on the server side.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSinaTradeDetailList(pageNum, pageSize, type);
    }

    //我的绑定银行卡信息
    public static Observable<ListResponseEntity<BankCardItem>> getMyBindBankCardList() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMyBindBankCardList();
    }

    //判断是否设置过真实姓名
    public static Observable<ResponseEntity<RealNameChecker>> checkHasSetRealName() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).checkHasSetRealName();
    }

    //实名认证
    public static Observable<ResponseEntity> realNameAuthentication(String realName, String idCardNumber) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).realNameAuthentication(realName, idCardNumber);
    }

    //支持的银行
    public static Observable<ListResponseEntity5<Bank>> getBankList() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getBankList();
    }

    //绑定添加银行卡用到的验证码
    public static Observable<ResponseEntity<BindBankCardVerifyCodeData>> getBindBankCardVerifyCode(@Body RequestParam param) {
        // The parameter object is handed to HttpAPI unchanged.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getBindBankCardVerifyCode(param);
    }

    //绑定银行卡
    public static Observable<ResponseEntity> bindBankCard(String requestNo, String validCode) {
        // requestNo is the value the server returned with the verify-code step, sent back together
        // with the code the user typed.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).bindBankCard(requestNo, validCode);
    }

    //解绑银行卡获取验证码
    public static Observable<ResponseEntity> getUnbindBankCardVerifyCode(long cardId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getUnbindBankCardVerifyCode(cardId);
    }

    //解绑银行卡
    public static Observable<ResponseEntity> unbindBankCard(long cardId, String validCode) {
        // Uses the same card id as getUnbindBankCardVerifyCode, together with the code that call
        // caused to be sent.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).unbindBankCard(cardId, validCode);
    }

    //充值
    public static Observable<ResponseEntity<SinaH5Bean>> charge2sina(int amount) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).charge2sina(amount);
    }

    //原路提现
    public static Observable<ResponseEntity> withdraw2sina(int amount, String encodedPayPassword) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).withdraw2sina(amount, encodedPayPassword);
    }

    //账户余额查询接口
    public static Observable<ResponseEntity<BalanceBean>> getSinaBalance() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSinaBalance();
    }

    public static Observable<ResponseEntity<SinaH5Bean>> charge2BlackCat(int amount) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).charge2BlackCat(amount);
    }

    public static Observable<ResponseEntity<SinaH5Bean>> withdraw2BankCard(int amount) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).withdraw2BankCard(amount);
    }

    //获取我的券列表
    public static Observable<ListResponseEntity3<Coupon>> getCouponList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getCouponList(pageNum, pageSize);
    }

    //兑换券
    public static Observable<ResponseEntity> exchangeCoupon(long couponId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).exchangeCoupon(couponId);
    }

    //重置支付密码：获取手机验证码
    public static Observable<ResponseEntity> getResetPayPasswordVerifyCode() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getResetPayPasswordVerifyCode();
    }

    //重置支付密码
    public static Observable<ResponseEntity> resetPayPassword(String encodedPayPassword, String encodedConfirmPayPassword, String verificationCode) {
        // All three strings are forwarded as given. No comparison of password and confirmation
        // happens here.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).resetPayPassword(encodedPayPassword, encodedConfirmPayPassword, verificationCode);
    }

    //设置新浪支付密码
    public static Observable<ResponseEntity<SinaH5Bean>> setSinaPayPassword() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).setSinaPayPassword();
    }

    //修改新浪密码
    public static Observable<ResponseEntity<SinaH5Bean>> modifySinaPayPassword() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).modifySinaPayPassword();
    }

    //找回新浪密码
    public static Observable<ResponseEntity<SinaH5Bean>> findSinaPayPassword() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).findSinaPayPassword();
    }

    //修改或找回新浪密码，op为0时修改，否则找回
    public static Observable<ResponseEntity<SinaH5Bean>> modifyOrFindSinaPayPassword(int op) {
        // op 0 gives the same Observable as modifySinaPayPassword(). Any other value, e.g. 1,
        // gives the same as findSinaPayPassword().
        return op == 0 ? RetrofitRequest.getRetrofit().create(HttpAPI.class).modifySinaPayPassword() : RetrofitRequest.getRetrofit().create(HttpAPI.class).findSinaPayPassword();
    }

    //判断是否设置过静钻支付密码
    public static Observable<ResponseEntity<PayPasswordBCChecker>> checkHasSetPayPasswordBC() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).checkHasSetPayPasswordBC();
    }

    //判断是否设置过新浪支付密码
    public static Observable<ResponseEntity<PayPasswordSinaChecker>> checkHasSetPayPasswordSina() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).checkHasSetPayPasswordSina();
    }

    //充值的可能性面值
    public static Observable<ListResponseEntity6<String>> getChargeMoneys() {
        // The amounts arrive as strings inside ListResponseEntity6, so converting them to numbers
        // is left to the caller.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getChargeMoneys();
    }

    //获取省市
    public static Observable<ListResponseEntity<Province>> getProvinceAndCities() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getProvinceAndCities();
    }

    //获取消息列表
    public static Observable<ListResponseEntity3<Message>> getMessageList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMessageList(pageNum, pageSize);
    }

    //获取我的消息列表
    public static Observable<ListResponseEntity3<MyMessage>> getMyMessageList(final int pageNum, final int pageSize) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMyMessageList(pageNum, pageSize);
    }

    //判断是否绑定银行卡
    public static Observable<ResponseEntity<BindBankCardChecker>> checkHasBindBankCard() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).checkHasBindBankCard();
    }

    //k线图
    //skuId
    //year 年份
    public static Observable<ResponseEntity<KLineParentEntity>> getSkuKLineDailyDto(final long skuId, final int year) {
        // skuId and year are forwarded unchanged to build the daily K-line data for that year.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSkuKLineDailyDto(skuId, year);
    }

    //分时图
    public static Observable<ResponseEntity<TimeSharing>> getSkuTransactionTimeSharing(final long skuId) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getSkuTransactionTimeSharing(skuId);
    }

    //微信支付
    public static Observable<ResponseEntity<CreateOrderPayResponse.DataEntity>> charge2WeiXin(int amount) {
        // Returns the order data from the charge request for the caller to pass on to the payment
        // step.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).charge2WeiXin(amount);
    }

    //支付宝支付
    public static Observable<ResponseEntity<CreateOrderPayResponse.DataEntity>> charge2Ali(int amount) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).charge2Ali(amount);
    }

    //app升级接口
    public static Observable<ResponseEntity<UpdateResponse>> checkUpdate() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).checkUpdate();
    }

    //发送token给后台
    public static Observable<ResponseEntity> uploadPushToken(TokensRequest tokens) {
        // The tokens object is sent as it was built by the caller.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).uploadPushToken(tokens);
    }

    /**
     * 分享交易对和申购项目可以获得相应的积分
     *
     * @param type 类型  分享类型 0 : 分享项目详情页面获取 1 : 分享交易对详情页面获取
     */
    public static Observable<ResponseEntity> getScoreByShare(String type) {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getScoreByShare(type);
    }

    public static Observable<ResponseEntity<ShareResponse>> getShareInfo(long projectId, Long skuId, int type) {
        // Only type 1 uses skuId, and it unboxes it with longValue(), so a null skuId with type 1
        // throws NullPointerException before any request is built. Every other type sends
        // projectId and ignores skuId, which may then be null.
        return type == 1 ? RetrofitRequest.getRetrofit().create(HttpAPI.class).getShareInfo1(skuId.longValue(), type) : RetrofitRequest.getRetrofit().create(HttpAPI.class).getShareInfo2(projectId, type);
    }

    public static Observable<ResponseEntity<InviteFriendsHead>> getInviteFriendInfo() {
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getInviteFriendInfo();
    }

    public static Observable<ListResponseEntity3<InviteFriendsItem>> getInviteFriendList(int pageNum, int pageSize) {
        // Paged like the other list calls, with both values forwarded unchanged.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getInviteFriendList(pageNum, pageSize);
    }

    public static Observable<ResponseEntity<MessageNumState>> getMessageState() {
        // Takes no arguments. The server answers for the current user.
        return RetrofitRequest.getRetrofit().create(HttpAPI.class).getMessageState();
    }
}
