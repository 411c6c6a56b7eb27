/*
 * Lets a generic host activity hand its lifecycle, key, activity-result and new-intent events to a
 * pluggable handler. Only onCreate and getPageName must be implemented. Every other hook does
 * nothing by default, the back flag defaults to true and the extra params to null. Each hook
 * receives the activity it serves, so one handler object can serve several activity instances.
 */
package com.lordara.base.pit.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lordara.base.app.BaseActivity;

import java.util.Map;

public abstract class PitAtyLifecycle {

    public abstract void onCreate(BaseActivity activity, Bundle savedInstanceState);

    public void onStop(BaseActivity activity) {

    }

    public void onResume(BaseActivity activity) {

    }

    public void onPause(BaseActivity activity) {

    }

    public void onDestroy(BaseActivity activity) {

    }

    public void onNewIntent(BaseActivity activity, Intent intent) {

    }

    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onKeyUp(BaseActivity activity, int keyCode, KeyEvent event) {

    }

    public void onKeyDown(BaseActivity activity, int keyCode, KeyEvent event) {

    }

    public void onKeyMultiple(BaseActivity activity, int keyCode, int repeatCount, KeyEvent event) {

    }

    public void onKeyLongPress(BaseActivity activity, int keyCode, KeyEvent event) {

    }

    public void onKeyShortcut(BaseActivity activity, int keyCode, KeyEvent event) {

    }

    /**
     * PitBaseAty returns this value from isReportEnabled, so it decides whether the host page
     * reports.
     */
    protected boolean isBackEnabled(BaseActivity activity) {
        return true;
    }

    /**
     * Returned as the host's page params. Null means no extra params.
     */
    protected Map<String, Object> getExtraParams(BaseActivity activity) {
        return null;
    }

    protected abstract String getPageName(BaseActivity activity);
}
