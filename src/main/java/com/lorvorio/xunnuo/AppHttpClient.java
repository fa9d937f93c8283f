/*
 * Sends the app's API calls to the server as POST requests and hands each answer to a
 * CallbackAdapter, first on the worker thread through the Sync hooks and then on the main thread
 * through a Handler. Most public methods pass an endpoint path and a request bean to
 * postFormAsync, which queues postForm on a cached thread pool; postForm flattens the bean into
 * form fields and calls execute. saveDemand goes through postJson instead, uploadFile builds a
 * multipart body and calls execute directly or from the pool, and getAreas uses OkHttp's own
 * asynchronous queue with its own callback handling. All requests except getAreas send the stored
 * session id as __sid, which postForm leaves out when none is stored.
 */
package com.lorvorio.xunnuo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorvorio.xunnuo.bean.AnnouncementReq;
import com.lorvorio.xunnuo.bean.AnnouncementResp;
import com.lorvorio.xunnuo.bean.AreaItemResp;
import com.lorvorio.xunnuo.bean.BaseReq;
import com.lorvorio.xunnuo.bean.BaseResp;
import com.lorvorio.xunnuo.bean.CertificationGetReq;
import com.lorvorio.xunnuo.bean.CertificationGetResp;
import com.lorvorio.xunnuo.bean.CertificationSaveReq;
import com.lorvorio.xunnuo.bean.CollectionDeleteReq;
import com.lorvorio.xunnuo.bean.CollectionListReq;
import com.lorvorio.xunnuo.bean.CollectionListResp;
import com.lorvorio.xunnuo.bean.CollectionSaveReq;
import com.lorvorio.xunnuo.bean.CollectionSaveResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.DemandDeleteReq;
import com.lorvorio.xunnuo.bean.DemandDetailReq;
import com.lorvorio.xunnuo.bean.DemandDetailResp;
import com.lorvorio.xunnuo.bean.DemandListReq;
import com.lorvorio.xunnuo.bean.DemandListResp;
import com.lorvorio.xunnuo.bean.DemandSaveReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoDeleteReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoDetailReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoDetailResp;
import com.lorvorio.xunnuo.bean.EnterpriseInfoListReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoListResp;
import com.lorvorio.xunnuo.bean.EnterpriseInfoSaveReq;
import com.lorvorio.xunnuo.bean.FeedbackSaveReq;
import com.lorvorio.xunnuo.bean.FileUploadReq;
import com.lorvorio.xunnuo.bean.LoginPasswordResetReq;
import com.lorvorio.xunnuo.bean.PasswordLoginReq;
import com.lorvorio.xunnuo.bean.PasswordLoginResp;
import com.lorvorio.xunnuo.bean.PraiseDeleteReq;
import com.lorvorio.xunnuo.bean.PraiseListReq;
import com.lorvorio.xunnuo.bean.PraiseListResp;
import com.lorvorio.xunnuo.bean.PraiseSaveReq;
import com.lorvorio.xunnuo.bean.PraiseSaveResp;
import com.lorvorio.xunnuo.bean.RegisterReq;
import com.lorvorio.xunnuo.bean.SmsReq;
import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.bean.UserInfoSaveReq;
import com.lorvorio.xunnuo.bean.VerifyCodeLoginReq;
import com.lorvorio.xunnuo.bean.VerifyCodeLoginResp;
import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumReq;
import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumResp;
import com.lorvorio.xunnuo.bean.VisitInfoListReq;
import com.lorvorio.xunnuo.bean.VisitInfoListResp;
import com.lorvorio.xunnuo.bean.VisitInfoSaveReq;
import com.lorvorio.xunnuo.bean.VisitInfoUpdateReadStatusReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.AppToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppHttpClient {
    private AppLogger logger = new AppLogger( getClass().getSimpleName());

    /**
     * 所有请求均加入该线程池中执行
     */
    private ExecutorService executorService;

    /**
     * One client is shared by every call: execute uses it synchronously on pool threads, while
     * getAreas enqueues on OkHttp's own dispatcher.
     */
    private OkHttpClient okHttpClient;

    /**
     * Serializes request beans and parses responses; with default Gson settings, null fields are
     * left out of the serialized JSON.
     */
    private Gson gson;

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread in post order;
     * execute relies on that order so that complete follows success, fail or error.
     */
    private Handler mainHandler;

    /**
     * Read once per instance from the app.host system property, falling back to the built-in
     * default; both baseUrl and parseUrl build on it.
     */
    private String host = System.getProperty("app.host", "https://www.app-server.example");//主机
    /**
     * 主地址
     */
    private String baseUrl = host + "/gxn/api";

    /**
     * Looper.getMainLooper works from any thread, so the client can be constructed off the main
     * thread and still deliver callbacks on the UI thread.
     */
    public AppHttpClient() {
        executorService = Executors.newCachedThreadPool();
        okHttpClient = new OkHttpClient();
        gson = new Gson();

        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Callers override only the hooks they need. For execute-based calls the worker thread sees
     * successSync, failSync or errorSync and then completeSync, and the main thread later sees
     * success, fail, error or a login redirect, followed by complete. getAreas calls only the
     * main-thread hooks.
     */
    public abstract static class CallbackAdapter<T> {

        public void success(T result) {

        }

        /**
         * The default shows the server's message as a toast when the result is a BaseResp; a null
         * result, as getAreas passes for an empty body, shows nothing.
         */
        public void fail(T result) {
            if (result instanceof BaseResp) {
                AppToast.show(MainApplication.getInstance(), ((BaseResp) result).getMessage());
            }
        }

        /**
         * httpCode is the HTTP status, or -1 when the request failed with an IOException before a
         * status arrived or its body could not be read as an answer.
         */
        public void error(int httpCode) {
            // The default toast shows the raw code, for example "http code = 500" or "http code =
            // -1".
            AppToast.show(MainApplication.getInstance(), "http code = " + httpCode);
        }

        /**
         * Runs after success, fail, error or the login redirect for the same call, whichever path
         * was taken, so it can undo state set up before the call.
         */
        public void complete() {
        }

        public void onProgressSync(long current, long contentLength){

        }

        /**
         * 在同步方法中的回调
         * @param result
         */
        public void successSync(T result){

        }

        /**
         * Runs on the worker thread before error is posted; it gets no status code, which only the
         * main-thread error receives.
         */
        public void errorSync(){

        }

        public void failSync(T result){

        }

        /**
         * Runs on the worker thread in execute's finally block, after the response is closed, so
         * it follows any other Sync hook of the same call.
         */
        public void completeSync() {
        }
    }

    /**
     * 同步请求
     * @param url
     * @param postForm
     * @param responseClazz
     * @param callbackAdapter
     * @param <T>
     */
    private <T extends BaseResp> void postForm(String url, Object postForm, Class<T> responseClazz, CallbackAdapter<T> callbackAdapter) {
        // url is an endpoint path such as /login, appended directly to baseUrl.
        String fullUrl = baseUrl + url;

        String form = gson.toJson(postForm);
        // Read for each request on the worker thread, so a session id stored after an earlier call
        // is used by the next one.
        String sid = AppPreferences.getSessionId(MainApplication.getInstance());
        logger.i("<<<<<<<<<<<<<< post " + fullUrl);

        // Round-tripping through JSON turns the bean's fields into a flat name-to-string map, so
        // beans sent this way must hold only string, number or boolean fields; an object or array
        // field cannot be read as a String.
        Map<String, String> formParams = gson.fromJson(form, new TypeToken<Map<String,String>>() {}.getType());

        // For example, a bean with phone "123" and code "4567" gives the fields __ajax=json,
        // __sid=<stored id>, phone=123, code=4567, with __sid left out entirely when no session id
        // is stored.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("__ajax", "json");
        if(sid != null) {
            formBuilder.add("__sid", sid);
        }
        Set<Map.Entry<String, String>> entries = formParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getValue() != null) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = formBuilder.build();

        Request request = new Request.Builder().url(fullUrl).post(formBody).build();
        // Runs on whichever thread called postForm; postFormAsync is what puts it on the pool.
        execute(request, responseClazz, callbackAdapter);
    }

    /**
     * Sends the bean as a JSON body instead of form fields. __ajax and __sid are written into the
     * bean itself, only when it is a BaseReq, so other objects are sent without them.
     */
    private <T extends BaseResp> void postJson(String url, Object postForm, Class<T> responseClazz, CallbackAdapter<T> callbackAdapter) {
        String fullUrl = baseUrl + url;

        String sid = AppPreferences.getSessionId(MainApplication.getInstance());
        if(postForm instanceof BaseReq) {
            ((BaseReq) postForm).set__ajax("json");
            ((BaseReq) postForm).set__sid(sid);
        }
        String json = gson.toJson(postForm);
        logger.i("<<<<<<<<<<<<<< post " + fullUrl);
        MediaType jsonMIME = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(json, jsonMIME);
        Request request = new Request.Builder().url(fullUrl).post(requestBody).build();

        execute(request, responseClazz, callbackAdapter);
    }

    /**
     * 在子线程中同步执行，回调在主线程中
     */
    private <T extends BaseResp> void execute(Request request, Class<T> responseClazz, CallbackAdapter<T> callbackAdapter) {
        // Blocks the calling thread for the whole exchange, so it must not run on the main thread;
        // uploadFile with sync true calls it on the caller's own thread.
        String url = request.url().toString();
        Call call = okHttpClient.newCall(request);
        // Declared outside the try so the finally block can close it; it stays null when
        // call.execute throws before any response exists.
        Response response = null;
        try {
            response = call.execute();
            int code = response.code();
            // Only 200 is parsed; any other status, including other 2xx codes, goes to the error
            // branch with that code.
            if(code == 200) {
                // Reads the whole body into a string before parsing; a failed read is an
                // IOException and ends in error(-1).
                String responseStr = response.body().string();
                logger.i(url + "\n" + responseStr);
                // A body that does not match responseClazz throws JsonSyntaxException, a
                // JsonParseException subclass, and is caught below.
                T result = gson.fromJson(responseStr, responseClazz);
                if (result == null) {
                    throw new JsonParseException("empty body");
                }

                // A result of "login" calls neither successSync nor failSync. On the main thread
                // it opens the login page instead of calling success or fail. A null result field
                // counts as success, so a response without a result field still reaches success.
                if("login".equals(result.getResult())) {
                    // 需要登录时只在主线程中跳转登录页
                } else if("true".equals(result.getResult()) || result.getResult() == null) {
                    callbackAdapter.successSync(result);
                } else {
                    // Any other result string goes to failSync here and to fail on the main
                    // thread, both receiving the parsed bean with the server's message.
                    callbackAdapter.failSync(result);
                }

                // The result is captured by the posted lambda and the same three-way choice is
                // made again on the main thread, so any change to the branching must be made in
                // both places to keep the Sync and main-thread hooks consistent.
                mainHandler.post(() -> {
                    if ("login".equals(result.getResult())) {
                        // A login answer reaches neither success nor fail, but complete and
                        // completeSync still run for it.
                        MainApplication.getInstance().openLogin();
                    } else if("true".equals(result.getResult()) || result.getResult() == null) {
                        callbackAdapter.success(result);
                    } else {
                        callbackAdapter.fail(result);
                    }
                });

            } else {
                logger.i(url + "\nhttp code = " + code);
                // The body of a non-200 answer is neither read nor logged; the response is still
                // closed in the finally block.
                callbackAdapter.errorSync();

                mainHandler.post(() -> {
                    callbackAdapter.error(code);
                });
            }
        } catch (IOException | JsonParseException e) {
            // A network failure, a timeout or an empty or non-JSON body lands here and is reported
            // as error(-1).
            logger.i(url + "\nIOException = " + e.getMessage());
            callbackAdapter.errorSync();
            mainHandler.post(() -> {
                callbackAdapter.error(-1);
            });
        } finally {
            // Closes the response whether or not its body was read, releasing the connection.
            if (response != null) {
                response.close();
            }

            logger.i(url + " call complete>>>>>>>>>>>>>>>>");

            // completeSync and complete run after every outcome, including errors and login
            // redirects; complete is posted after the outcome's own post, so the main looper runs
            // it last.
            callbackAdapter.completeSync();

            mainHandler.post(() -> {
                callbackAdapter.complete();
            });
        }
    }

    /**
     * 标准Post表单提交，在线程池中执行
     */
    private <T extends BaseResp> void postFormAsync(String url, Object postForm, Class<T> responseClazz, CallbackAdapter<T> callbackAdapter) {
        // Serializing the bean, building the form and the network call all happen on a pool
        // thread; a cached pool starts a new thread when none is idle, so concurrent calls do not
        // wait behind each other.
        executorService.execute(() -> {
            postForm(url, postForm, responseClazz, callbackAdapter);
        });
    }

    /**
     * 数据用json的方式请求
     * @param url
     * @param postForm
     * @param responseClazz
     * @param callbackAdapter
     * @param <T>
     */
    private <T extends BaseResp> void postJsonAsync(String url, Object postForm, Class<T> responseClazz, CallbackAdapter<T> callbackAdapter) {
        // Same as postFormAsync but with a JSON body; in this class only saveDemand uses it.
        executorService.execute(() -> {
            postJson(url, postForm, responseClazz, callbackAdapter);
        });
    }

    /**
     * 用户使用密码登陆
     *
     * @param passwordLoginReq
     * @param callbackAdapter
     */
    public void loginByPassword(PasswordLoginReq passwordLoginReq, CallbackAdapter<PasswordLoginResp> callbackAdapter) {
        postFormAsync("/login", passwordLoginReq, PasswordLoginResp.class, callbackAdapter);
    }

    /**
     * 发送短信
     * @param smsReq
     */
    public void sendSms(SmsReq smsReq, CallbackAdapter<CommonResp> callbackAdapter ) {
        postFormAsync("/sys/user/sendSms", smsReq, CommonResp.class, callbackAdapter);
    }

    /**
     * 用户使用验证码登陆
     *
     * @param verifyCodeLoginReq
     * @param callbackAdapter
     */
    public void loginByVerifyCode(VerifyCodeLoginReq verifyCodeLoginReq, CallbackAdapter<VerifyCodeLoginResp> callbackAdapter) {
        postFormAsync("/sys/user/validCodeLogin", verifyCodeLoginReq, VerifyCodeLoginResp.class, callbackAdapter);
    }

    /**
     * 用户注册
     * @param req
     * @param callbackAdapter
     */
    public void register(RegisterReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/user/register", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 忘记密码
     * @param req
     * @param callbackAdapter
     */
    public void resetLoginPassword(LoginPasswordResetReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/user/savePwdByValidCode", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 获取公告
     * @param req
     * @param callbackAdapter
     */
    public void getAnnouncement(AnnouncementReq req, CallbackAdapter<AnnouncementResp> callbackAdapter) {
        postFormAsync("/common/getAfficheData", req, AnnouncementResp.class, callbackAdapter);
    }

    /**
     * 信息发布
     * @param req
     * @param callbackAdapter
     */
    public void saveEnterpriseInfo(EnterpriseInfoSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/release/enterpriseInfo/save", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 信息列表
     * @param req
     * @param callbackAdapter
     */
    public void getEnterpriseInfoList(EnterpriseInfoListReq req, CallbackAdapter<EnterpriseInfoListResp> callbackAdapter) {
        postFormAsync("/release/enterpriseInfo/listData", req, EnterpriseInfoListResp.class, callbackAdapter);
    }

    /**
     * 删除信息
     * @param req
     * @param callbackAdapter
     */
    public void deleteEnterpriseInfo(EnterpriseInfoDeleteReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/release/enterpriseInfo/deleteById", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 信息详情
     * @param req
     * @param callbackAdapter
     */
    public void getEnterpriseInfoDetail(EnterpriseInfoDetailReq req, CallbackAdapter<EnterpriseInfoDetailResp> callbackAdapter) {
        postFormAsync("/release/enterpriseInfo/detailsData", req, EnterpriseInfoDetailResp.class, callbackAdapter);
    }

    /**
     * 发布需求
     * @param req
     * @param callbackAdapter
     */
    public void saveDemand(DemandSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        // The only API call sent as a JSON body rather than form fields; __ajax and __sid are
        // added only if DemandSaveReq extends BaseReq.
        postJsonAsync("/release/demand/save", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 需求列表
     * @param req
     * @param callbackAdapter
     */
    public void getDemandList(DemandListReq req, CallbackAdapter<DemandListResp> callbackAdapter) {
        postFormAsync("/release/demand/listData", req, DemandListResp.class, callbackAdapter);
    }

    /**
     *删除需求
     * @param req
     * @param callbackAdapter
     */
    public void deleteDemand(DemandDeleteReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/release/demand/deleteById", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 需求详情
     * @param req
     * @param callbackAdapter
     */
    public void getDemandDetail(DemandDetailReq req, CallbackAdapter<DemandDetailResp> callbackAdapter) {
        postFormAsync("/release/demand/detailsData", req, DemandDetailResp.class, callbackAdapter);
    }

    /**
     * 保存收藏
     * @param req
     * @param callbackAdapter
     */
    public void saveCollection(CollectionSaveReq req, CallbackAdapter<CollectionSaveResp> callbackAdapter) {
        postFormAsync("/sys/collection/save", req, CollectionSaveResp.class, callbackAdapter);
    }

    /**
     * 删除收藏
     * @param req
     * @param callbackAdapter
     */
    public void deleteCollection(CollectionDeleteReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/collection/deleteById", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 企业信息-我的收藏
     *
     * @param req
     * @param callbackAdapter
     */
    public void getCollectionEnterpriseInfoList(CollectionListReq req, CallbackAdapter<CollectionListResp> callbackAdapter) {
        // Shares endpoint, request and response types with getCollectionDemandList, so which list
        // comes back depends only on what req carries.
        postFormAsync("/sys/collection/listData", req, CollectionListResp.class, callbackAdapter);
    }

    /**
     * 需求-我的收藏
     *
     * @param req
     * @param callbackAdapter
     */
    public void getCollectionDemandList(CollectionListReq req, CallbackAdapter<CollectionListResp> callbackAdapter) {
        postFormAsync("/sys/collection/listData", req, CollectionListResp.class, callbackAdapter);
    }

    /**
     * 保存点赞
     * @param req
     * @param callbackAdapter
     */
    public void savePraise(PraiseSaveReq req, CallbackAdapter<PraiseSaveResp> callbackAdapter) {
        postFormAsync("/sys/praise/save", req, PraiseSaveResp.class, callbackAdapter);
    }

    /**
     * 删除点赞
     * @param req
     * @param callbackAdapter
     */
    public void deletePraise(PraiseDeleteReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/praise/deleteById", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 企业信息-我的点赞
     *
     * @param req
     * @param callbackAdapter
     */
    public void getPraiseEnterpriseInfoList(PraiseListReq req, CallbackAdapter<PraiseListResp> callbackAdapter) {
        // Shares endpoint, request and response types with getPraiseDemandList, so which list
        // comes back depends only on what req carries.
        postFormAsync("/sys/praise/listData", req, PraiseListResp.class, callbackAdapter);
    }

    /**
     * 需求-我的点赞
     *
     * @param req
     * @param callbackAdapter
     */
    public void getPraiseDemandList(PraiseListReq req, CallbackAdapter<PraiseListResp> callbackAdapter) {
        postFormAsync("/sys/praise/listData", req, PraiseListResp.class, callbackAdapter);
    }

    /**
     * 保存拜访
     * @param req
     * @param callbackAdapter
     */
    public void saveVisitInfo(VisitInfoSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/visitInfo/save", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 更新拜访的已读状态
     *
     * @param req
     * @param callbackAdapter
     */
    public void updateVisitInfoReadStatus(VisitInfoUpdateReadStatusReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/visitInfo/updateReadStatus", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 获取未查看的拜访数量
     *
     * @param req
     * @param callbackAdapter
     */
    public void getVisitInfoUnreadNum(VisitInfoGetUnreadNumReq req, CallbackAdapter<VisitInfoGetUnreadNumResp> callbackAdapter) {
        postFormAsync("/sys/visitInfo/getUnreadNum", req, VisitInfoGetUnreadNumResp.class, callbackAdapter);
    }

    /**
     * 拜访列表
     *
     * @param req
     * @param callbackAdapter
     */
    public void getVisitInfoList(VisitInfoListReq req, CallbackAdapter<VisitInfoListResp> callbackAdapter) {
        postFormAsync("/sys/visitInfo/listData", req, VisitInfoListResp.class, callbackAdapter);
    }

    /**
     * 保存用户认证
     * @param req
     * @param callbackAdapter
     */
    public void saveCertification(CertificationSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/certification/save", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 获取用户信息
     * @param req
     * @param callbackAdapter
     */
    public void getUserInfo(UserInfoGetReq req, CallbackAdapter<UserInfoGetResp> callbackAdapter) {
        postFormAsync("/sys/user/getUserInfo", req, UserInfoGetResp.class, callbackAdapter);
    }

    /**
     * 获取认证信息
     * @param req
     * @param callbackAdapter
     */
    public void getCertification(CertificationGetReq req, CallbackAdapter<CertificationGetResp> callbackAdapter) {
        postFormAsync("/certification/detailsData", req, CertificationGetResp.class, callbackAdapter);
    }


    /**
     * 意见反馈
     * @param req
     * @param callbackAdapter
     */
    public void saveFeedback(FeedbackSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/userFeedback/save", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 保存用户信息
     * @param req
     * @param callbackAdapter
     */
    public void saveUserInfo(UserInfoSaveReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/user/saveUserInfo", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 修改手机号
     * @param req
     * @param callbackAdapter
     */
    public void updatePhone(PhoneUpdateReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/user/updateMobile", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 注销
     * @param req
     * @param callbackAdapter
     */
    public void unregister(UnregisterReq req, CallbackAdapter<CommonResp> callbackAdapter) {
        postFormAsync("/sys/user/userCancel", req, CommonResp.class, callbackAdapter);
    }

    /**
     * 获取定位
     */
    public void getLocation() {

    }

    /**
     *
     * 把url解析成绝对路径
     * @param url
     * @return
     */
    public String parseUrl(String url) {
        // Builds an absolute URL under host plus /gxn rather than under baseUrl, and appends a t
        // parameter holding the current time in milliseconds so each call yields a different URL;
        // for example "/a/b.png" becomes host + "/gxn/a/b.png?t=" followed by the millis.
        return host + "/gxn" + url + "?t=" + System.currentTimeMillis();
    }

    /**
     * 上传文件
     *
     */
    public <T extends BaseResp> void uploadFile(FileUploadReq fileUploadReq, Class<T> responseClass, final CallbackAdapter<T> callbackAdapter, boolean sync) {

        // Unlike postForm and postJson, no __ajax field is sent with an upload.
        String __sid = AppPreferences.getSessionId(MainApplication.getInstance());
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.addFormDataPart("__sid", __sid);
        multipartBodyBuilder.addFormDataPart("fileName", fileUploadReq.getFileName());
        multipartBodyBuilder.addFormDataPart("fileMd5", fileUploadReq.getFileMd5());
        MultipartBody.Part part;
        MediaType octetStreamMIME = MediaType.parse("application/octet-stream");
        RequestBody fileRequestBody = RequestBody.create(fileUploadReq.getFile(), octetStreamMIME);
        // The file part is sent as application/octet-stream under the field name file, with
        // fileName as its filename.
        part = MultipartBody.Part.createFormData("file", fileUploadReq.getFileName(), fileRequestBody);
        multipartBodyBuilder.addPart(part);

        Request request = new Request.Builder().post(multipartBodyBuilder.build()).url(baseUrl + "/file/upload").build();
        // With sync true the upload runs on the caller's thread and blocks until the server
        // answers, while callbacks still reach the main thread through mainHandler; with sync
        // false it goes to the pool like the other calls.
        if(sync) {
            execute(request, responseClass, callbackAdapter);
        } else {
            executorService.execute(() -> {
                execute(request, responseClass, callbackAdapter);
            });
        }
    }

    /**
     * 获取省市县信息
     * @param parentCode
     * @param callbackAdapter
     */
    public void getAreas(String parentCode, CallbackAdapter<List<AreaItemResp>> callbackAdapter) {
        // Area lookups are sent without __ajax or __sid, and the answer is a bare JSON list rather
        // than a BaseResp, so they do not go through execute.
        FormBody formBody = new FormBody.Builder().add("parentCode", parentCode).build();
        Request request = new Request.Builder().post(formBody).url(baseUrl + "/common/treeData").build();
        Call call = okHttpClient.newCall(request);
        logger.i("<<<<<<<<<<<<<< post " + request.url() + "  <<<<< \n form: parentCode = " + parentCode);
        // enqueue runs these callbacks on OkHttp's dispatcher threads, not on executorService, and
        // none of the adapter's Sync hooks are called.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // error and complete run in one posted task, so complete always follows error.
                mainHandler.post(() -> {
                    callbackAdapter.error(-1);
                    callbackAdapter.complete();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // The body is read even for a non-200 status so that it can be logged.
                String responseStr = response.body().string();
                logger.log(responseStr);
                // Any status other than 200 is reported as error(code), as execute does.
                if (code != 200) {
                    mainHandler.post(() -> {
                        callbackAdapter.error(code);
                        callbackAdapter.complete();
                    });
                    return;
                }
                // An empty body makes Gson return null, which is reported as fail(null). A body
                // that is not a list is reported as a failed call.
                List<AreaItemResp> areaItemRespList;
                try {
                    areaItemRespList = gson.fromJson(responseStr, new TypeToken<List<AreaItemResp>>() {}.getType());
                } catch (JsonParseException e) {
                    // Routing the parse error through onFailure reuses its main-thread error(-1)
                    // followed by complete.
                    onFailure(call, new IOException(e));
                    return;
                }
                mainHandler.post(() -> {
                    if(areaItemRespList != null) {
                        callbackAdapter.success(areaItemRespList);
                    } else {
                        callbackAdapter.fail(null);
                    }
                    logger.i(request.url() + "call complete>>>>>>>>>>>>>>>>");
                    // complete runs after success or fail in the same posted task, matching the
                    // order execute keeps.
                    callbackAdapter.complete();
                });
            }
        });
    }
}
