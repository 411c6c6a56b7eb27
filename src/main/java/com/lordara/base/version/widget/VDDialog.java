/*
 * Debug dialog that lists device, network, disk, app and update details and lets the user start a
 * manual update check. The text rows are built once in the constructor and shown through a small
 * list adapter. Two status lines are updated live by a receiver for the status and latest-version
 * broadcasts, which is registered in onStart and removed in onStop. The filter actions are added
 * in onCreate, which runs before onStart, so registration always has both actions. show displays
 * the dialog only while its activity is still referenced, not finishing and in the foreground.
 */
package com.lordara.base.version.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.app.AppUtils;
import com.lordara.base.device.SnUtils;
import com.lordara.base.utils.DeviceInfoUtils;
import com.lordara.base.utils.HardwareUtils;
import com.lordara.base.utils.NetworkUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.utils.PathUtils;
import com.lordara.base.version.utils.VHost;
import com.lordara.base.version.utils.Version;
import com.lordara.tvlayout.TvListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class VDDialog extends Dialog implements View.OnClickListener {

    public final static String ACTION_V_STATUS = "com.lordara.base.ACTION_V_STATUS";
    public final static String ACTION_V_VERSION = "com.lordara.base.ACTION_V_VERSION";

    /**
     * Held weakly so the dialog does not keep a destroyed activity alive; every use checks for
     * null first.
     */
    private WeakReference<Activity> mActivityRef;

    private View dialogView;
    private TextView versionView;
    private TextView statusView;

    private ArrayList<String> mData = new ArrayList<>();

    public VDDialog(Activity activity) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        // requestWindowFeature must come before setContentView, which is why the content is set
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = View.inflate(activity, R.layout.dialog_version_debug, null);
        dialogView.setBackgroundResource(R.color.version_black_light);
        versionView = (TextView) dialogView.findViewById(R.id.latest_version);
        statusView = (TextView) dialogView.findViewById(R.id.update_status);
        ((Button) dialogView.findViewById(R.id.debug_update)).setOnClickListener(this);
        // initData looks up the list inside dialogView and writes to versionView, so it must run
        // after inflation and after versionView is found.
        initData();
        setContentView(dialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilter.addAction(ACTION_V_STATUS);
        mFilter.addAction(ACTION_V_VERSION);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getContext().registerReceiver(mStatusReceiver, mFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContext().unregisterReceiver(mStatusReceiver);
    }

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_V_STATUS:
                    // A status broadcast without the "status" extra leaves the current text
                    // unchanged; the same holds for "version" below.
                    String status = intent.getStringExtra("status");
                    if (status != null) {
                        statusView.setText("UPDATE STATUS : " + status);
                    }
                    break;
                case ACTION_V_VERSION:
                    String latestVersion = intent.getStringExtra("version");
                    if (latestVersion != null) {
                        versionView.setText("LATEST VERSION : " + latestVersion);
                    }
                    break;
            }
        }
    };

    /**
     * Starts empty; onCreate adds both actions before onStart registers the receiver with it.
     */
    private IntentFilter mFilter = new IntentFilter();

    private void initData() {
        Context c = getContext();
        // Each string becomes one list row; the dashed rows act as section headings, and host
        // status shows offline or online text from the stored offline flag.
        String[] datas = new String[]{
                "-------------------------------- 固件信息 --------------------------------",
                "SN ：" + SnUtils.getSn(c),
                "VENDOR_ID ：" + HardwareUtils.getVendorId(c),
                "MODEL ：" + HardwareUtils.getModel(),
                "UUID ：" + AppUtils.getUuid(c),
                "-------------------------------- 网络信息 --------------------------------",
                "IP : " + NetworkUtils.getIp(),
                "WIFI MAC ：" + NetworkUtils.getWifiMac(c),
                "ETH MAC ：" + NetworkUtils.getEthMac(c),
                "HOST STATUS ：" + (VHost.isOffline(c) ? "线下" : "线上"),
                "-------------------------------- 磁盘信息 --------------------------------",
                "DATA : " + PathUtils.getDataFreeSize(c) + " KB",
                "SDCARD ：" + PathUtils.getSdcardFreeSize(c) + " KB",
                "DATA WRITE : " + PathUtils.isDataCanWrite(c),
                "SDCARD WRITE : " + PathUtils.isSdcardCanWrite(c),
                "-------------------------------- 应用信息 --------------------------------",
                "PACKAGE NAME : " + c.getPackageName(),
                "CURRENT VERSION : " + DeviceInfoUtils.getVersionCode(c),
                "BASE LIB VERSION : 10431",
                "-------------------------------- 升级信息 --------------------------------",
        };
        Collections.addAll(mData, datas);
        TvListView lv = (TvListView) dialogView.findViewById(R.id.lv);
        VDDialogAdapter debugUpdateAdapter = new VDDialogAdapter(mData, c);
        lv.setAdapter(debugUpdateAdapter);
        // Shows the stored latest version, 0 if none was saved, until a version broadcast replaces
        // it.
        versionView.setText("LATEST VERSION : " + Version.readLatest(c));
    }

    private static class VDDialogAdapter extends BaseAdapter {

        private ArrayList<String> mData;
        private Context mContext;

        public VDDialogAdapter(ArrayList<String> data, Context context) {
            this.mData = data;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // The adapter shares the dialog's list, so the row count is whatever initData added.
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View recycling: a new row inflates the item layout once and keeps its TextView in
            // the tag; a reused row takes that holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.dialog_version_debug_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(mData.get(position));
            return convertView;
        }

        static class ViewHolder {
            TextView tv;
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Transparent background, full height, no dimming, and pinned to the top-left corner,
            // so the activity behind stays visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;    // 高度
            layoutParams.dimAmount = 0f;    // 黑暗度
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.START | Gravity.TOP);
        }

        // The window attributes are set either way, but the dialog is shown only when the activity
        // is still referenced, not finishing and in the foreground; otherwise the call returns
        // silently.
        Activity activity = mActivityRef.get();
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (!DeviceInfoUtils.isForeground(activity, activity.getPackageName())) {
                return;
            }
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the update button is wired to this listener; the check goes through the shared
        // VManager instance and is skipped if the activity is gone.
        if (v.getId() == R.id.debug_update) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                VManager.INSTANCE.manualCheck(activity);
            }
        }
    }

}
