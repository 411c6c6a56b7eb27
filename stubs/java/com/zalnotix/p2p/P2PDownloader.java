// Stand-in for the P2P download engine (P2PDownloader with its native library and tracker),
// which no package provides. It keeps the settings it is given and the telemetry calls, but
// serves no task: every download ends in the listener's onFail, so callers take their HTTP path,
// and nothing is shared.
package com.zalnotix.p2p;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalnotix.p2p.udp.UDPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum P2PDownloader {
    INSTANCE;

    /**
     * Common data of the P2P UDP reports.
     */
    public static final Map<String, Object> commonData = new HashMap<>();

    private static final int VERSION = 0;

    private boolean init;
    private boolean debug;
    private boolean deleteFailFile = true;
    private boolean udpTracker;
    private boolean share;
    private boolean copyLib;
    private String udpPostfixHost = "";
    private IHasTasksListener hasTasksListener;

    public synchronized void init(Context context) {
        if (init) {
            return;
        }
        commonData.put("pkg", context.getPackageName());
        commonData.put("p2pversion", VERSION);
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    public int getP2PVersion() {
        return VERSION;
    }

    /**
     * Reports the start, then fails the task: there is no engine to serve it.
     */
    public boolean executeTask(P2PTask task, IP2PListener listener) {
        String fileId = task == null ? null : task.getFileId();
        if (task != null && task.getParams() != null) {
            UDPManager.INSTANCE.startP2PUDP(task, 1);
            UDPManager.INSTANCE.stopP2PUDPFromSystem(fileId, 0, 1, 1);
        }
        if (listener != null) {
            try {
                listener.onFail(checkParams(task == null ? null : task.getParams())
                        ? "p2p engine unavailable" : "invalid p2p params");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        notifyHasTasks();
        return false;
    }

    /**
     * Nothing is shared.
     */
    public void executeShare(P2PTask task) {
        notifyHasTasks();
    }

    /**
     * No task is ever running, so there is nothing to cancel.
     */
    public boolean cancel(P2PTask task) {
        return false;
    }

    public void cancelAll() {
        notifyHasTasks();
    }

    public void recycle() {
        hasTasksListener = null;
    }

    public void setHasTasksListener(IHasTasksListener listener) {
        hasTasksListener = listener;
        notifyHasTasks();
    }

    private void notifyHasTasks() {
        IHasTasksListener currentListener = hasTasksListener;
        if (currentListener != null) {
            try {
                currentListener.onHasTasks(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getTasksFileId() {
        return new ArrayList<>();
    }

    /**
     * Params are usable when they name a file, a tracker and a size.
     */
    public boolean checkParams(P2PParams params) {
        return params != null && !TextUtils.isEmpty(params.fileId) && !TextUtils.isEmpty(params.trackIp)
                && params.trackPort > 0 && params.size > 0;
    }

    public void setIsDeleteFailFile(boolean isDeleteFailFile) {
        deleteFailFile = isDeleteFailFile;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setUDPPostfixHost(String host) {
        udpPostfixHost = host == null ? "" : host;
    }

    public String getUDPPostfixHost() {
        return udpPostfixHost;
    }

    public void setUDPTracker(boolean isUDPTracker) {
        udpTracker = isUDPTracker;
    }

    public void isShare(boolean isShare) {
        share = isShare;
    }

    public void isCopyLib(boolean isCopyLib) {
        copyLib = isCopyLib;
    }
}
