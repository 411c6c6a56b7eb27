/*
 * Holds the per-app settings that BaseApplicationLike reads while it starts up. Subclasses must
 * supply the event reporter, the network config and the update switch. The other hooks default to
 * null, -1, true or false, which the startup code treats as "not configured" or as the default
 * behaviour. The class also builds the update request's domain config and stores the host status.
 * It owns the single force-hotpatch dialog: BaseApplicationLike.showHotPatchDialog calls
 * showForcePatchDialog on the main thread, which goes through displayDialog to
 * createForcePatchDialog.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.ChannelUtils;
import com.lordara.base.hotpatch.HotPatchManager;
import com.lordara.base.location.LocationCallback;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.pit.activity.base.PitAtyLifecycle;
import com.lordara.base.pit.service.base.ServiceRouteMap;
import com.lordara.base.version.UpdateRequest;
import com.zalnotix.base.push.bean.MessageRegistry;
import com.zalnotix.base.reporter.ActionReportPage;

public abstract class ApplicationHelper {

    public abstract ActionReportPage getReporter();

    protected abstract RequestManager.RequestConfig getNetworkConfig();

    public abstract boolean isUpdateEnabled();

    public MessageRegistry getPushConfig() {
        return null;
    }

    protected boolean isExtraServiceEnabled() {
        return true;
    }

    /**
     * The value is passed to ChannelUtils.setChannel on a background thread during startup, so -1
     * is what the channel gets when a subclass does not override this.
     */
    protected int getChannelId() {
        return -1;
    }

    public boolean isReportDisabled() {
        return false;
    }

    /**
     * Returning null makes initLocationService skip location fetching.
     */
    protected LocationCallback getLocationConfig() {
        return null;
    }

    public PitAtyLifecycle[] getActivityRoutes() {
        return null;
    }

    public PitAtyLifecycle[] getActivityStubs() {
        return null;
    }

    public PitAtyLifecycle[] getWindowActivities() {
        return null;
    }

    public ServiceRouteMap[] getServiceConfigs() {
        return null;
    }

    /**
     * Each class is matched with isInstance in canReportPage, so subclasses of an ignored class
     * are not reported either.
     */
    protected Class[] getIgnoredPageClasses() {
        return null;
    }

    /**
     * 配置ota信息
     */
    public UpdateRequest.DomainConfig buildUpdateRequest() {
        // On the hw channel the domain and the second-level name are both fixed; otherwise the
        // domain is the current host of the RequestManager target and the second-level name is
        // "up".
        return new UpdateRequest.DomainConfig()
                .setApi("v2/update/app")
                .setDomainName(ChannelUtils.isHwChannel() ? "atvapi.com" : RequestManager.getTarget().getHost())
                .setSecondDomainName(ChannelUtils.isHwChannel() ? "hwapk" : "up")
                .setHttps(true);
    }

    /**
     * true: the update download progress shows as a notification instead of a view.
     */
    public boolean useNotificationUpdate() {
        return false;
    }

    /**
     * true: a downloaded update is installed through the silent-install path.
     */
    public boolean isSilent() {
        return false;
    }

    public void onPatchState(int state) {

    }

    /**
     * Host status (0 release, 1 dev, 2 test) that getNetworkConfig's RequestConfig reads on the
     * next start, from the SP_BASE key RequestManager keeps it under.
     */
    public void setHostStatus(int hostStatus) {
        BaseApplication.getSpBase().putInt("HostStatusKeyPattern", hostStatus);
    }

    /**
     * Overridable. The button dismisses the dialog only while the activity is still alive, then
     * kills the process so that the patch loads on restart. Because the dialog is not cancelable,
     * the user cannot leave it without restarting.
     */
    protected Dialog createForcePatchDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("应用升级完毕，重启应用后生效")
                .setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                        }
                        HotPatchManager.killProcess(true);
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Holds at most one dialog; displayDialog dismisses and drops any earlier one before it
     * creates a new one.
     */
    private Dialog forceDialog;

    /**
     * When the given activity is null or finishing, this falls back to the last resumed activity,
     * but only while the app counts as foreground. Otherwise it drops the dialog reference and
     * only logs.
     */
    final void showForcePatchDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (BaseApplicationLike.isForeground()) {
                displayDialog(BaseApplicationLike.getInstance().currAty.get());
            } else {
                forceDialog = null;
                DebugLogger.warn("HotPatchManager_Tinker", "It's force hotpatch, then it can not show force hotpatch dialog，because of activity == null || activity.isFinishing() ! Activity = " + activity);
            }
        } else {
            displayDialog(activity);
        }
    }

    private void displayDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (forceDialog != null) {
                if (forceDialog.isShowing()) {
                    forceDialog.dismiss();
                }
                forceDialog = null;
            }
            forceDialog = createForcePatchDialog(activity);
            // The check is repeated because the activity can start finishing while the overridable
            // createForcePatchDialog builds the dialog.
            if (!activity.isFinishing()) {
                forceDialog.show();
            }
        }
    }
}
