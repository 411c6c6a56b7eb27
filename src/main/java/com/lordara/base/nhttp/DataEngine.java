/*
 * Runs one API request and delivers its result to an HttpObserver. executeAsync either answers
 * from a local asset or enqueues a RequestTask. Results pass through postResponse, which parses
 * them off the main thread and posts message 256 to a main-looper handler. That handler returns to
 * the cache executor to store the response, clear the busy flag and call handleResponse.
 * handleResponse then picks success, a request-manager failure hook, a delayed retry or the
 * failure path. The busy flag, the current response and the listener are state shared across these
 * threads, and observer callbacks run on the UI thread.
 */
package com.lordara.base.nhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.FileUtils;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.nhttp.cache.HttpCacheManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.OkHttpManager;
import com.lordara.base.nhttp.http.SimpleHttpResponse;
import com.lordara.base.nhttp.model.HttpErrorMapper;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.nhttp.parser.ResponseParser;
import com.lordara.base.nhttp.request.ApiRequest;
import com.lordara.base.nhttp.request.RequestTask;
import com.zalnotix.base.reporter.EventReporter;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class DataEngine {

    /**
     * Main-looper handler that only dispatches, moving each message type's work onto the cache
     * executor. The engine is held weakly, so a pending retry or asset message does not keep it
     * alive. Messages that arrive after the engine is collected are dropped.
     */
    private static class ResponseHandler extends Handler {

        private WeakReference<DataEngine> dataEngine;

        public ResponseHandler(DataEngine engine, Looper looper) {
            super(looper);
            this.dataEngine = new WeakReference<DataEngine>(engine);
        }

        @Override
        public void handleMessage(final Message msg) {
            final DataEngine engine = dataEngine.get();
            if (engine == null) return;
            final RequestState response = (RequestState) msg.obj;
            switch (msg.what) {
                // 收到响应
                case 256:
                    OkHttpManager.getInstance().getCacheExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            engine.setResponse(response);
                            engine.setRequesting(false);
                            engine.handleResponse();
                        }
                    });

                    break;
                // 断言数据的响应
                case 512:
                    OkHttpManager.getInstance().getCacheExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            engine.postResponse(response);
                        }
                    });
                    break;
                // 重试
                case 768:
                    OkHttpManager.getInstance().getCacheExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            engine.executeAsync();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Success path, run by handleResponse on the thread that called it: cache the data, report,
     * then hand the callback to the UI thread.
     */
    private Runnable successTask = new Runnable() {

        @Override
        public void run() {
            final Object data = response.getData();
            final int cacheStrategy = request.getCacheStrategy();
            boolean hasUpdate = false;
            // Asset-data responses are never cached, and strategy 0 means no caching.
            if(cacheStrategy != 0 && !request.isRequestAssertData()){
                hasUpdate = cache(data, cacheStrategy);
            }

            report();

            //再回调给调用者
            final boolean finalHasUpdate = hasUpdate;
            final String requestId = getRequestId();
            Runnable cbCallback = new Runnable() {
                @Override
                public void run() {
                    callback(finalHasUpdate, requestId, data);
                }
            };
            RequestManager.getTarget().runOnUiThread(cbCallback);
        }

        /**
         * 缓存请求成功之后的数据
         * @return 数据与原有缓存一致且缓存策略为 3 时返回 true
         */
        boolean cache(Object data, int strategy) {
            // Serializes the data back to JSON as the response class and replaces the cache entry
            // under the request's cache key, using the request's expiry time. It returns true only
            // under strategy 3 when the new JSON equals the previous entry, and that suppresses
            // the success callback. A serialization failure caches nothing and returns false.
            String resultString = null;
            try {
                resultString = EventReporter.GSON.toJson(data, responseClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultString != null) {
                String url = request.getCacheKey();
                String last = HttpCacheManager.getInstance().get(url);
                HttpCacheManager.getInstance().putWithExpiry(url, resultString, request.getCacheTime());

                return TextUtils.equals(resultString, last) && strategy == 3;
            }
            return false;
        }

        void callback(boolean hasUpdate, String requestId, Object result) {
            if (!hasUpdate && listener != null) {
                listener.onHttpSuccess(requestId, result);
            }

            // The request is removed from the manager even when the callback is suppressed or no
            // listener is set.
            RequestManager.getTarget().cancelRequest(requestId);
        }

        void report() {
            // Request type 2 reports the whole response (skipped for asset data). Other types
            // report only the request URL and the result code cast to short.
            if (request.getReqType() == 2) {
                if(!request.isRequestAssertData()){
                    HttpQReporter.INSTANCE.report(response);
                }
            } else {
                HttpQReporter.INSTANCE.report(request,(short)response.getResultCode());
            }
        }
    };

    /**
     * Failure path: tries cached data as a fallback. A failure is reported only when no fallback
     * exists and the request is not asset-backed.
     */
    private Runnable failureTask  = new Runnable() {

        @Override
        public void run() {
            final int code = response.getResultCode();
            final Object data =  read(code);
            if (data == null && !request.isRequestAssertData()) {
                HttpQReporter.INSTANCE.report(request, (short) code);
            }

            Runnable cbCallback = new Runnable() {
                @Override
                public void run() {
                    callback(data, code);
                }
            };
            RequestManager.getTarget().runOnUiThread(cbCallback);
        }

        void callback(final Object data, int code) {
            // A cached fallback reaches the observer through onHttpSuccess, not as an error.
            if (data == null) {
                notifyError(code);
            } else {
                if(listener != null) listener.onHttpSuccess(request.getId(), data);
            }

            RequestManager.getTarget().cancelRequest(request.getId());
        }

        Object read(int code) {
            Object data = null;
            // The fallback applies only to cache strategy 1 and never to 204. For example, a 404
            // with a cached entry returns the parsed entry, while a JSON parse failure returns
            // null and leads to notifyError.
            if (code != 204
                    && request.getCacheStrategy() == 1) {
                //先返回缓存数据，
                String localData = HttpCacheManager.getInstance().get(request.getCacheKey());
                if (!TextUtils.isEmpty(localData)) {
                    try {
                        data = EventReporter.GSON.fromJson(localData, responseClass);
                    } catch (JsonSyntaxException exp) {
                        exp.printStackTrace();
                        DebugLogger.error("HttpCacheManager", "Getting http cache is failed! It is caused by gson!");
                    }
                }
            }
            return data;
        }
    };

    /**
     * Busy flag: set by executeSync and executeAsync and cleared in the 256 handler. Calling
     * either execute method while it is set throws IllegalStateException.
     */
    private boolean requesting = false;
    private String url;
    private ApiRequest request;
    private Class<?> responseClass;
    private HttpObserver listener;
    private Handler handler;

    /**
     * The current response is written by the 256 handler before handleResponse runs, and it is
     * read by the success and failure paths.
     */
    private RequestState response;

    public DataEngine(ApiRequest req, HttpObserver reqListener, Class<?> responseType) {
        setListener(reqListener);
        request = req;
        responseClass = responseType;
        // The handler is bound to the main looper, so messages are handled on the main thread
        // whichever thread created the engine.
        handler = new DataEngine.ResponseHandler(this, Looper.getMainLooper());
    }

    /**
     * Builds a response without any network call. An assert error with a non-200 code becomes the
     * result as it is. Otherwise, the asset named after the request class in lower case plus
     * ".json" is read, so class LoginRequest reads "loginrequest.json". If GSON cannot parse it,
     * the raw string becomes the data.
     */
    private void handleAssertData(ApiRequest request) {
        HttpError assertHttpError = request.getAssertHttpError();
        RequestState response = new RequestState();
        response.setReqType(0);
        response.setParseRspType(request.getParseRspType());
        response.setApi(getUrl());
        if (assertHttpError != null && assertHttpError.getCode() != 200) {
            assertHttpError.setUrl(response.getApi());
            response.setResultCode(assertHttpError.getCode());
            response.setData(assertHttpError);
        } else {
            String fileName = request.getClass().getSimpleName().toLowerCase() + ".json";

            String data = FileUtils.readAssetFile(BaseApplicationLike.getContext(), fileName);
            Object parseObject = null;
            try {
                parseObject = EventReporter.GSON.fromJson(data, responseClass);
            } catch (Exception e) {
                e.printStackTrace();
                parseObject = data;
            }
            response.setResultCode(200);
            response.setMessage(data);
            response.setData(parseObject);
        }

        Message message = Message.obtain();
        message.what = 512;
        message.obj = response;

        // Delivered as message 512 after the request's assert response time; toMillis on
        // milliseconds leaves the value unchanged.
        handler.sendMessageDelayed(message, TimeUnit.MILLISECONDS.toMillis(request.getRequestAssertResponseTime()));
    }

    /* 同步数据请求方法 */
    public synchronized SimpleHttpResponse executeSync() {
        // Synchronous path: returns RequestTask.execute's result directly instead of going through
        // postResponse and the handler.
        if (request == null)
            throw new IllegalStateException("request is null");
        if (isRequesting())
            throw new IllegalStateException("DataEngine: 正在请求数据!");
        setRequesting(true);
        url = request.reqUrl();
        RequestTask t = new RequestTask(request, this);
        return t.execute();
    }

    /* 异步数据请求方法 */
    public synchronized void executeAsync() {
        if (request == null)
            throw new IllegalStateException("request is null");
        if (isRequesting())
            throw new IllegalStateException("DataEngine: 正在请求数据!");
        setRequesting(true);
        try {
            url = request.reqUrl();
        } catch (IllegalStateException e) {
            // PostRequest could not encode its content: the request ends as an error (bad url)
            url = null;
        }
        // When isReportHttp is false (reporting disabled or an asset-data request), no network
        // call is made and handleAssertData supplies the response.
        if (!HttpQReporter.INSTANCE.isReportHttp(request)) {
            DebugLogger.debug("DataEngine", (request.method() == 2 ? "POST" : "GET") + "：" + url);
            handleAssertData(request);
        } else {
            if (HttpUtils.isValidUrl(url)) {
                // A request repeated within the check interval is logged with code 603 and
                // cancelled in the request manager; no observer callback is made here.
                if (!OkHttpManager.getInstance().isRepeatedRequest(request)) {
                    RequestTask t = new RequestTask(request, this);
                    t.enqueue();
                } else {
                    String msg = HttpErrorMapper.describeCode(603) + "\n 单位时间 : "
                            + request.getCheckRepeatRequestTime() + " 毫秒";
                    HttpUtils.logRequestFailure(msg, 603, url);
                    RequestManager.getTarget().cancelRequest(request.getId());
                }
            } else {
                // An invalid URL is answered locally with code 999 and an HttpError. postResponse
                // parses it, and handleResponse sends it to the failure path, because HttpError
                // data never counts as success.
                RequestState result = new RequestState();
                result.setResultCode(999);
                result.setReqType(request.reqType());
                result.setParseRspType(request.getParseRspType());
                result.setData(new HttpError("bad url"));
                postResponse(result);
            }
        }

    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public String getUrl() {
        return url;
    }

    public void postResponse(final RequestState response) {
        final Runnable decoderRunnable = new Runnable() {
            @Override
            public void run() {
                ResponseParser.parse(response, responseClass);
                handler.obtainMessage(256, response).sendToTarget();
            }
        };

        // Parsing stays off the main thread: from the main thread it moves to the cache executor,
        // otherwise it runs inline on the caller's thread.
        if (HttpUtils.isMainThread()) {
            OkHttpManager.getInstance().getCacheExecutor().execute(decoderRunnable);
        } else {
            decoderRunnable.run();
        }
    }

    public String getRequestId() {
        return request.getId();
    }

    public void setListener(HttpObserver reqListener) {
        listener = reqListener;
    }

    public void clearListener() {
        listener = null;
    }

    public void handleResponse() {
        // Branch order: a real success comes first. A 200 or 304 that isSuccessResponse rejected
        // but isSuccessCode accepts goes to the request manager, using the backup hook when the
        // parse type is 1. A 5xx with attempts left is retried, and anything else goes to the
        // failure path. For example, 503 retries while attempts remain, then fails.
        if (isSuccessResponse()) {
            successTask.run();
        } else {
            int code = response.getResultCode();
            if (isSuccessCode(code)) {
                if(request.getParseRspType() == 1) {
                    RequestManager.getTarget().onBackupRequestFailed(response);
                } else {
                    RequestManager.getTarget().onRequestFailed(response);
                }
            } else if (shouldRetry(code)) {
                scheduleRetry();
            } else {
                failureTask.run();
            }
        }
    }

    private void scheduleRetry() {
        // The counter is increased before the interval is read. Message 768 then re-runs
        // executeAsync after retryInterval milliseconds.
        request.increaseRetryCounter();
        long retryTime = request.retryInterval();

        DebugLogger.warn("DataEngine",
                "retry after " + TimeUnit.MILLISECONDS.toSeconds(retryTime) + " seconds : " + request.reqUrl());
        handler.sendEmptyMessageDelayed(768, retryTime);
    }

    private void notifyError(int code) {
        // Missing error data becomes a generic HttpError. An error without a URL, or with a
        // non-positive code, is only logged with its stack trace. Otherwise an empty message is
        // replaced by the text for the result code, keeping the original code and URL. The
        // observer receives the resulting error.
        HttpError error = (HttpError) response.getData();
        if (error == null)
            error = new HttpError("unknown error");
        if (TextUtils.isEmpty(error.getUrl()) || error.getCode() <= 0) {
            DebugLogger.error("DataEngine", DebugLogger.getStackTraceString(error));
        } else {
            String msg = error.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = HttpErrorMapper.describeCode(code);
                HttpError tmp = new HttpError(msg, error.getCode());
                tmp.setUrl(error.getUrl());
                error = tmp;
            }
            HttpUtils.logRequestFailure(msg, code, error.getUrl());
        }
        if (listener != null) {
            listener.onHttpError(getRequestId(), code, error);
        }
    }

    // 5xx 且仍有重试次数时重试
    private boolean shouldRetry(int code) {
        return code >= 500 && code <= 599 && request.hasAttemptRemaining();
    }

    private boolean isSuccessCode(int code) {
        // True only for 200 or 304 on request type 2 when reporting applies. handleResponse checks
        // this only after isSuccessResponse has returned false.
        return (code == 200 || code == 304)
                && 2 ==  request.getReqType() && HttpQReporter.INSTANCE.isReportHttp(request);
    }

    public HttpObserver getListener() {
        return listener;
    }

    private boolean isSuccessResponse() {
        int code = response.getResultCode();
        // Null data or HttpError data counts as failure even when the code is 200 or 304.
        boolean localException = response.getData() == null || response.getData() instanceof HttpError;
        return !localException && (code == 200 || code == 304);
    }

    public void setResponse(RequestState response) {
        this.response = response;
    }
}
