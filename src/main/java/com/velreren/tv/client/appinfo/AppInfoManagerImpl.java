/*
 * Requests app information by broadcast and blocks the calling thread until the responses settle.
 * getAppInfos registers an AppInfoReceiver and sends the request on the main thread, then waits on
 * a shared lock. On every broadcast the receiver stores the response and pushes a notify on that
 * lock 2 s later. The wait ends 2 s after the last response or after 5 s, whichever comes first,
 * and the collected list is returned with the last result code.
 */
package com.velreren.tv.client.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velreren.tv.client.OperationInMainThreadException;
import com.velreren.tv.client.Result;
import com.velreren.tv.client.feature.appinfo.AppInfo;
import com.velreren.tv.client.feature.appinfo.AppInfoManager;

import java.util.ArrayList;
import java.util.List;

public final class AppInfoManagerImpl implements AppInfoManager {

    private final Object lock = new Object();

    private Context context;

    public AppInfoManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public final Result<List<AppInfo>> getAppInfos(final String apiKey) {
        // Blocking here would stall the main thread, which must stay free to run the posted
        // registration and the receiver.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            throw new OperationInMainThreadException("This function cannot be called in main thread!", null);
        }

        final AppInfoReceiver receiver = new AppInfoReceiver();
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Both posts go in order to the same main Looper, so unregistering always runs after
        // registering.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent("com.velreren.tv.client.ACTION_REQUEST_APPINFO_ACTION");
                Bundle extras = new Bundle();
                extras.putString("com.velreren.tv.sdk.extra.EXTRA_API_KEY", apiKey);
                intent.putExtras(extras);

                IntentFilter filter = new IntentFilter("com.velreren.tv.client.ACTION_RESPONSE_APPINFO_ACTION");

                context.registerReceiver(receiver, filter);
                context.sendBroadcast(intent);
            }
        });

        synchronized (lock) {
            try {
                // For example, responses at 1 s and 1.5 s release the wait at 3.5 s. Responses
                // arriving every second keep moving the release, so the 5 s timeout ends the wait.
                lock.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored, and whatever was collected so far is still
                // returned.
                Thread.currentThread().interrupt();
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                context.unregisterReceiver(receiver);
            }
        });

        // With no response, the code stays at its initial 1 and the list is empty.
        return new Result<>(receiver.getAppInfoResultCode(), receiver.getAppInfoList());
    }

    final class AppInfoReceiver extends BroadcastReceiver {
        /**
         * Overwritten by every matching response, so the last response decides the code.
         */
        private int resultCode = 1;
        private List<AppInfo> appInfos;

        private Handler handler;
        private Runnable unlockRunnable;

        private AppInfoReceiver() {
            appInfos= new ArrayList<>();

            handler = new Handler(Looper.getMainLooper());
            unlockRunnable = new Runnable() {
                @Override
                public final void run() {
                    Log.d("AppInfoManagerImpl", "mUnlockRunnable.run()");
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            };
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.d("AppInfoManagerImpl", "onReceive(" + intent + ") action = " + intent.getAction());

            if ("com.velreren.tv.client.ACTION_RESPONSE_APPINFO_ACTION".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                this.resultCode = CommandHelper.parseResultCode(extras);
                if (this.resultCode == 0) {
                    String packageName = extras.getString("com.velreren.tv.sdk.extra.EXTRA_CURRENT_TV_PACKAGENAME");
                    String uuid = extras.getString("com.velreren.tv.sdk.extra.EXTRA_CURRENT_UUID");

                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(packageName);
                    appInfo.setUUid(uuid);
                    addAppInfo(appInfo);

                    Log.d("AppInfoManagerImpl", "code = " + this.resultCode + ", uuid = " + uuid + ", packageName=" + packageName);
                } else {
                    Log.d("AppInfoManagerImpl", "code = " + this.resultCode);
                }
            }

            // 每收到一次响应都推迟解锁，等待后续响应
            handler.removeCallbacks(unlockRunnable);
            handler.postDelayed(unlockRunnable, 2000);
        }

        public final int getAppInfoResultCode() {
            return this.resultCode;
        }

        private void addAppInfo(AppInfo appInfo) {
            if (appInfo == null) {
                return;
            }

            boolean isExisted = false;
            // Responses arrive on the main thread while getAppInfoList runs on the waiting thread,
            // so the list is guarded by its own monitor. An entry matching in both uuid and
            // package name is not added again.
            synchronized (appInfos) {
                for (AppInfo info : appInfos) {
                    if (info != null) {
                        if (info.getUUid() != null && info.getUUid().equals(appInfo.getUUid())) {
                            if (info.getPackageName() != null && info.getPackageName().equals(appInfo.getPackageName())) {
                                isExisted = true;
                                break;
                            }
                        }
                    }
                }

                if (!isExisted) {
                    appInfos.add(appInfo);
                }
            }
        }

        public final List<AppInfo> getAppInfoList() {
            synchronized (appInfos) {
                // Returns a copy, so later responses cannot change the caller's list.
                return new ArrayList<>(appInfos);
            }
        }
    }
}
