/*
 * A full-height debug dialog that lists firmware, network, disk and app details in a TV list and
 * shows two live lines: the latest version and the update status. Those two lines change when
 * broadcasts arrive on the static action names that VersionSetup.initActions builds from the
 * package name. The receiver is registered in onStart and removed in onStop. The update button
 * asks VersionManager for a fresh version check. The device details are gathered once in the
 * constructor, so they stay fixed while the dialog is open.
 */
package com.lordara.base.version.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.app.DeviceUuid;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.DeviceIdUtils;
import com.lordara.base.device.DeviceInfo;
import com.lordara.base.device.NetworkUtils;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.util.CacheDirs;
import com.lordara.base.version.util.VersionPrefs;
import com.zalnotix.tvlayout.TvListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class DebugInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * Both action names are read in onCreate to build the filter and in StatusReceiver to tell the
     * two broadcasts apart, so VersionSetup.initActions must run before the dialog is created.
     */
    public static String statusAction;
    public static String versionAction;

    /**
     * Held weakly so the dialog does not keep the activity alive; show and onClick do nothing
     * useful once it has been collected.
     */
    private WeakReference<Activity> activityRef;

    private View contentView;
    /**
     * The same list instance is handed to the adapter, so the adapter reads whatever this list
     * holds.
     */
    private ArrayList<String> infoLines = new ArrayList<>();

    private TextView latestVersionText, updateStatusText;

    /**
     * Registered in onStart and unregistered in onStop, so the two calls must stay paired.
     */
    private final BroadcastReceiver statusReceiver = new StatusReceiver();

    /**
     * Empty until onCreate adds the two actions; onStart registers the receiver with this filter.
     */
    private IntentFilter intentFilter = new IntentFilter();


    public DebugInfoDialog(Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        // Window features must be requested before setContentView, which is why this comes before
        // the content is set at the end of the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = View.inflate(activity, R.layout.dialog_version_debug, null);
        contentView.setBackgroundResource(R.color.version_black_light);


        latestVersionText = (TextView) contentView.findViewById(R.id.latest_version);
        updateStatusText = (TextView) contentView.findViewById(R.id.update_status);
        Button updateButton = (Button) contentView.findViewById(R.id.debug_update);
        updateButton.setOnClickListener(this);

        // This must come after the two TextViews are found, because it writes their initial text.
        fillDeviceInfo();

        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentFilter.addAction(statusAction);
        intentFilter.addAction(versionAction);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getContext().registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        getContext().unregisterReceiver(statusReceiver);
    }

    private void fillDeviceInfo() {
        Context context = getContext();
        Context application = context.getApplicationContext();

        // Mapping: -1 is 正式, 1 is 开发 and 2 is 测试; any other value keeps the default 正式.
        int hostStatus = RequestManager.getTarget().getHostStatus();

        String strHostStatus = "正式";
        switch (hostStatus) {
            case -1:
                strHostStatus = "正式";
                break;
            case 1:
                strHostStatus = "开发";
                break;
            case 2:
                strHostStatus = "测试";
                break;
        }

        // Each array element becomes one list row, and the dashed lines act as section headers.
        // The last header introduces the update section, whose values sit in the two separate
        // TextViews rather than in the list.
        String items[] = new String[]{
                "-------------------------------- 固件信息 --------------------------------",
                "SN ：" + DeviceInfo.getInstance().getDeviceId(),
                "VENDOR_ID ：" + DeviceIdUtils.getDeviceIdentifier(application),
                "MODEL ：" + DeviceIdUtils.getModel(),
                "UUID ：" + DeviceUuid.getUuid(application),
                "CHIP_ID : " + DeviceIdUtils.getUuid(application),

                "-------------------------------- 网络信息 --------------------------------",
                "IP : " + NetworkUtils.getLocalIpAddress(),
                "WIFI MAC ：" + NetworkUtils.getWifiMac(application),
                "ETH MAC ：" + NetworkUtils.getEthernetMac(application),
                "运行环境 ：" + strHostStatus,

                "-------------------------------- 磁盘信息 --------------------------------",
                "DATA : " + CacheDirs.getInternalCacheSizeKb(application) + " KB",
                "SDCARD ：" + CacheDirs.getExternalCacheSizeKb(application) + " KB",
                "DATA WRITE : " + CacheDirs.isInternalWritable(application),
                "SDCARD WRITE : " + CacheDirs.isExternalWritable(application),

                "-------------------------------- 应用信息 --------------------------------",
                "PACKAGE NAME : " + application.getPackageName(),
                "CURRENT VERSION : " + PackageUtils.getVersionCode(application),
                "HOTPATCH VERSION : " + (TextUtils.isEmpty(BaseApplicationLike.getHotpatchVersion()) ? "没有集成热修复" : BaseApplicationLike.getHotpatchVersion()),
                "BASE LIB VERSION : 10446",

                "-------------------------------- 升级信息 --------------------------------",
        };

        // The adapter is built on this list, so each entry becomes one row.
        Collections.addAll(infoLines, items);

        //fills content
        TvListView listView = (TvListView) contentView.findViewById(R.id.lv);
        DebugInfoAdapter adapter = new DebugInfoAdapter(infoLines, context);
        listView.setAdapter(adapter);

        //fills update info
        latestVersionText.setText("LATEST VERSION : " + VersionPrefs.getLatestVersion(application));
        // The status reads "0" until the first status broadcast carries a "status" extra.
        updateStatusText.setText("UPDATE STATUS : 0");
    }

    @Override
    public void show() {
        // The window attributes are changed before the activity checks, so they are applied even
        // when show then returns without displaying anything.
        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(window.getAttributes());
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            window.setAttributes(params);
            // The dialog is full height, without dimming, and pinned to the top-start corner; its
            // width is left as the window's default.
            window.setGravity(Gravity.START | Gravity.TOP);
        }


        Activity activity = activityRef.get();

        // The dialog is only shown while its activity still exists, is not finishing and belongs
        // to the foreground package; otherwise show silently does nothing.
        if (activity == null || activity.isFinishing() || !PackageUtils.isForeground(activity, activity
                .getPackageName())) {
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.debug_update) {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The check runs against the activity; any new version or status reaches this
                // dialog only through the broadcasts handled by StatusReceiver.
                VersionManager.getInstance().checkVersionWithDefaults(activity);
            }
        }
    }

    /**
     * Each position maps one-to-one to a line in the list, and the item id is the position itself.
     */
    private static class DebugInfoAdapter extends BaseAdapter {

        private ArrayList<String> items;
        private Context context;

        public DebugInfoAdapter(ArrayList<String> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;

            // A row layout is inflated only when no recycled view is offered; recycled rows reuse
            // the ViewHolder stored in their tag and skip findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.dialog_version_debug_item, null);
                vh.text = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(vh);
            } else
                vh = (ViewHolder) convertView.getTag();

            vh.text.setText(items.get(position));
            return convertView;
        }

        static class ViewHolder {
            TextView text;
        }

    }

    /**
     * The receiver writes straight to the dialog's TextViews, so it must only be registered while
     * the dialog is started. Broadcasts that lack their extra leave the current text unchanged.
     */
    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            DebugLogger.debug("update2", "action == " + action);
            // TextUtils.equals accepts a null action, which then matches neither name.
            if (TextUtils.equals(action, statusAction)) {
                String status = intent.getStringExtra("status");
                if (status != null)
                    updateStatusText.setText("UPDATE STATUS : " + status);
            } else if (TextUtils.equals(action, versionAction)) {
                String version = intent.getStringExtra("version");
                if (version != null)
                    latestVersionText.setText("LATEST VERSION : " + version);
            }

        }
    }

}
