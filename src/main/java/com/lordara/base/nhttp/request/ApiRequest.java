/*
 * Base class for one HTTP request whose subclasses supply the api path, port, domain names,
 * scheme, method and post body. reqUrl builds the full URL only once per instance and caches it.
 * It appends the caller's extra query, an encrypted "i" device parameter and an optional encrypted
 * "e" parameter, and it stores an MD5 cache key built from the URL, the caller's query, the
 * parameter JSON and any post body. Because the URL is cached, extra queries, setBoxIDInfo and
 * setParamObject must be set before the first reqUrl call. Execution, retry bookkeeping and the
 * backoff interval are exposed here, while sending is left to RequestManager.
 */
package com.lordara.base.nhttp.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.device.Md5Utils;
import com.lordara.base.device.StringUtil;
import com.lordara.base.device.UrlUtil;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.codec.SecureJsonCodec;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.SimpleHttpResponse;
import com.lordara.base.nhttp.observer.HttpObserver;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Defaults are a 30000 ms timeout, 3 attempts and a 1000 ms repeat-check interval; cache time and
 * cache strategy are read from RequestManager.getTarget() when each instance is created.
 */
public abstract class ApiRequest {

    /**
     * 请求参数类型
     */
    private int mReqType;
    /**
     * 请求超时时间
     */
    private int timeout = 30 * 1000;

    /**
     * 最大尝试次数
     */
    private int maxRetry = 3;

    /**
     * 当前尝试次数
     */
    private int retryCounter = 0;

    /**
     * 请求网络地址
     */
    private volatile String mReqUrl = "";
    /**
     * post 请求参数
     */
    private ArrayMap<String, String> postMap;
    /**
     * post 请求动态参数
     */
    private Object postObject;

    /**
     * 额外的url传递参数
     */
    private String extraQuery = "";

    /**
     * 头部信息
     */
    private Map<String, String> mHeaders;

    /**
     * 是否检测重复请求, true 检测,false 不检测
     */
    private boolean mIsCheckRepeatRequest = true;

    /**
     * 重复请求检测时间间隔,单位：ms
     */
    private long mCheckRepeatRequestTime = 1000;

    /**
     * Stored by setId and returned by getId; nothing else in this class reads it.
     */
    private String taskId;

    /**
     * 缓存时间
     */
    private long mCacheTime = RequestManager.getTarget().getStartTime();

    /**
     * 缓存策略
     */
    private int mCacheStrategy = RequestManager.getTarget().getRetryCount();
    /**
     * 经过 md5 计算得来
     */
    private volatile String mCacheKey = "";

    /**
     * 调试请求结果表明两次回调的时间问题
     */
    private long mRequestAssertResponseTime = 500;

    /**
     * 调试请求结果,结果判断异常
     */
    private HttpError mAssertHttpError;

    /**
     * 请求 box_id
     */
    private BoxIDInfo mBoxIDInfo;
    /**
     * 是否校验请求结果,仅在调试模式下生效
     */
    private boolean mIsRequestAssertData;

    /**
     * 返回结果是否加密
     */
    private boolean mIsResultDeContent;

    /**
     * When non-null, reqUrl encrypts it into the "e" query parameter and adds its plain JSON to
     * the cache key.
     */
    private Object paramObject;

    /**
     * Starts as RequestManager's retry count taken at construction, until setCacheStrategy
     * replaces it.
     */
    public int getCacheStrategy() {
        return mCacheStrategy;
    }

    /**
     * 设置失败后缓存策略
     */
    public ApiRequest setCacheStrategy(int cacheStrategy) {
        mCacheStrategy = cacheStrategy;
        return this;
    }

    public long getRequestAssertResponseTime() {
        return mRequestAssertResponseTime;
    }

    public HttpError getAssertHttpError() {
        return mAssertHttpError;
    }

    /**
     * @param requestAssertResponseTime 检测两次请求的时间,如果时间相隔少于就为错误
     */
    public ApiRequest setRequestAssertResponseTime(long requestAssertResponseTime) {
        mRequestAssertResponseTime = requestAssertResponseTime;
        return this;
    }

    /**
     * 测试请求运行效率
     *
     * @param requestAssertData {@link ApiRequest#mIsRequestAssertData}
     */
    public ApiRequest setRequestAssertData(boolean requestAssertData) {
        mIsRequestAssertData = requestAssertData;
        return this;
    }

    /**
     * setAssertHttpError
     *
     * @param assertHttpError 测试请求结果,结果判断异常处理
     */
    public ApiRequest setAssertHttpError(HttpError assertHttpError) {
        mAssertHttpError = assertHttpError;
        return this;
    }

    /**
     * 请求结果是否进行校验
     */
    public boolean isRequestAssertData() {
        // Outside debug builds this overwrites the stored flag with false, so it stays false after
        // the call; in debug builds the stored value is returned unchanged.
        if (BaseApplication.isDebug()) {
            mIsRequestAssertData = mIsRequestAssertData;
        } else {
            mIsRequestAssertData = false;
        }
        return mIsRequestAssertData;
    }

    /**
     * 跟 baseUrl 拼接起来,得到有效的 url
     */
    protected abstract String getApi();

    protected abstract int getPort();

    /**
     * 请求走的 baseUrl
     */
    protected abstract String getSecondDomainName();

    /**
     * Empty by default; whatever is returned is passed to RequestManager.buildUrl along with the
     * second domain name.
     */
    protected String getDomainName() {
        return "";
    }

    /**
     * 是否使用 https 请求
     */
    public abstract boolean isHttps();

    /**
     * 是否校验 https 证书
     */
    public abstract boolean isCheckHttpsCertificate();

    /**
     * @return 返回是否为固定服务器地址
     */
    protected abstract boolean isFixed();

    /**
     * 请求类型.
     * 目前支持 get, post 请求类型
     */
    public abstract int method();

    /**
     * post 请求的内容
     */
    public abstract byte[] postContent();

    /**
     * 结果是否进行解析
     */
    public boolean isResultDeContent() {
        return mIsResultDeContent;
    }

    public ApiRequest setIsResultDeContent(boolean resultDeContent) {
        mIsResultDeContent = resultDeContent;
        return this;
    }

    /**
     * 该接口需要的参数类型
     */
    public int reqType() {
        // reqUrl copies 0 and 3 into mReqType as they are and replaces any other value with 2 or 1
        // depending on the api prefix; 0 also marks the URL as a CDN URL.
        return 1;
    }

    /**
     * @return 请求参数的加密类型
     */
    public final int getReqType() {
        // Holds its default 0 until reqUrl has run, because reqUrl is the only place that assigns
        // mReqType.
        return mReqType;
    }

    public int getParseRspType() {
        return 0;
    }

    /**
     * 超时时间
     */
    public int timeout() {
        return timeout;
    }

    public ApiRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 重试次数
     */
    public int maxRetry() {
        // -1 means no limit, as hasAttemptRemaining checks for it.
        return maxRetry;
    }

    public ApiRequest setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    /**
     * @return 获取 post 参数
     */
    public ArrayMap<String, String> getPostMap() {
        return postMap;
    }

    /**
     * @param postMap post 参数
     */
    public ApiRequest setPostMap(ArrayMap<String, String> postMap) {
        this.postMap = postMap;
        return this;
    }

    protected Object getPostObject() {
        return postObject;
    }

    public ApiRequest setPostObject(Object postObject) {
        this.postObject = postObject;
        return this;
    }

    public ApiRequest setParamObject(Object paramObject) {
        this.paramObject = paramObject;
        return this;
    }

    /**
     * 添加到额外的参数
     *
     * @param map 键值对
     */
    public ApiRequest addExtraQuery(Map<String, String> map) {
        // Each entry is appended as "&key=value" in the map's iteration order, with no URL
        // encoding; {a=1} adds "&a=1", and a null value becomes the text "null".
        Iterator<String> it = map.keySet().iterator();
        String temp = "";
        while (it.hasNext()) {
            String key = it.next();
            temp += "&" + key + "=" + map.get(key);
        }
        extraQuery += temp;
        return this;
    }

    /**
     * 1.添加到额外的参数 2.url拼接参数
     *
     * @param query 整个参数
     */
    public ApiRequest addExtraQuery(String query) {
        // The leading '&' is added here, so "x=1&y=2" becomes "&x=1&y=2" in the query.
        extraQuery += "&" + query;
        return this;
    }

    /**
     * 1.添加到额外的参数 2.url拼接参数
     *
     * @param key 键
     * @param val 值
     */
    public ApiRequest addExtraQuery(String key, String val) {
        // Like the other overloads, this changes the URL only if it is called before the first
        // reqUrl call, because reqUrl reuses the cached URL after that.
        extraQuery += "&" + key + "=" + val;
        return this;
    }

    /**
     * 添加头部信息
     *
     * @param key   键
     * @param value 值
     */
    public void addHeader(String key, String value) {
        // The map is created on the first header, so headers() returns null until addHeader has
        // been called; a repeated key replaces the earlier value.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }

    /**
     * 添加头部信息
     *
     * @param headers 键值对map
     */
    public void addHeaders(Map<String, String> headers) {
        // A null or empty map adds nothing; for any other map each entry goes through addHeader,
        // so keys already present are overwritten.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            addHeader(key, headers.get(key));
        }
    }

    /**
     * 获取 url请求的 头部信息
     */
    public Map<String, String> headers() {
        // Returns the internal map itself, or null when no header was added.
        return mHeaders;
    }

    public void setId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 获取标识
     */
    public String getId() {
        return taskId;
    }

    /**
     * 获取缓存时间
     */
    public long getCacheTime() {
        return mCacheTime;
    }

    /**
     * 设置错误缓存有效时间
     */
    public ApiRequest setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
        return this;
    }

    /**
     * 设置盒子的 BoxIDInfo
     */
    public ApiRequest setBoxIDInfo(BoxIDInfo boxIDInfo) {
        mBoxIDInfo = boxIDInfo;
        return this;
    }
    /**
     * url的拼接
     */
    public synchronized String reqUrl() {
        // The URL is built only while mReqUrl is empty, and the method is synchronized, so
        // concurrent first calls build it once and later calls reuse it.
        if (StringUtil.isEmpty(mReqUrl)) {
            StringBuilder md5Builder = new StringBuilder();
            int type = reqType();

            // A type-0 request gets no "i" or "e" parameters, and the CDN flag is passed on to
            // buildUrl.
            boolean isCdnUrl = (type == 0);

            if (!isCdnUrl && type != 3) {
                // 以 v3 开头的接口使用类型 2,其余为类型 1
                String api = getApi();
                // On Android File.separator is "/", so "/v3/user" and "v3/user" both select type 2
                // and "/v2/user" selects type 1.
                if (api.startsWith(File.separator)) {
                    mReqType = api.startsWith(File.separator + "v3") ? 2 : 1;
                } else {
                    mReqType = api.startsWith("v3") ? 2 : 1;
                }
            } else {
                mReqType = type;
            }

            mReqUrl = RequestManager.getTarget().buildUrl(isHttps(), isFixed(), getSecondDomainName(),
                    getPort(), getApi(), getDomainName(), isCdnUrl);
            // The hash starts from the base URL without any query; extraQuery at this point holds
            // only what callers added, because "i" and "e" are appended after it.
            md5Builder.append(mReqUrl);

            if (!TextUtils.isEmpty(extraQuery)) {
                md5Builder.append(extraQuery);
            }

            if (!isCdnUrl) {
                // Without an explicit BoxIDInfo, a fresh one is built from the application
                // context.
                BoxIDInfo temBoxIDInfo = (mBoxIDInfo == null) ? BoxIDInfo.newInstance(
                        BaseApplicationLike.getContext()) : mBoxIDInfo;
                String requestInfoContent;
                // A failed encryption sends an empty "i" value instead of stopping the URL build.
                try {
                    requestInfoContent = encryptParam(temBoxIDInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestInfoContent = "";
                }
                // "i" and "e" go into extraQuery and so into the URL, but their encrypted values
                // are never added to the hash; only the plain JSON of paramObject is.
                addExtraQuery("i", requestInfoContent);
                // 动态加密请求参数
                if (null != paramObject) {
                    String eParam;
                    try {
                        eParam = encryptParam(paramObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        eParam = "";
                    }

                    // The parameter JSON joins the hash only when encryption produced text, yet
                    // "e" is appended even when empty.
                    if (!TextUtils.isEmpty(eParam)) {
                        md5Builder.append(new String(SecureJsonCodec.toJsonBytes(paramObject)));
                    }
                    addExtraQuery("e", eParam);
                }
            }

            if (UrlUtil.hasQuery(mReqUrl)) {
                mReqUrl += extraQuery;
            } else {
                mReqUrl += extraQuery.replaceFirst("&", "?");
            }

            byte[] content = postContent();
            // Only method 2 with a non-empty body adds the body to the hash, decoded as text with
            // the platform default charset.
            if (method() == 2 && content != null && content.length > 0) {
                md5Builder.append(new String(content));
            }

            // The hashed text is trimmed before MD5, and the result becomes the value getCacheKey
            // returns from then on.
            mCacheKey = Md5Utils.md5String(md5Builder.toString().trim());
        }

        return mReqUrl;
    }

    /**
     * Reads mReqType, so it must run after reqUrl has assigned that field, as it does inside
     * reqUrl; type 1 uses encodeRandom and every other type uses encode.
     */
    private String encryptParam(Object object) {
        return mReqType == 1 ? SecureJsonCodec.encodeRandom(object) : SecureJsonCodec.encode(
                object);
    }

    /**
     * 返回重试计数器
     */
    public int getRetryCounter() {
        return retryCounter;
    }

    /**
     * 重试计数器自增
     */
    public void increaseRetryCounter() {
        ++retryCounter;
    }

    /**
     * 判断当前请求计数器是否还有可用的重试剩余的次数
     */
    public boolean hasAttemptRemaining() {
        // With maxRetry 3, counters 0 to 2 allow another attempt and 3 does not.
        return (maxRetry == -1) || (retryCounter < maxRetry);
    }

    /**
     * 返回重试间隔，按 2 的次方秒递增,最多 32 秒
     */
    public long retryInterval() {
        // Doubles with each retry counted: counter 0 gives 1 s, 3 gives 8 s, 5 gives 32 s, and 6
        // would give 64 s but is capped to 32 s.
        long backoffSeconds = 1L << retryCounter;
        long cappedSeconds = backoffSeconds <= 32L ? backoffSeconds : 32L;
        return TimeUnit.SECONDS.toMillis(cappedSeconds);
    }

    /**
     * 异步方式请求网络
     *
     * @param clazz Rsp类型
     */
    public String execute(HttpObserver httpObserver, Class<?> clazz) {
        // Same as the three-argument overload with storeFileReq set to false.
        return RequestManager.getTarget().executeAsync(httpObserver, this, clazz, false);
    }

    /**
     * 异步方式请求网络
     *
     * @param clazz Rsp类型
     */
    public String execute(HttpObserver httpObserver, Class<?> clazz, boolean storeFileReq) {
        return RequestManager.getTarget().executeAsync(httpObserver, this, clazz, storeFileReq);
    }

    /**
     * 同步方式请求网络
     *
     * @param clazz Rsp类型
     */
    public SimpleHttpResponse executeSyn(Class<?> clazz) {
        // Delegates to RequestManager.executeSync and returns its response directly instead of
        // using an observer.
        return RequestManager.getTarget().executeSync(this, clazz);
    }

    /**
     * 唯一的标识
     */
    public String getCacheKey() {
        // Empty until reqUrl has run or setCacheKey has set it.
        return mCacheKey;
    }

    /**
     * @param cacheKey 请求标识
     */
    void setCacheKey(String cacheKey) {
        // Package-private, so only classes in this package can replace the key that reqUrl
        // computed.
        mCacheKey = cacheKey;
    }

    public boolean isCheckRepeatRequest() {
        return mIsCheckRepeatRequest;
    }

    /**
     * 是否检测重复请求
     */
    public ApiRequest setCheckRepeatRequest(boolean checkRepeatRequest) {
        mIsCheckRepeatRequest = checkRepeatRequest;
        return this;
    }

    public long getCheckRepeatRequestTime() {
        return mCheckRepeatRequestTime;
    }

    /**
     * 检测时间设置
     *
     * @param checkRepeatRequestTime 检测时间间隔,单位：ms
     */
    public ApiRequest setCheckRepeatRequestTime(long checkRepeatRequestTime) {
        mCheckRepeatRequestTime = checkRepeatRequestTime;
        return this;
    }
}
