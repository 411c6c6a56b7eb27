/*
 * Base for app screens that ties each activity into key-sequence handling, page reporting and
 * runtime permission results. onCreate registers four key-sequence handlers with the shared
 * KeySequenceManager, and onKeyUp forwards each released key code to it. onResume and onPause
 * bracket the EventReporter page session. The report flag comes from BaseApplication, which also
 * reads getPageName and getPageParams when an activity resumes. Permission answers for request
 * code 1 collect in one map that subclasses receive through onPermissionsResult.
 */
package com.lordara.base.app;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.lordara.base.keysequence.KeySequenceHandler;
import com.lordara.base.keysequence.KeySequenceManager;
import com.lordara.base.keysequence.actions.PackageBroadcastAction;
import com.lordara.base.keysequence.actions.ShowInfoAction;
import com.lordara.base.keysequence.actions.VersionDialogAction;
import com.lordara.base.nhttp.HostStatusDialog;
import com.zalnotix.base.reporter.EventReporter;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the grant state for each permission name across request-code-1 callbacks; a later
     * answer for the same name overwrites the earlier one, and the map is dropped in onDestroy.
     */
    private ArrayMap<String,Boolean> permissionResults = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is a shared singleton, so every new activity instance registers these
        // handlers again.
        addInterceptors(
                new VersionDialogAction(),
                new PackageBroadcastAction(),
                new ShowInfoAction(),
                new HostStatusDialog()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports only when the application's check of the last created and resumed page allowed
        // it; isReportEnabled then lets a subclass turn the page off.
        if (BaseApplication.isReportPage()) {
            onReportStateChanged(EventReporter.getInstance().isOtherApp());
            EventReporter.getInstance().onResume(this, isReportEnabled());
        }
    }

    /**
     * 在页面统计被更改时调用
     *
     * @param isOtherApp 页面统计是否被外来应用更改
     */
    protected void onReportStateChanged(boolean isOtherApp) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only request code 1 is collected; any other code delivers nothing to
            // onPermissionsResult.
            case 1:
                if (grantResults.length > 0) {
                    // permissions and grantResults are parallel arrays; e.g.
                    // ["android.permission.CAMERA"] with [PERMISSION_GRANTED] stores that name
                    // mapped to true.
                    for (int i = 0, length = grantResults.length; i < length; i++) {
                        permissionResults.put(permissions[i],
                                grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                }
                // Runs even when the result array is empty, passing whatever the map already held.
                onPermissionsResult(permissionResults);
                break;
        }

    }

    @TargetApi(23)
    public void onPermissionsResult(ArrayMap<String, Boolean> results) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventReporter.getInstance().onPause(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Dispatched on key release, with this activity as context, before default handling
        // returns its result.
        KeySequenceManager.getInstance().dispatchKey(this, keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 注册按键资源
     *
     * @param handlers 按键监听资源
     */
    public void addInterceptors(KeySequenceHandler... handlers) {
        KeySequenceManager.getInstance().register(handlers);
    }

    /**
     * 返回本页是否进行页面统计上报
     *
     * @return 本页面是否可以进行页面统计的状态。true，可以；false，不行。
     */
    protected boolean isReportEnabled() {
        return true;
    }


    /**
     * 需要上报的本页面名称
     *
     * @return 上报的页面名称
     */
    protected abstract String getPageName();

    /**
     * 需要上报的本页面附加参数
     *
     * @return 上报页面的附加参数
     */
    protected Map<String, Object> getPageParams() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The map is emptied and then released; later permission callbacks depend on it still
        // being set.
        if (permissionResults != null) {
            permissionResults.clear();
            permissionResults = null;
        }
        super.onDestroy();
    }
}
