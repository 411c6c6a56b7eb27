/*
 * Process-wide singleton that binds P2PService and forwards download, share, cancel and version
 * calls to it. The connection callback publishes the binder through a volatile field. Each call
 * reads that field once into a local, so a disconnect between the check and the call cannot cause
 * a null dereference. Until the service connects, calls fall back to failure results.
 */
package com.zalnotix.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordara.base.debug.logger.DebugLogger;
import com.zalnotix.p2p.service.P2PService;

/**
 * 应用进程里的 P2P 入口：绑定 P2PService，经其 AIDL 接口下发下载、共享、取消。
 * 服务未连上时下载任务直接以失败回调，调用方改走 HTTP。
 */
public enum P2PManager {
    INSTANCE;

    private static final String TAG = "P2PManager";

    private volatile IP2PService service;
    /**
     * Kept so that it can be pushed to the service when the service connects, not only when
     * isShare is called.
     */
    private boolean share;
    /**
     * True from a successful bindService until a connection callback arrives, so repeated init
     * calls do not bind twice.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            DebugLogger.log(TAG, "onServiceConnected");
            IP2PService boundService = IP2PService.Stub.asInterface(binder);
            // Holds the same lock as isShare while sending the flag and publishing the service, so
            // a flag set at that moment is sent either here or by isShare itself.
            synchronized (P2PManager.this) {
                try {
                    boundService.isShare(share);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                service = boundService;
                binding = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLogger.log(TAG, "onServiceDisconnected");
            // Clears the binder so calls fall back to their not-connected results; a later init
            // then sees neither field set and binds again.
            service = null;
            binding = false;
        }
    };

    /**
     * 绑定 P2PService；已绑定或正在绑定时不重复绑定。
     */
    public synchronized void init(Context context) {
        if (service != null || binding) {
            return;
        }
        // The application context outlives any single screen, so the binding is not tied to the
        // caller's context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // bindService returns false when the service cannot be bound; binding then stays
            // false, so the next init can try again.
            binding = app.bindService(new Intent(app, P2PService.class), connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            binding = false;
        }
    }

    /**
     * 是否在下载完成后共享文件；服务连上后也会带过去。
     */
    public synchronized void isShare(boolean isShare) {
        this.share = isShare;
        IP2PService boundService = service;
        if (boundService != null) {
            try {
                boundService.isShare(isShare);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下发下载任务。服务未连上或调用出错时以 onFail 回调并返回 false。
     */
    public boolean executeTask(P2PTask task, IP2PListener listener) {
        IP2PService boundService = service;
        if (boundService != null) {
            try {
                return boundService.executeTask(task, listener);
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
                // On these two paths the listener hears onFail as well as receiving false; a false
                // returned by the service itself brings no onFail from here.
                notifyFail(listener, "p2p service error: " + e);
                return false;
            }
        }
        notifyFail(listener, "p2p service not connected");
        return false;
    }

    /**
     * Calls onFail on the listener as given, whether a local Stub or a Proxy; null is skipped and
     * a RemoteException is only logged.
     */
    private void notifyFail(IP2PListener listener, String msg) {
        if (listener == null) {
            return;
        }
        try {
            listener.onFail(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void executeShare(P2PTask task) {
        IP2PService boundService = service;
        if (boundService != null) {
            try {
                boundService.executeShare(task);
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean cancel(P2PTask task) {
        IP2PService boundService = service;
        if (boundService != null) {
            try {
                return boundService.cancel(task);
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * P2P 模块版本；服务未连上时为 0。
     */
    public int getVersion() {
        IP2PService boundService = service;
        if (boundService != null) {
            try {
                return boundService.getVersion();
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
