/*
 * Turns a VideoInfo into a launch of another video app, choosing the target by the numeric
 * info.id. For most ids a private builder makes an Intent from skipid, which gets NEW_TASK and
 * CLEAR_TOP and is started through the stored application Context. Ids 6, 601, ID_QIYI_PAGE and
 * ID_QIYI_ACTIVATE are handed to QiyiManager with the tvId instead and never reach startActivity;
 * every other id first disconnects QiyiManager. Results reach the caller's VideoCallback through
 * CallbackDelegate, so a null callback is allowed. init must be called before any other method,
 * because all of them use mContext.
 */
package com.lordara.video.dispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.zalnotix.qiyi.QiyiManager;
import com.zalnotix.video.qiyi.util.DeviceUtils;
import com.zalnotix.videobase.VideoCallback;
import com.zalnotix.videobase.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public enum PlayerHelper {
    INSTANCE;
    private static final String TAG = "PlayerHelper";

    /**
     * Set by init to the application context and null until then. MemberInfoProvider also reads it
     * through getContext.
     */
    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void recycle() {
        // Ends the QiyiManager connection. skip does the same on its own for every id that is not
        // routed to QiyiManager.
        QiyiManager.getInstance(mContext).disconnect();
    }

    public boolean isQiyiConnected() {
        return QiyiManager.getInstance(mContext).isConnected();
    }

    public void cancelQiyiSkip() {
        QiyiManager.getInstance(mContext).cancelPending();
    }

    public void skip(VideoInfo info) {
        // Passes -1 as tvId and a null callback; CallbackDelegate absorbs the null, so no listener
        // is needed.
        skip(info, -1, null);
    }

    public void skip(VideoInfo info, VideoCallback callback) {
        skip(info, -1, callback);
    }

    /**
     * @param tvId 爱奇艺播放媒资，使用的tvId key
     */
    public void skip(VideoInfo info, int tvId, VideoCallback callback) {
        // info.id selects the target. skipid is the content key, whose format each builder parses
        // differently, and tencentKey is only read for id 12.
        int type = info.id;
        String skipId = info.skipid;
        String tencentPullFrom = info.tencentKey;
        // 非爱奇艺源时先断开爱奇艺服务连接
        if (type != 6 && type != 601 && type != VideoInfo.ID_QIYI_PAGE && type != VideoInfo.ID_QIYI_ACTIVATE) {
            // Runs for every id except the four that QiyiManager handles in the switch below.
            QiyiManager.getInstance(mContext).disconnect();
        }

        //用于通知播放内部状况(第一次调用时必须调用)
        CallbackDelegate delegate = new CallbackDelegate(callback);

        // Also stays null when a builder returns null, for example a skipid with too few
        // underscore parts, or a package that is not installed for id 11.
        Intent intent = null;
        // Any exception thrown while building, such as NumberFormatException from a non-numeric id
        // part, leaves intent null, which is then reported through onFailure.
        try {
            switch (type) {
                case 2://CIBN
                    intent = newCIBN(skipId);
                    break;
                case 1://MoreTV
                    intent = newMoreTV(skipId);
                    break;
                case 11://CIBN定制
                    intent = newCIBNBand(skipId);
                    break;
                case 5:
                    intent = newCIBNFri(skipId);
                    break;
                case 12://腾讯
                    intent = newTencent(tencentPullFrom, skipId);
                    break;
                case 3://优酷
                    intent = newYouku(skipId);
                    break;
                case 15:
                    intent = newBEE(skipId);
                    break;
                case 6://爱奇艺
                    // The four QiyiManager cases return early and pass the delegate to
                    // QiyiManager, so this method itself fires no callback for these ids.
                    playWithQiyi(info, tvId, delegate);
                    return;
                case 7://mg芒果
                    intent = newMGTV(skipId);
                    break;
                case 14://唯冠优酷
                    intent = newVST(skipId);
                    break;
                case 100://CIBN精简厂
                    intent = newCIBNJJC(skipId);
                    break;
                case 601://爱奇艺频道页
                    jump2QiyiChannel(info, tvId, delegate);
                    return;
                case VideoInfo.ID_QIYI_PAGE://爱奇艺应用页
                    jump2QiyiPage(info, tvId, delegate);
                    return;
                case VideoInfo.ID_QIYI_ACTIVATE://爱奇艺激活页
                    jump2QiyiActivatePage(info, tvId, delegate);
                    return;
                // Ids 21 and 211 fall through to the same builder.
                case 21:
                case 211://南瓜详情
                    intent = newNanGuaDetail(skipId);
                    break;
                case 999://南瓜登录
                    intent = newNanGuaLogin();
                    break;
                case 34://新闻
                    intent = newNews(info);
                    break;
                case 33://优酷阿里云
                    intent = newAliYingShi(skipId);
                    break;
                case 37://锦鲤的新闻跳转
                    intent = newICNTV(info);
                    break;
                // An unknown type leaves intent null, so it ends in onStart followed by
                // onFailure.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // NEW_TASK is needed because mContext is an application context rather than an
            // Activity, and startActivity from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Called even when intent is null, so the caller still gets onStart followed by onFailure.
        skip(info, intent, delegate);
    }
    /**
     * Identified by action only, so which activity answers depends on the apps installed.
     */
    Intent newNanGuaLogin() {
        Intent intent = new Intent();
        intent.setAction("vcinema.intent.action.outOpen.toLogin");
        return intent;
    }

    /**
     * Always fires onStart, then exactly one of onSuccess or onFailure; success only
     * means startActivity returned without throwing.
     */
    private void skip(VideoInfo info, Intent intent, VideoCallback callback) {
        callback.onStart(info);
        if (intent == null) {
            callback.onFailure(info);
        } else {
            try {
                // startActivity throws ActivityNotFoundException when no installed activity
                // matches the intent; the catch turns that into onFailure.
                mContext.startActivity(intent);
                callback.onSuccess(info);
            } catch (Exception e) {
                callback.onFailure(info);
            }
        }
    }

    /**
     * 跳转到爱奇艺频道页面
     *
     * @param startInfo 播放相关信息
     * @param tvId      爱奇艺频道页使用的tvId key
     * @param delegate  状态变更回调
     */
    private void jump2QiyiChannel(VideoInfo startInfo, int tvId, VideoCallback delegate) {
        QiyiManager.getInstance(mContext).playChannel(startInfo, tvId, delegate);
    }

    /**
     * 使用爱奇艺服务播放视频
     * @param startInfo 播放相关信息
     * @param tvId      爱奇艺播放媒资使用的tvId key
     * @param delegate  状态变更回调
     */
    private void playWithQiyi(VideoInfo startInfo, int tvId, VideoCallback delegate) {
        QiyiManager.getInstance(mContext).playMedia(startInfo, tvId, delegate);
    }

    /**
     * 打开爱奇艺激活页
     * @param vInfo 播放相关信息
     * @param tvId 爱奇艺激活页使用的tvId key
     * @param delegate 状态变更回调
     */
    private void jump2QiyiActivatePage(VideoInfo vInfo, int tvId, VideoCallback delegate) {
        QiyiManager.getInstance(mContext).playActivatePage(vInfo, tvId, delegate);
    }

    /**
     * 打开爱奇艺应用页
     * @param vInfo 播放相关信息
     * @param tvId 爱奇艺应用页使用的tvId key
     * @param delegate 状态变更回调
     */
    private void jump2QiyiPage(VideoInfo vInfo, int tvId, VideoCallback delegate) {
        QiyiManager.getInstance(mContext).playPage(vInfo, tvId, delegate);
    }

    private Intent newYouku(String skipId) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("youkutv://detail?showid=" + skipId);
        intent.setData(uri);
        // An explicit class name, with the skipid carried as showid in the data URI.
        intent.setClassName("com.youku.tv.c", "com.youku.tv.WelcomeActivity");
        return intent;
    }

    private Intent newMoreTV(String skipId) {
        Intent intent = new Intent("moretv.action.applaunch");
        Bundle bundle = new Bundle();
        // Packs page and sid as a query-style string; for example, skipId 123 gives
        // page=detail&sid=123.
        bundle.putString("Data", "page=detail&sid=" + skipId);
        bundle.putInt("ReturnMode", 0);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent newTencent(String pullFrom, String skipId) {
        Intent intent = new Intent("com.tencent.qqlivetv.open");
        Uri uri;
        if (skipId.contains("action") || skipId.contains("cover_id") || skipId.contains("video_id")) {
            uri = Uri.parse("tenvideo2://?" + skipId + "&pull_from=" + pullFrom);
        } else {
            uri = Uri.parse("tenvideo2://?action=1&pull_from=" + pullFrom + "&cover_id=" + skipId);
        }
        intent.setData(uri);
        return intent;
    }

    private Intent newCIBNFri(String skipId) {
        Intent intent = new Intent("com.voole.epg.action.Detail");
        intent.putExtra("intentMid", skipId);
        return intent;
    }

    private Intent newCIBN(String skipId) {
        Intent intent = new Intent();
        intent.setClassName("cn.cibntv.ott", "cn.cibntv.ott.Bootloader");
        intent.putExtra("action", "OPEN_DETAIL");
        // Builds a JSON object by concatenation; for example, skipId 42 gives {"id":"42"}.
        intent.putExtra("actionParam", "{\"id\":\"" + skipId + "\"}");
        return intent;
    }

    //CIBN定制，按已安装版本选择跳转方式
    private Intent newCIBNBand(String skipId) {
        Intent intent = null;
        try {
            // If the package is missing, NameNotFoundException is caught with intent still null,
            // so skip reports onFailure.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.cibn.tv", 0);
            // The installed versionCode picks one of three forms. At or above the higher threshold
            // it is a VIEW intent with the ykott URI, between the two thresholds a VIEW intent
            // with the cykew URI, and below the lower one an explicit WelcomeActivity carrying
            // that same cykew URI.
            long versionCode = packageInfo.versionCode;
            if (versionCode >= 2120505314L) {
                Uri uri = Uri.parse("ykott://tv/detail?url=tv/v3/show/detail?id=" + skipId + "&fullscreen=false");
                intent = new Intent("android.intent.action.VIEW", uri);
            } else {
                Uri uri = Uri.parse("cykew://detail?backpage=last&showid=" + skipId);
                if (versionCode >= 2016120892L) {
                    intent = new Intent("android.intent.action.VIEW", uri);
                } else {
                    intent = new Intent();
                    intent.setData(uri);
                    intent.setClassName("com.cibn.tv", "com.cibn.tv.WelcomeActivity");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return intent;
    }

    //CIBN精简厂
    private Intent newCIBNJJC(String skipId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The data URI is fixed, and skipId travels only in the content_id_extra extra.
        intent.setData(Uri.parse("pptv.atv://com.pplive.androidtv/home"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.putExtra("activity_name", "detail_activity");
        intent.putExtra("content_id_extra", skipId);
        return intent;
    }

    private Intent newVST(String skipId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI is fixed, and skipId goes only in the uuid extra.
        intent.setData(Uri.parse("vst://myvst.v2/vod/detail"));
        intent.putExtra("uuid", skipId);
        return intent;
    }

    private Intent newBEE(String skipId) {
        Intent intent = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
        intent.putExtra("videoId", skipId);
        intent.putExtra("invokeFrom", "xunma");
        return intent;
    }

    private Intent newNanGuaDetail(String skipId) {
        Intent intent = null;
        // skipId must be two underscore-separated numbers; for example, 123_2 gives 123 and 2.
        // Fewer than two parts returns null, and a non-numeric part throws NumberFormatException,
        // which the public skip catches.
        String[] split = skipId.split("_");
        if (split.length < 2) {
            return intent;
        }
        // A versionCode below 46 gets the explicit MovieDetailActivity with movieId and isType
        // extras. Otherwise an action-only intent carries the same two numbers as ALBUM_ID and
        // CATEGORY_ID.
        if (DeviceUtils.getVersionCode(mContext, "com.vcinema.client.tv") < 46L) {
            int movieId = Integer.valueOf(split[0]);
            int isType = Integer.valueOf(split[1]);
            intent = new Intent("action.outOpen.toDetail");
            intent.setClassName("com.vcinema.client.tv", "com.vcinema.client.tv.activity.MovieDetailActivity");
            intent.putExtra("outOpen", false);
            intent.putExtra("movieId", movieId);
            intent.putExtra("isType", isType);
        } else {
            intent = new Intent("vcinema.intent.action.outOpen.toPlay");
            intent.putExtra("ALBUM_ID", Integer.valueOf(split[0]));
            intent.putExtra("CATEGORY_ID", Integer.valueOf(split[1]));
            intent.putExtra("PAGE_CODE", "XM");
        }
        return intent;
    }

    //新闻跳转
    private Intent newNews(VideoInfo vVideoInfo) {
        // Copies name, skipid, typeName and videoTime into separate extras without parsing skipid.
        Intent intent = new Intent("com.vcat.ACTION_INTENT");
        intent.putExtra("VideoName", vVideoInfo.name);
        intent.putExtra("SkipId", vVideoInfo.skipid);
        intent.putExtra("TypeName", vVideoInfo.typeName);
        intent.putExtra("VideoTime", vVideoInfo.videoTime);
        return intent;
    }

    //锦鲤跳转方式
    private Intent newICNTV(VideoInfo vVideoInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "news");
        // params is skipid prefixed with NewsClient&; for example, skipid 9 gives NewsClient&9.
        bundle.putString("params", "NewsClient&" + vVideoInfo.skipid);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("tv.icntv.ott", "tv.icntv.ott.app.SplashActivity"));
        return intent.putExtras(bundle);
    }

    private Intent newMGTV(String skipId) {
        // Needs kind_id form; for example, 2_345 puts jumpKind 2 and jumpId 345, as strings, into
        // the JSON stored in the value extra. Parts after the second are ignored, and fewer than
        // two return null.
        String[] split = skipId.split("_");
        if (split.length < 2) {
            return null;
        }
        Intent intent = new Intent("com.hunantv.license.external.letv");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jumpKind", split[0]);
            jsonObject.put("jumpId", split[1]);
            jsonObject.put("cmd_ex", "mgtv_jump");
            jsonObject.put("action_source_id", "1003");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("value", jsonObject.toString());
        return intent;
    }

    private Intent newAliYingShi(String skipId) {
        Intent intent = null;
        // Needs at least three underscore parts, which fill id, showType and sourceFrom in order;
        // a_b_c gives id=a&showType=b&sourceFrom=c. Extra parts are ignored.
        String[] split = skipId.split("_");
        if (split.length < 3) {
            return intent;
        }
        String format = String.format("yunostv_yingshi://yingshi_detail/?id=%1$s&showType=%2$s&sourceFrom=%3$s&from=com.yunos.tv.alitvasr", split[0], split[1], split[2]);
        // NEW_TASK is added here and again in skip; adding the same flag twice has no further
        // effect.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Null-tolerant wrapper. Each callback is forwarded only when a real callback was given, so
     * skip and QiyiManager can call it unconditionally.
     */
    static class CallbackDelegate implements VideoCallback {
        private VideoCallback delegate;

        public CallbackDelegate(VideoCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart(VideoInfo vInfo) {
            if (delegate != null) {
                delegate.onStart(vInfo);
            }
        }

        @Override
        public void onSuccess(VideoInfo vInfo) {
            if (delegate != null) {
                delegate.onSuccess(vInfo);
            }
        }

        @Override
        public void onFailure(VideoInfo vInfo) {
            if (delegate != null) {
                delegate.onFailure(vInfo);
            }
        }
    }

    /**
     * Read by MemberInfoProvider; returns null until init has run.
     */
    public Context getContext() {
        return mContext;
    }
}
