/*
 * Base activity for the app's screens: onCreate makes the window full screen without a title, sets
 * the subclass layout, binds views and creates a message handler before calling initData. On
 * destroy it calls RequestManager's cancelGroup with this activity, clears pending handler
 * messages and stops every tag in requestTags. It also maps network-change events to connected and
 * disconnected hooks, resumes and pauses the application's progress view with the activity, and
 * resolves its reported page name from the dictUdpPage dictionary.
 */
package com.lordara.video.search.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.observer.HttpObserver;
import com.lordara.video.search.MainApplication;
import com.lordara.video.search.base.dict.DictUtils;
import com.lordara.video.search.data.event.NetworkChangeEvent;
import com.lordara.video.search.service.playtime.PlayTimeReporter;
import com.lordara.video.search.utils.LogUtils;
import com.lordara.video.search.utils.ToastUtils;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: activity的基类
 */
public abstract class BaseActivity extends com.lordara.base.app.BaseActivity implements HttpObserver {
    protected WeakHandler handler;
    protected String pageName = "";
    /**
     * Subclasses add request tags here so that onDestroy passes each one to stopRequest.
     */
    protected List<String> requestTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //页面上报名称
        pageName = "Wa" + getClass().getSimpleName();
        LogUtils.log("BaseActivity", "onCreate: " + pageName);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, otherwise Android throws, so the
        // window features are fixed before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());

        // Binding runs after setContentView so ButterKnife can find the inflated views.
        ButterKnife.bind(this);
        // The handler exists before initData so subclasses may post to it there; built on the main
        // thread, it uses the main looper.
        handler = new WeakHandler(this);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.getTarget().cancelGroup(this);
        // A null token removes every pending callback and message, so no queued message reaches
        // onHandleMessage after destruction.
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < requestTags.size(); i++) {
            String tag = requestTags.get(i);
            RequestManager.getTarget().stopRequest(tag);
        }
    }

    /**
     * 设置Activity的布局ID
     *
     * @return R.layout.xxx
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected String getPageName() {
        // Looks up the dictUdpPage entry whose alias equals the simple class name, e.g. an item
        // "k#Search#SearchActivity" makes SearchActivity report "Search"; a miss comes back as an
        // empty string and becomes an exception, so every activity needs such an entry.
        String pageName = DictUtils.getValueByAlias("dictUdpPage", getClass().getSimpleName());
        if (TextUtils.isEmpty(pageName)) {
            throw new IllegalArgumentException("基础库要求每个activity要指定一个中文名称，请在res资源的values的dicts.xml的dictUdpPage资源配置activity的中文名称");
        }
        return pageName;
    }

    @Override
    public void onHttpSuccess(String requestTag, Object object) {

    }

    @Override
    public void onHttpError(String requestTag, int code, HttpError e) {

    }

    protected int getColorById(int resId) {
        return getResources().getColor(resId);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onNetworkChange(NetworkChangeEvent event) {
        // Connectivity is read again from the device instead of from the event, so the hook chosen
        // matches the state at delivery time.
        if (NetworkUtils.isNetworkConnected(this)) {
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
        }
    }

    protected void onNetworkDisconnected() {}

    protected void onNetworkConnected() {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.cancelToast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application-wide progress view is resumed and paused in step with this activity.
        MainApplication.getWindowProgressView().resume();
        PlayTimeReporter.report("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.getWindowProgressView().pause();
    }

    protected boolean isInvalidDeviceCode() {
        String versionName = PackageUtils.getVersionName(this);
        // True when the version name is empty or ends with ".00", e.g. "2.3.00" gives true and
        // "2.3.01" gives false.
        return TextUtils.isEmpty(versionName) || versionName.endsWith(".00");
    }

    /**
     * Override to handle messages sent to handler; the default ignores them.
     */
    protected void onHandleMessage(Message msg) {}

    public static class WeakHandler extends Handler {
        /**
         * The soft reference lets the activity be collected while messages are queued;
         * handleMessage then drops messages whose activity is gone.
         */
        SoftReference<BaseActivity> activityRef;

        WeakHandler(BaseActivity activity) {
            super();
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }
}
