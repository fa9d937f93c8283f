/*
 * Uploads one file as a multipart POST and turns the reply into callbacks on a caller-supplied
 * adapter. uploadFileSync builds the form, which holds the stored session id, the file name, the
 * md5 field and the raw bytes, and attaches a progress listener. It then runs execute either on
 * the calling thread or on a cached thread pool. execute parses a 200 reply with Gson and fires
 * each outcome twice: first the *Sync callback on the working thread, then the plain callback
 * posted to the main thread. All calls share one OkHttpClient, Gson and main-thread Handler, and
 * completeSync/complete always come last.
 */
package com.lorvorio.xunnuo;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorvorio.xunnuo.bean.BaseResp;
import com.lorvorio.xunnuo.bean.FileUploadReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppPreferences;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AppUploadClient {

    private AppLogger logger = new AppLogger(getClass().getSimpleName());
    /**
     * A system property can override the base address, and "/file/upload" is appended to it for
     * every request.
     */
    private String baseUrl = System.getProperty("app.upload.url", "https://www.service-host.example/svc/api");
    /**
     * Used only when sync is false; a cached pool creates a thread per concurrent upload and
     * reuses idle ones.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * All four timeouts are 600 s, and callTimeout caps the whole call, so a single upload can
     * block for up to ten minutes.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .writeTimeout(600, TimeUnit.SECONDS)
            .callTimeout(600, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .connectTimeout(600, TimeUnit.SECONDS).build();
    private Gson gson = new Gson();
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread execute ran on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With sync true, execute blocks the calling thread until the reply arrives or a timeout
     * fires; with false it returns at once.
     */
    public <T extends BaseResp> void uploadFileSync(FileUploadReq httpReq, Class<T> respClass, final AppHttpClient.CallbackAdapter<T> callback, boolean sync) {
        String sessionId = AppPreferences.getSessionId(MainApplication.getInstance());
        ProgressMultipartRequestBody.Builder builder = new ProgressMultipartRequestBody.Builder();
        builder.addFormDataPart("__sid", sessionId);
        builder.addFormDataPart("fileName", httpReq.getFileName());
        builder.addFormDataPart("fileMd5", httpReq.getFileMd5());
        builder.addFormDataPart("file", httpReq.getFileName(), RequestBody.create(httpReq.getFile(), MediaType.parse("application/octet-stream")));
        // onProgressSync is called directly, not posted, so it runs on whatever thread writes the
        // request body.
        builder.addProgressListener(new ProgressMultipartRequestBody.ProgressListener() {
            @Override
            public void onProgress(long written, long total) {
                callback.onProgressSync(written, total);
            }
        });
        try {
            // If build throws IOException, the catch below gives the same order as a failed call:
            // errorSync, error(-1), then completeSync and complete.
            ProgressMultipartRequestBody requestBody = builder.build();
            Request.Builder reqBuilder = new Request.Builder().post(requestBody).url(baseUrl + "/file/upload");
            Request request = reqBuilder.build();

            if (sync) {
                execute(request, respClass, callback);
            } else {
                executorService.execute(() -> execute(request, respClass, callback));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.errorSync();
            mainHandler.post(() -> callback.error(-1));
            callback.completeSync();
            mainHandler.post(() -> callback.complete());
        }
    }

    private <T extends BaseResp> void execute(Request request, Class<T> respClass, final AppHttpClient.CallbackAdapter<T> callback) {
        String url = request.url().toString();
        Call call = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            int httpCode = response.code();
            // Only exactly 200 is parsed; any other status, including other 2xx codes, goes to the
            // error path carrying that code.
            if (httpCode == 200) {
                String body = response.body().string();
                logger.i(url + "\n" + body);
                // Gson returns null for an empty body, so the null check turns that into a
                // JsonParseException and it takes the -1 error path.
                T resp = gson.fromJson(body, respClass);
                if (resp == null) {
                    throw new JsonParseException("empty body");
                }
                // Only the literal string "false" counts as failure; null or any other result
                // value is treated as success.
                if ("false".equals(resp.getResult())) {
                    callback.failSync(resp);
                } else {
                    callback.successSync(resp);
                }
                // Posted after the sync callback has returned, so the main-thread success or fail
                // always follows successSync or failSync.
                mainHandler.post(() -> {
                    if ("false".equals(resp.getResult())) {
                        callback.fail(resp);
                    } else {
                        callback.success(resp);
                    }
                });
            } else {
                logger.i(url + "\nhttp code = " + httpCode);
                final int code = httpCode;
                callback.errorSync();
                mainHandler.post(() -> callback.error(code));
            }
        } catch (IOException | JsonParseException e) {
            // JsonParseException is logged under the same "IOException" label as network errors.
            logger.i(url + "\nIOException = " + e.getMessage());
            callback.errorSync();
            // -1 marks a network failure or an empty or non-JSON body, apart from any HTTP status.
            mainHandler.post(() -> callback.error(-1));
        } finally {
            // response stays null when call.execute threw; otherwise closing it releases the
            // connection whichever branch ran.
            if (response != null) {
                response.close();
            }
            logger.i(url + "call complete>>>>>>>>>>>>>>>>");
            // Runs on every path after success, fail or error; the main looper runs posts in
            // order, so complete arrives after the outcome post.
            callback.completeSync();
            mainHandler.post(() -> callback.complete());
        }
    }

}
