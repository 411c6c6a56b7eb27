/*
 * Static helpers for building OkHttp clients and logging request outcomes. ensureScheme and
 * isValidUrl prepare and check URLs. applyTimeouts and trustAllCertificates configure the builder
 * they are given and return that same builder, so the calls can be chained. The two log methods
 * write framed blocks through DebugLogger, and only when it is enabled. The two media type
 * constants mark JSON and plain-text bodies as UTF-8.
 */
package com.lordara.base.device;

import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.nhttp.model.HttpErrorMapper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;

public class HttpUtils {

    public static String ensureScheme(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl) || (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://"))) {
            targetUrl = "http://" + targetUrl;
        }
        return targetUrl;
    }

    /**
     * One value sets the connect, write and read timeouts, each in milliseconds.
     */
    public static okhttp3.OkHttpClient.Builder applyTimeouts(okhttp3.OkHttpClient.Builder clientBuilder, int timeoutMillis) {
        return clientBuilder
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public static  boolean isValidUrl(String url) {
        // A URL counts as valid when it is non-empty and HttpUrl.parse accepts it. HttpUrl.parse
        // returns null for any text that is not a well-formed http or https URL.
        return !TextUtils.isEmpty(url) && HttpUrl.parse(url) != null;
    }

    public static  boolean isMainThread() {
        // True only on the main thread. A thread without a looper gets null here and so gets
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static  void logRequestFailure(String errorMessage, int errorCode, String reqUrl) {
        if (!DebugLogger.isEnabled()) {
            return;
        }
        String errCode = "ErrCode : " + errorCode;
        String errMsg = "ErrMsg : ";
        // The describeCode text and a newline go before the raw message only when the message
        // contains "Exception". For example, "SocketTimeoutException: ..." is logged with the code
        // description first.
        if (errorMessage.contains("Exception")) {
            errMsg = errMsg + HttpErrorMapper.describeCode(errorCode) + "\n";
        }
        errMsg = errMsg + errorMessage;
        String url = "ReqUrl : " + reqUrl;
        DebugLogger.error("DataEngine_HttpRequestFail",
                "---------------------------Http Request OnFail--------------------------------------------");
        DebugLogger.error("DataEngine_HttpRequestFail", errCode);
        DebugLogger.error("DataEngine_HttpRequestFail", errMsg);
        DebugLogger.error("DataEngine_HttpRequestFail", url);
        DebugLogger.error("DataEngine_HttpRequestFail",
                "----------------------------******** End *********-----------------------------------------");
    }

    public static  void logRequestSuccess(String tag, int statusCode, String reqUrl) {
        if (!DebugLogger.isEnabled()) {
            return;
        }
        // An empty or null tag falls back to the fixed success tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "DataEngine_HttpRequestSuccess";
        }
        String codeMsg = "StatusCode : " + statusCode + " , " + HttpErrorMapper.describeCode(statusCode);
        String url = "ReqUrl : " + reqUrl;
        DebugLogger.debug(tag,
                "---------------------------Http Request OnSuccess--------------------------------------------");
        DebugLogger.debug(tag, codeMsg);
        DebugLogger.debug(tag, url);
        DebugLogger.debug(tag,
                "----------------------------******** End *********-----------------------------------------");
    }

    public static okhttp3.OkHttpClient.Builder trustAllCertificates(okhttp3.OkHttpClient.Builder clientBuilder) {
        try {
            // Passing null key managers and null trust managers to init makes the context use the
            // platform defaults. The hostname verifier set below is also the HttpsURLConnection
            // default.
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());

            clientBuilder.sslSocketFactory(sslContext.getSocketFactory())
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }

        return clientBuilder;
    }

    public static final okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json; charset=utf-8");
    public static final okhttp3.MediaType textMediaType = okhttp3.MediaType.parse("text/plain; charset=utf-8");

}
