/*
 * Runs one ApiRequest against its DataEngine's URL with OkHttp, either synchronously or
 * asynchronously. execute() decodes the body and returns a SimpleHttpResponse. enqueue() uses
 * callbacks that wrap the status, raw text or error in a RequestState and pass it to the
 * DataEngine's postResponse. Both paths share buildRequest for URL, headers and body. They also
 * share newCall, which derives a per-request client and registers the call under the request id in
 * OkHttpManager so it can be removed when done. On its first attempt, an asynchronous request may
 * be answered from HttpCacheManager instead of the network.
 */
package com.lordara.base.nhttp.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.nhttp.DataEngine;
import com.lordara.base.nhttp.DataEngine2;
import com.lordara.base.nhttp.HttpQReporter;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.cache.CachePolicy;
import com.lordara.base.nhttp.cache.HttpCacheManager;
import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.OkHttpManager;
import com.lordara.base.nhttp.http.SimpleHttpResponse;
import com.lordara.base.nhttp.model.HttpErrorMapper;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.zalnotix.base.reporter.EventReporter;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * Serves as its own OkHttp Callback, so enqueue() passes this object and results arrive in
 * onFailure or onResponse.
 */
public class RequestTask implements Callback {

    private ApiRequest request;
    private DataEngine handler;

    /**
     * Prints the stack trace only when DebugLogger reports debug mode.
     */
    void logException(Exception ex) {
        if (DebugLogger.isDebug()) {
            ex.printStackTrace();
        }
    }

    public RequestTask(ApiRequest request, DataEngine handler) {
        this.request = request;
        this.handler = handler;
    }

    /**
     * Blocks the caller until the response is read and decoded, and for reqType 2 it may also wait
     * on a shared lock. Whenever it returns normally the result is non-null, because the finally
     * block supplies a 596 error if nothing else was built.
     */
    public SimpleHttpResponse execute() {
        String url = request.getId();
        String host = handler.getUrl();
        RequestState rq = new RequestState();
        rq.setApi(host);
        rq.setReqType(request.getReqType());
        rq.setParseRspType(request.getParseRspType());
        rq.setUrl(url);
        rq.setResultDeContent(request.isResultDeContent());
        Response response = null;
        SimpleHttpResponse sr = null;
        send:
        try {
            //先建立请求
            Request.Builder buildHttp = buildRequest(false, request, handler);
            if (buildHttp == null) {
                // Leaves the labeled block for the finally section, which turns the missing
                // response into a 596 error.
                break send;
            }

            //执行请求
            Call call = newCall(request, buildHttp);
            //先拿okhttp请求回来的response
            response = call.execute();
            //将response的body转成String
            String responseText = response.body().string();
            int statusCode = response.code();
            rq.setMessage(responseText);
            rq.setResultCode(statusCode);
            // Any status other than 200, including 304, is returned as an error. The finally block
            // still closes the response, reports it and removes the call.
            if (statusCode != 200) {
                String errorMsg = HttpErrorMapper.describeCode(statusCode);
                sr = new SimpleHttpResponse(null, statusCode, new HttpError(errorMsg, statusCode));
                HttpUtils.logRequestFailure(errorMsg, statusCode, host);
                return sr;
            }

            HttpUtils.logRequestSuccess("HttpRequest", statusCode, rq.getApi());

            Class responseClass = handler.getResponseClass();
            // The raw text is returned undecoded when no class is wanted, when the class is
            // String, or when the body is empty. The exception is isResultDeContent(): if it is
            // true, the text falls through to the parser.
            if (responseClass == null
                    || String.class.equals(responseClass)
                    || TextUtils.isEmpty(responseText)) {
                if (!request.isResultDeContent()) {
                    sr = new SimpleHttpResponse(TextUtils.isEmpty(responseText) ? "" : responseText, statusCode, null);
                    return sr;
                }
            }

            Exception parseException = null;

            //解析内容,
            Object result = null;

            // The marker and API name are appended before decoding, so every decoder below
            // receives this longer text, and so does the error message.
            responseText += "***" + request.getApi();
            try {
                int reqType = request.getReqType();
                // reqType selects the decoder: 1 uses decode2, 3 uses decode3, 2 uses the
                // DataEngine paths with lock waits, and any other value uses plain decode.
                switch (reqType) {
                    case 2:
                        // parseRspType 1 uses the engine DataEngine decoder with globalLock. Any
                        // other value uses DataEngine2 with monitorLock.
                        if (request.getParseRspType() == 1) {
                            result = com.lordara.base.nhttp.engine.DataEngine.decodeResponse(responseText, responseClass);
                        } else {
                            result = DataEngine2.getFromCache(responseText, responseClass);
                        }
                        if (result == null) {
                            // 601 marks a first decode that produced nothing. It is reported here
                            // only when the related cache or queue is not empty.
                            rq.setResultCode(601);
                            if (request.getParseRspType() == 1) {
                                if (!com.lordara.base.nhttp.engine.DataEngine.isRspCacheEmpty()) {
                                    HttpQReporter.INSTANCE.report(rq);

                                    HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(rq.getResultCode()),
                                            rq.getResultCode(), host);
                                }

                                // Tells the RequestManager target about the failure, then blocks
                                // this thread until another thread notifies globalLock. The text
                                // is then decoded again: the code becomes 600 if the result is
                                // still null, or 602 with the data attached if not. An
                                // InterruptedException from wait() is caught below as a parse
                                // exception.
                                synchronized (OkHttpManager.globalLock) {
                                    RequestManager.getTarget().onBackupRequestFailed(null);
                                    OkHttpManager.globalLock.wait();

                                    //通知结果，并且取出结果
                                    result = com.lordara.base.nhttp.engine.DataEngine.decodeResponse(responseText, responseClass);
                                    if (result == null) {//还是没数据
                                        rq.setResultCode(600);
                                        HttpQReporter.INSTANCE.report(rq);

                                        HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(rq.getResultCode()),
                                                rq.getResultCode(), host);
                                    } else {
                                        rq.setResultCode(602);
                                        rq.setData(result);
                                        HttpQReporter.INSTANCE.report(rq);

                                        HttpUtils.logRequestSuccess("HttpRequest", rq.getResultCode(), host);
                                    }
                                    // Leaves the switch, so the DataEngine2 retry below runs only
                                    // when parseRspType is not 1.
                                    break;
                                }
                            }
                            if (!DataEngine2.isQueueEmpty()) {
                                HttpQReporter.INSTANCE.report(rq);

                                HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(rq.getResultCode()),
                                        rq.getResultCode(), host);
                            }

                            // Same wait-and-retry as above, but on monitorLock and with the
                            // DataEngine2 cache.
                            synchronized (OkHttpManager.monitorLock) {
                                RequestManager.getTarget().onRequestFailed(null);
                                OkHttpManager.monitorLock.wait();

                                //通知结果，并且取出结果
                                result = DataEngine2.getFromCache(responseText, responseClass);
                                if (result == null) {//还是没数据
                                    rq.setResultCode(600);
                                    HttpQReporter.INSTANCE.report(rq);

                                    HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(rq.getResultCode()),
                                            rq.getResultCode(), host);
                                } else {
                                    rq.setResultCode(602);
                                    rq.setData(result);
                                    HttpQReporter.INSTANCE.report(rq);

                                    HttpUtils.logRequestSuccess("HttpRequest", rq.getResultCode(), host);
                                }
                            }
                        }
                        break;

                    case 1:
                        result = SecureJsonCodec.decode2(responseText, responseClass);
                        break;
                    case 3:
                        result = SecureJsonCodec.decode3(responseText, responseClass);
                        break;
                    default:
                        result = SecureJsonCodec.decode(responseText, responseClass);
                }

            } catch (Exception e) {
                logException(e);
                parseException = e;

            } finally {
                // Runs after a decode and after a failure alike, so sr is set on both paths. A
                // null result becomes an HttpError whose message includes the decorated content,
                // even when no exception was thrown.
                if (result != null) {
                    sr = new SimpleHttpResponse(result, statusCode, null);
                } else {
                    String error = "RespParser error : the content cannot be decrypt to an instance of 《"
                            + responseClass.getSimpleName()
                            + "》\n The content is : "
                            + responseText.trim();

                    HttpError he = parseException == null ?
                            new HttpError(error) : new HttpError(error, parseException);
                    sr = new SimpleHttpResponse(null, statusCode, he);
                    HttpUtils.logRequestFailure(error, statusCode, host);
                }
            }

        } catch (IOException ioe) {
            String errorMsg = ioe.toString();
            int statusCode = HttpErrorMapper.classifyException(errorMsg);
            sr = new SimpleHttpResponse(null, statusCode, ioe);
            HttpUtils.logRequestFailure(errorMsg, statusCode, host);
            logException(ioe);
        } finally {

            // Also runs after every early return above, so the response is closed and the call
            // deregistered on each path.
            if (response != null) {
                response.close();
            }


            if (sr == null) {
                HttpError httpError = new HttpError(HttpErrorMapper.describeCode(596), 596);
                sr = new SimpleHttpResponse(null, 596, httpError);
                HttpUtils.logRequestFailure(httpError.getMessage(), 596, host);
            }

            if (sr.getException() == null) {
                // For reqType 2, the RequestState is reported only on success and only when
                // isRequestAssertData() is false; failures of reqType 2 are not reported here.
                // Other types report the status code, cast to short, whether or not the call
                // failed.
                if (request.getReqType() == 2) {
                    if(!request.isRequestAssertData()) {
                        HttpQReporter.INSTANCE.report(rq);
                    }
                } else {
                    HttpQReporter.INSTANCE.report(request, (short) sr.getStatusCode());
                }
            } else if (request.getReqType() != 2) {
                HttpQReporter.INSTANCE.report(request, (short) sr.getStatusCode());
            }

            // Both calls use the request id, the same key newCall registered the call under.
            OkHttpManager.getInstance().removeCall(url);
            RequestManager.getTarget().cancelRequest(url);


        }

        return sr;
    }

    /**
     * Starts the call on OkHttp's dispatcher with this object as the callback. Nothing is sent
     * when buildRequest returns null because the cache already answered.
     */
    public void enqueue() {
        Request.Builder buildHttp = buildRequest(true, request, handler);
        if (buildHttp == null) {
            return;
        }

        Call call = newCall(request, buildHttp);
        try {
            // If enqueue throws IllegalStateException, the error is passed to onFailure as an
            // IOException so the DataEngine still receives a result.
            call.enqueue(this);
        } catch (IllegalStateException exception) {
            logException(exception);
            onFailure(call, new IOException(exception.toString()));
        }
    }

    /**
     * 建立一个OkHttp网络请求实体
     */
    private Request.Builder buildRequest(boolean isAsync, ApiRequest request, DataEngine handler) {
        // 1.定义一个 OkHttp 请求器
        // 2.获取URL地址，最基本的部分
        // 3.加入请求头部信息
        // 4.如果是POST请求，那么设定 post 数据

        Request.Builder builder = new Request.Builder();

        // The target URL comes from the DataEngine rather than from the request.
        String host = handler.getUrl();
        builder.url(host);

        // Only method 2 gets a body; any other value leaves the builder at OkHttp's default GET.
        int method = this.request.method();

        DebugLogger.debug("HttpCacheManager", "Http Request " + (method == 2 ? "POST" : "GET") + "：" + host);

        addHeaders(request, builder);

        switch (method) {
            case 2:

                // 检查POST内容
                byte[] bytes = request.postContent();
                //如果读取到是二进制数据，优先发送二进制数据
                // 增加post 内容
                if (bytes != null) {
                    // A non-null byte array, even an empty one, takes priority over the form map
                    // and is sent with the JSON media type.
                    builder.post(RequestBody.create(HttpUtils.jsonMediaType, bytes));
                } else {
                    //如果没获取到二进制数据，才去获取KV数据
                    ArrayMap<String, String> map = request.getPostMap();
                    // 准备好POST数据
                    if (map != null && !map.isEmpty()) {
                        FormBody.Builder fb = new FormBody.Builder();
                        String value;
                        String key;
                        int size = map.size();
                        // In async mode each key and value are concatenated in map order: for
                        // example, {a=1, b=2} gives "a1b2". The MD5 of that string is appended to
                        // the cache key, so different form values read and write different cache
                        // entries.
                        if (isAsync) {
                            StringBuilder sbMD5 = new StringBuilder();
                            for (int i = 0; i < size; i++) {
                                key = map.keyAt(i);
                                value = map.get(key);
                                fb.add(key, value);
                                sbMD5.append(key).append(value);
                            }
                            if (isAsync) {
                                request.setCacheKey(request.getCacheKey() + Md5Utils.md5String(sbMD5.toString()));
                            }
                        } else {
                            for (int i = 0; i < size; i++) {
                                key = map.keyAt(i);
                                value = map.get(key);
                                fb.add(key, value);
                            }
                        }
                        builder.post(fb.build());
                    }
                }
                break;
        }

        // Only the first async attempt consults the cache. When loadFromCache returns true the
        // builder becomes null and no network call is made.
        if (isAsync) {
            if (request.getRetryCounter() <1 ) {//第一次不管是失败还是成功, 均需去获取本地缓存
                if (loadFromCache(request)) {
                    builder = null;
                    //在开启异步线程去读取时, 在读取成功后, 不会去请求网络
                    DebugLogger.debug("HttpCacheManager", "Getting http cache is success, then it will not do request!");
                    HttpUtils.logRequestSuccess("HttpCacheManager", 200, host);
                } else {
                    DebugLogger.info("HttpCacheManager", "Getting http cache is fail, then it will do request!");
                }
            } else {
                DebugLogger.info("HttpCacheManager", "It's http request retry, so it will not get http cache!");
            }
        }
        return builder;

    }

    /**
     * 创建请求,因为可能会使用到ssl的方式进行请求,因此需要在此处处理
     *
     * @param request 请求实体
     */
    private Call newCall(ApiRequest request, Request.Builder builder) {
        // newBuilder starts from the shared client's settings, so the SSL and timeout changes
        // below apply to this call only.
        OkHttpClient.Builder client = OkHttpManager.getInstance().getClient().newBuilder();
        boolean useSSL = needsSslFactory(request);
        // HttpUtils.trustAllCertificates reconfigures the builder whenever needsSslFactory holds.
        if (useSSL) {
            //https请求
            client = HttpUtils.trustAllCertificates(client);
        }

        // Timeouts are rewritten only when the request's value differs from the RequestManager
        // default.
        if (request.timeout() != RequestManager.getTarget().getTimeout()) {
            client = HttpUtils.applyTimeouts(client, request.timeout());
        }
        OkHttpClient customClient = client.build();
        Call call = customClient.newCall(builder.build());
        // Registered under the request id so that execute(), onFailure and onResponse can remove
        // it later.
        OkHttpManager.getInstance().putCall(request.getId(), call);
        return call;
    }

    private boolean needsSslFactory(ApiRequest request) {
        // https 请求，且不校验证书时
        return request.isHttps() && !request.isCheckHttpsCertificate();
    }

    /**
     * builder.header replaces earlier values of the same name, so the Content-Type and Connection
     * set last override any the request supplied.
     */
    private void addHeaders(ApiRequest request, Request.Builder builder) {
        Map<String, String> headers = request.headers();
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        builder.header("Content-Type", HttpUtils.textMediaType.toString());
        builder.header("Connection", "close");
    }

    /**
     * Strategies 2 and 3 read the cache under getCacheKey(), and a string that parses into the
     * response class is delivered to the observer on the UI thread. Strategy 2 then cancels the
     * request and returns true, so no network call is made. Strategy 3 returns false, so the
     * network request still runs after the cached result. Any other strategy, an empty entry or
     * unparsable JSON returns false.
     */
    private boolean loadFromCache(ApiRequest request) {
        String url = request.getCacheKey();
        int strategy = request.getCacheStrategy();
        DebugLogger.debug("HttpCacheManager", "Getting http cache, the strategy is " + CachePolicy.describe(strategy));
        switch (strategy) {
            case 2:
            case 3:
                String cacheString = HttpCacheManager.getInstance().get(url);
                Object cacheObj = null;
                if (!TextUtils.isEmpty(cacheString)) {
                    try {
                        // A JsonSyntaxException is only logged, leaving cacheObj null so the
                        // method returns false.
                        cacheObj = EventReporter.GSON.fromJson(cacheString, handler.getResponseClass());
                    } catch (JsonSyntaxException e) {
                        DebugLogger.error("HttpCacheManager", "ErrorMsg ：" + DebugLogger.getStackTraceString(e));
                    }
                    if (cacheObj != null) {
                        final String requestId = request.getId();
                        final HttpObserver observer = handler.getListener();
                        final Object result = cacheObj;
                        RequestManager.getTarget().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (observer != null) {
                                    observer.onHttpSuccess(requestId,result);
                                }

                                if (strategy == 2) {
                                    RequestManager.getTarget().cancelRequest(requestId);
                                }
                            }
                        });
                        // 策略为2时, 读取缓存成功后不再请求网络
                        if (strategy == 2) {
                            return true;
                        }
                    }
                }
        }
        return false;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The exception is logged only when no attempt is left.
        if (!request.hasAttemptRemaining()) {
            logException(e);
        }
        OkHttpManager.getInstance().removeCall(request.getId());
        // This URL comes from the OkHttp call, while the RequestState url field holds the request
        // id.
        String requestUrl = call.request().url().toString();
        RequestState rq = new RequestState();
        rq.setUrl(request.getId());
        rq.setReqType(request.getReqType());
        rq.setParseRspType(request.getParseRspType());
        rq.setApi(requestUrl);
        String errorText = e.toString();
        HttpError httpError = new HttpError(errorText);
        // The code is classified from the exception text, so the DataEngine receives a numeric
        // result code as well as the HttpError as data.
        httpError.setCode(HttpErrorMapper.classifyException(errorText));
        httpError.setUrl(requestUrl);
        rq.setResultCode(httpError.getCode());
        rq.setData(httpError);
        handler.postResponse(rq);
    }

    //在此处向外发送数据
    @Override
    public void onResponse(Call call, Response response) {
        OkHttpManager.getInstance().removeCall(request.getId());
        RequestState rq = new RequestState();
        rq.setResultDeContent(request.isResultDeContent());
        int statusCode = response.code();
        String requestUrl = response.request().url().toString();
        rq.setUrl(request.getId());
        rq.setResultCode(statusCode);
        rq.setReqType(request.getReqType());
        rq.setParseRspType(request.getParseRspType());
        rq.setApi(requestUrl);
        // 304 is handled like 200: the body text is stored as the message.
        if (statusCode == 200 || statusCode == 304) {
            HttpUtils.logRequestSuccess("HttpRequest", statusCode, requestUrl);
            String data;
            try {
                // A failure while reading the body becomes an HttpError classified from the
                // exception text. The response is closed either way.
                data = response.body().string();
                rq.setMessage(data);

            } catch (Exception e) {
                data = e.toString();
                applyError(rq, HttpErrorMapper.classifyException(data), requestUrl, data);
                logException(e);
            } finally {
                response.close();
            }
        } else {
            String error = HttpErrorMapper.describeCode(statusCode);
            applyError(rq, statusCode, requestUrl, error);
            response.close();
        }
        // Every outcome, success or error, reaches the DataEngine through postResponse.
        handler.postResponse(rq);
    }

    /**
     * Stores an HttpError carrying the code and URL as the state's data. An empty message falls
     * back to the code-only constructor.
     */
    void applyError(RequestState rq, int code, String url, String error) {
        HttpError httpError;
        if (TextUtils.isEmpty(error)) {
            httpError = new HttpError(code);
        } else {
            httpError = new HttpError(error, code);
        }
        httpError.setUrl(url);
        rq.setData(httpError);
    }
}
