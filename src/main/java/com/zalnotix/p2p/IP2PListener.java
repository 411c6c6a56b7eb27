/*
 * AIDL interface (written in the form the aidl tool generates from IP2PListener.aidl):
 * oneway callbacks of one P2P download task.
 */
package com.zalnotix.p2p;

/**
 * Five oneway callbacks for one download task, sent from the process doing the download to the
 * listener's process. Stub decodes each transaction code and calls the matching method. Proxy
 * sends every call through one helper that writes the interface token and at most one argument.
 * Because every call is oneway, the sender never waits for the listener and never hears of its
 * errors.
 */
public interface IP2PListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IP2PListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IP2PListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IP2PListener) {
                return (IP2PListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Codes with no case, including unknown ones, reach Binder.onTransact after the
            // switch.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Each case checks the token and then reads exactly what the Proxy's call helper
                // wrote for that code: nothing for start and cancel, one int for progress, and one
                // string for success and fail.
                case TRANSACTION_onStartTask:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStartTask();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    this.onProgress(data.readInt());
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCancel();
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess(data.readString());
                    return true;
                case TRANSACTION_onFail:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFail(data.readString());
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IP2PListener {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and one argument chosen by its runtime type: an Integer as an int
             * and a String as a string. Anything else, including null, writes nothing, which is
             * what onStartTask and onCancel rely on.
             */
            private void call(int code, Object arg) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else if (arg instanceof String) {
                        data.writeString((String) arg);
                    }
                    // Oneway with no reply Parcel, so the sender returns at once and only data
                    // needs recycling.
                    mRemote.transact(code, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStartTask() throws android.os.RemoteException {
                call(TRANSACTION_onStartTask, null);
            }

            @Override
            public void onProgress(int progress) throws android.os.RemoteException {
                call(TRANSACTION_onProgress, progress);
            }

            @Override
            public void onCancel() throws android.os.RemoteException {
                call(TRANSACTION_onCancel, null);
            }

            @Override
            public void onSuccess(String path) throws android.os.RemoteException {
                // A null path is sent as an empty string, because the null branch of call writes
                // no argument at all while the Stub always reads one string for this code.
                call(TRANSACTION_onSuccess, path == null ? "" : path);
            }

            @Override
            public void onFail(String msg) throws android.os.RemoteException {
                call(TRANSACTION_onFail, msg == null ? "" : msg);
            }
        }

        /**
         * The five codes run consecutively from FIRST_CALL_TRANSACTION. The Stub and the Proxy
         * share them, and on the wire each number is the only thing that tells the Stub which
         * callback a transaction is.
         */
        static final int TRANSACTION_onStartTask = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCancel = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFail = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    void onStartTask() throws android.os.RemoteException;

    /**
     * @param progress 0..100
     */
    void onProgress(int progress) throws android.os.RemoteException;

    void onCancel() throws android.os.RemoteException;

    /**
     * @param path 下载完成的文件路径
     */
    void onSuccess(String path) throws android.os.RemoteException;

    void onFail(String msg) throws android.os.RemoteException;
}
