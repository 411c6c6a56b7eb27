/*
 * Decodes token-prefixed response bodies with the key entries in RequestManager's backup list,
 * records failed requests and notifies each request's observer. A message starts with a
 * four-character token. The token selects a key entry whose b and c values build the CryptoKey,
 * and the rest of the message is decoded with it. handleError puts a failed RequestState into the
 * pending fail list with code 601. Unless shouldUpdKey is true, it then fires a VcudpRequest whose
 * reply goes to RequestManager.sendKlVcRsp. processRequests handles the success list, marking
 * states 600 or 602, notifying on the UI thread and removing what it handled.
 */
package com.lordara.base.nhttp.engine;

import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.HttpUtils;
import com.lordara.base.nhttp.HttpQReporter;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.model.HttpErrorMapper;
import com.lordara.base.nhttp.model.RequestState;
import com.lordara.base.nhttp.observer.HttpObserver;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only static helpers and no fields; all shared state lives in RequestManager and in the
 * lists callers pass in.
 */
public final class DataEngine {

    /**
     * Keeps the newest XKLRsp at index 0 and shifts the previous head to index 1, returning the
     * same vector. A null origin, or one the vector already contains, leaves it unchanged. Only
     * indices 0 and 1 are written. Example: [A] plus B gives [B, A]; [B, A] plus C copies B into
     * slot 1 and then writes C into slot 0, giving [C, B], so A is dropped.
     */
    public static Vector<XKLRsp> pushRecent(Vector<XKLRsp> target, XKLRsp origin) {
        if (null != origin) {
            if (target.isEmpty()) {
                target.add(origin);
            } else {
                //判断是否不相等
                if (!target.contains(origin)) {
                    XKLRsp first = target.get(0);
                    if (target.size() >= 2) {
                        // A null head is not copied, so slot 1 keeps whatever it held.
                        if (null != first) {
                            target.set(1, first);
                        }
                    } else {
                        // With a single element, the old head is appended so it reaches index 1
                        // before slot 0 is overwritten.
                        target.add(first);
                    }
                    target.set(0, origin);
                }
            }
        }
        return target;
    }

    /**
     * Splits off the first four characters as the token and decodes the remainder with the first
     * key entry whose a equals the token. Every entry of every backup XKLRsp is searched, unlike
     * processRequests, which checks only the first entry of each. It returns null when no entry
     * matches. The input must have at least four characters, or substring throws.
     */
    public static Object decodeResponse(String response, Class<?> clazz) {
        String token = response.substring(0, 4);
        response = response.substring(token.length());

        String algo = null;
        String key = null;

        boolean find = false;
        Object retObject = null;
        // find key and secret base on token
        for (XKLRsp rsp : RequestManager.getTarget().getKlRspBackupList()) {
            for (XKLRsp.XKL kl : rsp.list) {
                if (TextUtils.equals(kl.a, token)) {
                    algo = kl.b;
                    key = kl.c;
                    find = true;
                    // Decoding runs once, on the first match; the break plus the find flag then
                    // leave both loops.
                    retObject = SecureJsonCodec.decode(response, clazz, CryptoUtil.CryptoKey.of(algo, key));
                    break;
                }
            }
            if (find) {
                break;
            }
        }
        return retObject;
    }

    /**
     * Logs the failure carried by requestState and adds the state to failList marked 601. Unless
     * shouldUpdKey is true, it then starts a VcudpRequest. A null requestState skips everything
     * except that request step.
     */
    public static void handleError(
            CopyOnWriteArrayList<RequestState> failList, RequestState requestState, boolean shouldUpdKey) {
        if (null != requestState) {
            // The data must be an HttpError or null here; any other type makes the cast throw.
            HttpError error = (HttpError) requestState.getData();
            if (null == error) {
                error = new HttpError("unknown error");
            }
            int code = error.getCode();
            String url = error.getUrl();
            // Detailed failure logging needs both a non-empty URL and a positive code; otherwise
            // the whole error goes to the debug log.
            if (!TextUtils.isEmpty(url) && code > 0) {
                HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(code), code, url);
            } else {
                DebugLogger.d("DataEngine", DebugLogger.format(error));
            }
            // mark as 601 and add it to the pending list
            if (!failList.contains(requestState)) {
                requestState.setResultCode(601);
                addIfAbsent(failList, requestState);
                // The report and the 601 log happen only when the backup key list holds at least
                // one response.
                if (!DataEngine.isRspCacheEmpty()) {
                    HttpQReporter.INSTANCE.report(requestState);
                    HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(601), 601, requestState.getApi());
                }
            }
        }
        if (!shouldUpdKey) {
            //请求vcudp
            RequestManager.getTarget().setAsyncFlag(true);
            new VcudpRequest().execute(new HttpObserver() {
                @Override
                public void onHttpSuccess(String taskId, Object response) {
                    RequestManager.getTarget().setAsyncFlag(false);
                    RequestManager.getTarget().sendKlVcRsp((XKLRsp) response);
                }

                @Override
                public void onHttpError(String taskId, int code, HttpError error) {
                    RequestManager.getTarget().setAsyncFlag(false);
                    RequestManager.getTarget().sendKlVcRsp(null);
                }
            }, XKLRsp.class);
        }
    }

    /**
     * Decodes the pending responses with the cached keys and notifies their observers.
     */
    public static void processRequests(CopyOnWriteArrayList<RequestState> successList,
                                       ConcurrentHashMap<String, com.lordara.base.nhttp.DataEngine> map) {
        // Gathers each state handled in this pass so they are removed from successList together at
        // the end, even when an exception cuts the loop short.
        CopyOnWriteArrayList<RequestState> requests = new CopyOnWriteArrayList<RequestState>();
        try {
            for (RequestState requestState : successList) {
                // The state's URL doubles as the task id that keys the engine map.
                String dataEngineTaskId = requestState.getUrl();
                // States without a task id or without a registered engine are dropped with no
                // callback.
                if (TextUtils.isEmpty(dataEngineTaskId)) {
                    addIfAbsent(requests, requestState);
                    continue;
                }

                final com.lordara.base.nhttp.DataEngine engine = map.get(dataEngineTaskId);
                if (engine == null) {
                    addIfAbsent(requests, requestState);
                    continue;
                }
                String message = requestState.getMessage();
                // A message under four characters cannot hold the token, so its observer gets a
                // 600 error.
                if (TextUtils.isEmpty(message) || message.length() < 4) {
                    addIfAbsent(requests, requestState);
                    notifyError(dataEngineTaskId, engine, requestState);
                    continue;
                }
                String loadedToken = message.substring(0, 4);
                message = message.substring(loadedToken.length());

                Object decoded = null;
                // find key and secret
                Vector<XKLRsp> vec = RequestManager.getTarget().getKlRspBackupList();
                boolean find = false;
                for (XKLRsp xklRsp : vec) {
                    if (xklRsp != null && xklRsp.list != null) {
                        // only the first key entry of each response is compared
                        Iterator<XKLRsp.XKL> iterator = xklRsp.list.iterator();
                        XKLRsp.XKL keyEntry;
                        if (iterator.hasNext() && TextUtils.equals((keyEntry = iterator.next()).a, loadedToken)) {
                            try {
                                decoded = SecureJsonCodec.decode(message, engine.getResponseClass(), CryptoUtil.CryptoKey.of(keyEntry.b, keyEntry.c));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Exactly one notification follows a matched token: success when
                                // decoding produced an object, error when it returned null or
                                // threw.
                                if (decoded == null) {
                                    notifyError(dataEngineTaskId, engine, requestState);
                                } else {
                                    // The decoded object is both stored on the state and handed to
                                    // the listener.
                                    notifySuccess(requestState, dataEngineTaskId, engine, decoded, decoded);
                                }
                            }
                            // Once a token has matched, the search stops even if decoding failed,
                            // so later entries are never tried.
                            find = true;
                            break;
                        }
                    }
                }
                if (!find) {
                    // can not found token
                    notifyError(dataEngineTaskId, engine, requestState);
                }
                addIfAbsent(requests, requestState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!requests.isEmpty()) {
                // States that were never collected stay in successList for a later call.
                successList.removeAll(requests);
            }
        }
    }

    /**
     * Synchronized on the class, so two callers of this method cannot both pass the contains check
     * and add the same state twice.
     */
    private static synchronized void addIfAbsent(CopyOnWriteArrayList<RequestState> requests, RequestState reqSt) {
        if (!requests.contains(reqSt)) {
            requests.add(reqSt);
        }
    }

    /**
     * Marks the state 602 with the decoded entity, then reports and logs it on the calling thread.
     * On the UI thread it invokes the listener and cancels the task through RequestManager.
     */
    private static void notifySuccess(final RequestState requestState, final String taskId, final com.lordara.base.nhttp.DataEngine engine, final Object entity, final Object data) {
        // success
        requestState.setResultCode(602);
        requestState.setData(entity);
        HttpQReporter.INSTANCE.report(requestState);
        HttpUtils.logRequestSuccess("HttpRequest", 602, requestState.getApi());
        BaseApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine != null) {
                    HttpObserver listener = engine.getListener();
                    if (listener != null) {
                        listener.onHttpSuccess(taskId, data);
                    }
                }
                RequestManager.getTarget().cancelRequest(taskId);
            }
        });
    }

    /**
     * Builds an HttpError with code 600 and the engine's URL and copies both into the state before
     * reporting it. On the UI thread it calls onHttpError and cancels the task. engine must be
     * non-null, because its URL is read before any check.
     */
    private static void notifyError(final String taskId, final com.lordara.base.nhttp.DataEngine engine, final RequestState requestState) {
        final HttpError error = new HttpError();
        String url = engine.getUrl();
        error.setCode(600);
        error.setUrl(url);
        HttpUtils.logRequestFailure(HttpErrorMapper.describeCode(600), 600, url);
        // report 600
        requestState.setResultCode(error.getCode());
        requestState.setApi(error.getUrl());
        HttpQReporter.INSTANCE.report(requestState);
        // Run On Main Thread notify error
        BaseApplicationLike.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (engine.getListener() != null) {
                    engine.getListener().onHttpError(taskId, error.getCode(), error);
                }
                RequestManager.getTarget().cancelRequest(taskId);
            }
        });
    }

    /**
     * Returns true for a null or empty backup list; handleError uses this to skip reporting.
     */
    public static boolean isRspCacheEmpty() {
        Vector<XKLRsp> tmpKlRspBackupList = RequestManager.getTarget().getKlRspBackupList();
        if (tmpKlRspBackupList == null || tmpKlRspBackupList.isEmpty()) {
            return true;
        }
        return false;
    }
}
