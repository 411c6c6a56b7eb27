/*
 * Loads a server host and key from app metadata, decrypts cached responses whose first 4
 * characters name a key, and settles requests that failed or are waiting for keys. Failed requests
 * are marked, collected into a caller-owned list and, once loadConfig has set configured, a
 * key-list fetch starts through HttpsRequest and its result goes to RequestManager.sendKlRsp.
 * processRequests later walks the collected states, finds each one's engine by URL, decrypts its
 * message with the saved key lists and sends exactly one success or error callback on the UI
 * thread. The saved key lists, the sync flag and request cancellation all live in
 * RequestManager.getTarget(), which every path shares.
 */
package com.lordara.base.nhttp;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.codec.CryptoUtil.CryptoKey;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.device.MetaDataUtils;
import com.lordara.base.nhttp.codec.HttpsRequest;
import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.base.nhttp.engine.DataEngine;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.model.HttpErrorMapper;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.base.SessionState;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：数据引擎2
 */
public final class DataEngine2 {
    /**
     * A single worker thread, so any tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Host and key are static and volatile, so a value written by loadConfig on one thread is
     * visible to every other thread that reads it.
     */
    public static volatile String serverHost = "";
    public static volatile String serverKey = "";
    /**
     * Becomes true only when loadConfig ends with both serverHost and serverKey non-empty;
     * onRequestFailed starts no key-list fetch while it is false.
     */
    private static volatile boolean configured = false;

    /**
     * Clears configured first, so a call that finds no usable metadata leaves the class
     * unconfigured even if an earlier call succeeded.
     */
    public static void loadConfig(final Context context) {

        configured = false;

        // The same key decrypts both the metadata name and its stored value.
        final CryptoKey cryptoKey = CryptoKey.forMode(3);
        // When the metadata entry is missing, the "" default fails the empty check and the method
        // returns with configured still false.
        String hostPartsRaw = MetaDataUtils.getMetaString(context, Cipher.decrypt(false, "", cryptoKey), "");
        if (!TextUtils.isEmpty(hostPartsRaw)) {
            String hostPartsBase64 = Cipher.decrypt(false, hostPartsRaw, cryptoKey);
            if (!TextUtils.isEmpty(hostPartsBase64)) {
                // split takes a regex, so the star is escaped to split on a literal '*'; "a*b*c"
                // gives host "a" and key "b", and any later parts are ignored.
                final String[] hostPartsArray = hostPartsBase64.split("\\*");
                // With fewer than two parts the previous host and key are kept, and the check
                // below decides configured from those kept values.
                if (hostPartsArray.length >= 2) {
                    serverHost = (hostPartsArray[0]);
                    serverKey = (hostPartsArray[1]);
                }
                configured = !TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(serverKey);
            }
        }

    }



    /**
     * 将 XKLRsp 合并到列表
     *
     * @param rspList 原始列表
     * @param xklRsp  目标内容
     * @return 合并后的列表
     */
    static Vector<XKLRsp> mergeRsp(final Vector<XKLRsp> rspList, XKLRsp xklRsp) {

        // Package-private wrapper; the merge itself is done entirely by DataEngine.pushRecent.
        return DataEngine.pushRecent(rspList, xklRsp);

    }

    /**
     * 用匹配的秘钥解密内容
     *
     * @param snapID 前 4 位为秘钥 id 的加密内容
     * @param cls   目标类型
     * @return 结果内容
     */
    public static Object getFromCache(String snapID, Class<?> cls) {

        // The first 4 characters are the key id and the rest is the encrypted payload, so a snapID
        // shorter than 4 characters makes substring throw.
        String targetID = snapID.substring(0, 4);
        String targetRsp = snapID.substring(targetID.length());
        Object result = null;
        boolean keyMatched = false;

        // Unlike processRequests, every entry of each saved list is compared, and the first entry
        // whose id matches decides the result; null is returned when none matches.
        for (XKLRsp xklRsp : RequestManager.getTarget().getKlRspList()) {

            for (XKLRsp.XKL xkl : xklRsp.list) {
                if (TextUtils.equals(xkl.a, targetID)) {
                    CryptoKey cryptoKey = CryptoKey.of(xkl.b, xkl.c);
                    result = SecureJsonCodec.decode(targetRsp, cls, cryptoKey);
                    keyMatched = true;
                    break;
                }
            }

            // Ends the outer loop too, so a later list holding the same id is never tried.
            if (keyMatched) {
                break;
            }

        }

        return result;
    }

    static void onRequestFailed(CopyOnWriteArrayList<RequestState> otherRequestStates,
            RequestState requestState, boolean isSyncRequest) {

        if (requestState != null) {

            // getData must hold an HttpError or null, otherwise this cast throws; a null value is
            // replaced so the logging below always has an error object.
            HttpError httpError = (HttpError) requestState.getData();

            if (httpError == null) {
                httpError = new HttpError("unknown error");
            }

            int code = httpError.getCode();
            String message = httpError.getUrl();

            // An error with no URL or a non-positive code is only dumped to the debug log;
            // otherwise its code is described and logged with the URL.
            if (TextUtils.isEmpty(message) || code <= 0) {
                DebugLogger.d("DataEngine", DebugLogger.toLogString(httpError));
            } else {
                HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(code), code, message);
            }

            // A state already in the list was handled before, so it is not marked, queued or
            // reported a second time.
            if (!otherRequestStates.contains(requestState)) {
                requestState.setResultCode(601);
                enqueue(otherRequestStates, requestState);

                // isQueueEmpty is false once RequestManager holds key lists, so the 601 report and
                // log happen only when keys are already available.
                if (!isQueueEmpty()) {
                    HttpQReporter.INSTANCE.report(requestState);
                    HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(601),
                            601, requestState.getApi());
                }
            }
        }

        // 未配置或为同步请求时不拉取 XKLRsp
        if (!configured || isSyncRequest) {
            return;
        }

        // 发起同步配置请求
        RequestManager.getTarget().setSyncFlag(true);

        // Records a start time in SessionState just before the fetch begins.
        SessionState.recordStartTime();

        // Fetches an XKLRsp from the server; the sync flag set just above is cleared in both
        // callbacks, so it stays true only while the fetch is in flight.
        HttpsRequest request = new HttpsRequest();
        request.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object obj) {
                // On success the error count is set to 200, while the error path stores the
                // failing code instead.
                SessionState.setErrorCount(200);
                RequestManager.getTarget().setSyncFlag(false);
                // 保存 SERVER 返回的 XKLRsp
                XKLRsp xklRsp = (XKLRsp) obj;
                RequestManager.getTarget().sendKlRsp(xklRsp);
            }

            @Override
            public void onHttpError(String api, int code, HttpError error) {
                SessionState.setErrorCount(code);
                // Clears the flag before sendKlRsp(null), so the flag is already false when the
                // null result is delivered.
                RequestManager.getTarget().setSyncFlag(false);
                // 同步配置请求失败, 通知空的 XKLRsp
                RequestManager.getTarget().sendKlRsp(null);
            }
        }, XKLRsp.class);

    }

    /**
     * Every state reached in the loop goes into pendingStates, whether it got a callback or was
     * skipped for a missing URL or engine, and all of them are removed from otherRequestStates at
     * the end. Iterating a CopyOnWriteArrayList walks a snapshot, so states added during the walk
     * stay for the next call.
     */
    static void processRequests(CopyOnWriteArrayList<RequestState> otherRequestStates,
            final ConcurrentHashMap<String, com.lordara.base.nhttp.DataEngine> requests) {

        CopyOnWriteArrayList<RequestState> pendingStates = new CopyOnWriteArrayList<>();

        try {

            for (RequestState requestState : otherRequestStates) {

                // The request URL is the key into the requests map and is also the tag passed to
                // callbacks and to cancelRequest.
                String tag = requestState.getUrl();

                if (TextUtils.isEmpty(tag)) {
                    enqueue(pendingStates, requestState);
                    continue;
                }

                final com.lordara.base.nhttp.DataEngine engine = requests.get(tag);

                if (engine == null) {
                    enqueue(pendingStates, requestState);
                    continue;
                }

                String message = requestState.getMessage();

                // A message needs at least the 4-character key id; "abc" or an empty message gets
                // an immediate error callback.
                if (TextUtils.isEmpty(message) || message.length() < 4) {
                    enqueue(pendingStates, requestState);
                    onError(tag, engine, requestState);
                    continue;
                }

                // For a message "K001xyz" the id is "K001" and "xyz" is decoded with the matching
                // key.
                String targetID = message.substring(0, 4);
                String targetRsp = message.substring(targetID.length());

                Object decoded = null;
                boolean keyMatched = false;

                // 用 XKLRsp 中的秘钥解密本地缓存
                for (XKLRsp xklRsp : RequestManager.getTarget().getKlRspList()) {

                    if (xklRsp == null || xklRsp.list == null) {
                        continue;
                    }

                    // 只比对列表中的第一项
                    Iterator<XKLRsp.XKL> iterator = xklRsp.list.iterator();
                    // A list with no entries is skipped.
                    if (iterator.hasNext()) {
                        XKLRsp.XKL xkl = iterator.next();
                        if (TextUtils.equals(xkl.a, targetID)) {
                            // The finally block makes sure a throwing decode still ends in exactly
                            // one callback: a null result means onError, anything else means
                            // onSuccess.
                            try {
                                CryptoKey cryptoKey = CryptoKey.of(xkl.b, xkl.c);
                                decoded = SecureJsonCodec.decode(targetRsp, engine.getResponseClass(), cryptoKey);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            } finally {
                                if (decoded == null) {
                                    onError(tag, engine, requestState);
                                } else {
                                    onSuccess(requestState, tag, engine, decoded, decoded);
                                }
                            }
                            // Set only after the callback has been sent, so the check below adds
                            // no second callback for this state.
                            keyMatched = true;
                            break;
                        }
                    }
                }

                // One callback a request: the first saved key list whose first key matches, else
                // an error.
                if (!keyMatched) {
                    onError(tag, engine, requestState);
                }

                // enqueue ignores duplicates, so states already added earlier in the loop are not
                // added twice.
                enqueue(pendingStates, requestState);
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            // Runs even after an exception, so states that were already handled are still removed
            // and are not processed again.
            if (!pendingStates.isEmpty()) {
                otherRequestStates.removeAll(pendingStates);
            }
        }
    }

    /**
     * Synchronized on the class so that the contains check and the add happen together when
     * threads call it at the same time.
     */
    private static synchronized void enqueue(CopyOnWriteArrayList<RequestState> requestStates, RequestState requestState) {
        if (!requestStates.contains(requestState)) {
            requestStates.add(requestState);
        }
    }

    /**
     * Marks the state with 602, stores the decoded object as its data and reports it, then on the
     * UI thread notifies the engine's observer with finalTarget and cancels the request by tag.
     */
    private static void onSuccess(final RequestState requestState, final String tag,
            final com.lordara.base.nhttp.DataEngine engine, final Object target, final Object finalTarget) {

        requestState.setResultCode(602);
        requestState.setData(target);
        HttpQReporter.INSTANCE.report(requestState);
        HttpUtils.logRequestSuccess(
                "HttpRequest", 602, requestState.getApi());

        BaseApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    HttpObserver observer = engine.getListener();
                    if (observer != null) {
                        observer.onHttpSuccess(tag, finalTarget);
                    }
                }

                // Runs after the observer callback and runs even when there is no engine or
                // listener, so the tag is always cancelled.
                RequestManager.getTarget().cancelRequest(tag);
            }
        });
    }

    /**
     * Always reports code 600 with the engine's URL. The state's api is overwritten with that URL
     * before reporting. engine must be non-null because it is dereferenced at once.
     */
    private static void onError(final String tag, final com.lordara.base.nhttp.DataEngine engine, RequestState requestState) {

        final HttpError httpError = new HttpError();
        final String message = engine.getUrl();
        int code;

        code = 600;
        httpError.setCode(code);
        httpError.setUrl(message);
        HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(code), code, message);

        requestState.setResultCode(httpError.getCode());
        requestState.setApi(httpError.getUrl());
        HttpQReporter.INSTANCE.report(requestState);

        // The listener gets the same HttpError that was logged, then the request is cancelled by
        // tag on the UI thread.
        BaseApplicationLike.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine.getListener() != null) {
                    engine.getListener().onHttpError(tag, httpError.getCode(), httpError);
                }
                RequestManager.getTarget().cancelRequest(tag);
            }
        });
    }

    /**
     * Exact class equality, so a subclass of XKLRsp returns false.
     */
    public static boolean isXKLRsp(Class<?> cls) {
        return XKLRsp.class.equals(cls);
    }

    /**
     * True when RequestManager holds no key list, whether the list is null or empty; it does not
     * look at any request queue.
     */
    public static boolean isQueueEmpty() {
        Vector<XKLRsp> rspList = RequestManager.getTarget().getKlRspList();
        if (rspList != null && !rspList.isEmpty()) {
            return false;
        }
        return true;
    }
}
