// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program); here that app is never reached: connecting fails (app absent), and every
// command ends in a "not initialized" result.
package com.velreren.tv.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tv.client.data.Channel;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.feature.account.AccountManager;
import com.velreren.tv.client.feature.account.VipInfo;
import com.velreren.tv.client.feature.vip.VipRightsManager;

/**
 * Client of the iQiyi TV app. connect() reports onError on the main thread: ERROR_NOT_INSTALLED
 * when the app is absent, else ERROR_CONNECT_FAILED. Commands return RESULT_NOT_INITIALIZED.
 */
public class QiyiClient {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INITIALIZED = 3;
    public static final int ERROR_CONNECT_FAILED = 1;
    public static final int ERROR_NOT_INSTALLED = 7;

    /** Package of the iQiyi TV app. */
    public static final String TV_APP_PACKAGE = "com.xunma.video";

    private static final QiyiClient INSTANCE = new QiyiClient();

    private Context context;
    private String appKey;
    private String packageName;
    private ConnectionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AccountManager accountManager = new AccountManager() {
        @Override
        public int getStatus() {
            return RESULT_NOT_INITIALIZED;
        }

        @Override
        public Result<VipInfo> getVipInfo() {
            return new Result<>(RESULT_NOT_INITIALIZED, null);
        }
    };

    private final VipRightsManager vipRightsManager = new VipRightsManager() {
        @Override
        public Result<String> checkActivationCode(String code) {
            return new Result<>(RESULT_NOT_INITIALIZED, null);
        }
    };

    private QiyiClient() {
    }

    public static QiyiClient instance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey) {
        initialize(context, appKey, null);
    }

    public void initialize(Context context, String appKey, String packageName) {
        this.context = context;
        this.appKey = appKey;
        this.packageName = packageName;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void connect() {
        final int reason = isTvAppInstalled() ? ERROR_CONNECT_FAILED : ERROR_NOT_INSTALLED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionListener l = listener;
                if (l != null) {
                    l.onError(reason);
                }
            }
        });
    }

    private boolean isTvAppInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(TV_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public int openMedia(Media media) {
        return RESULT_NOT_INITIALIZED;
    }

    public int openChannel(Channel channel, String title) {
        return RESULT_NOT_INITIALIZED;
    }

    public int open(int pageId) {
        return RESULT_NOT_INITIALIZED;
    }

    public int openActivatePage(String activateCode) {
        return RESULT_NOT_INITIALIZED;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public VipRightsManager getVipRightsManager() {
        return vipRightsManager;
    }
}
