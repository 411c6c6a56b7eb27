// Stand-in for the iQiyi TV client SDK, which no registry serves. The SDK talks to the iQiyi TV
// app (a host program): here it connects when that app is installed on the box, opens its pages
// by intent to it, and keeps that app's sign-in and card state (QiyiClient).
package com.velreren.tv.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velreren.tv.client.data.Channel;
import com.velreren.tv.client.data.Media;
import com.velreren.tv.client.feature.account.AccountManager;
import com.velreren.tv.client.feature.account.VipInfo;
import com.velreren.tv.client.feature.vip.VipRightsManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Client of the iQiyi TV app. connect() reports, on the main thread, onConnected and onAuthSuccess
 * when the app is installed, else onError(ERROR_NOT_INSTALLED); the connection lasts while the app
 * stays installed. The open commands start the app (its launch intent) with what they were
 * given. The app's own state is the user's part, set by Java calls: signIn, and confirmActivation
 * (the user confirms a card on the app's activation page).
 */
public class QiyiClient {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INITIALIZED = 3;
    public static final int ERROR_NOT_INSTALLED = 7;

    /** Package of the iQiyi TV app. */
    public static final String TV_APP_PACKAGE = "com.xunma.video";

    private static final QiyiClient INSTANCE = new QiyiClient();

    private Context context;
    private String appKey;
    private String packageName;
    private ConnectionListener listener;
    private boolean connected;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // the TV app's state: its signed-in account (not a VIP until signIn), and the cards shown on and confirmed on its activation page
    private boolean signedIn;
    private VipInfo vipInfo = new VipInfo("", false);
    private final Set<String> shownCodes = new HashSet<>();
    private final Set<String> confirmedCodes = new HashSet<>();

    private final AccountManager accountManager = new AccountManager() {
        @Override
        public int getStatus() {
            return signedIn ? 1 : 0;
        }

        @Override
        public Result<VipInfo> getVipInfo() {
            return isConnected() ? new Result<>(RESULT_OK, vipInfo) : new Result<VipInfo>(RESULT_NOT_INITIALIZED, null);
        }
    };

    private final VipRightsManager vipRightsManager = new VipRightsManager() {
        @Override
        public Result<String> checkActivationCode(String code) {
            if (!isConnected()) {
                return new Result<>(RESULT_NOT_INITIALIZED, null);
            }
            return new Result<>(RESULT_OK, confirmedCodes.contains(code) ? "Q00303" : "A00000");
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
        final boolean installed = isTvAppInstalled();
        connected = installed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionListener l = listener;
                if (l == null) {
                    return;
                }
                if (installed) {
                    l.onConnected();
                    l.onAuthSuccess();
                } else {
                    l.onError(ERROR_NOT_INSTALLED);
                }
            }
        });
    }

    private String tvAppPackage() {
        return packageName != null ? packageName : TV_APP_PACKAGE;
    }

    private boolean isTvAppInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(tvAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected && isTvAppInstalled();
    }

    /** Starts the TV app with the given extras, as the app's page for them. */
    private int openApp(Intent extras) {
        if (!isConnected()) {
            return RESULT_NOT_INITIALIZED;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(tvAppPackage());
        if (intent == null) {
            return RESULT_NOT_INITIALIZED;
        }
        context.startActivity(intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return RESULT_OK;
    }

    public int openMedia(Media media) {
        return openApp(new Intent().putExtra("media", media));
    }

    public int openChannel(Channel channel, String title) {
        return openApp(new Intent().putExtra("channelId", channel.getId()).putExtra("title", title));
    }

    public int open(int pageId) {
        return openApp(new Intent().putExtra("pageId", pageId));
    }

    public int openActivatePage(String activateCode) {
        int result = openApp(new Intent().putExtra("activateCode", activateCode));
        if (result == RESULT_OK) {
            shownCodes.add(activateCode);
        }
        return result;
    }

    /** The user signs in to the TV app (a VIP until vipDate when vip). */
    public void signIn(boolean vip, String vipDate) {
        signedIn = true;
        vipInfo = new VipInfo(vip ? vipDate : "", vip);
    }

    /** The user confirms the card on the TV app's activation page; false if that page never showed it. */
    public boolean confirmActivation(String activateCode) {
        return shownCodes.contains(activateCode) && confirmedCodes.add(activateCode);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public VipRightsManager getVipRightsManager() {
        return vipRightsManager;
    }
}
