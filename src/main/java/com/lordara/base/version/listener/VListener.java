/*
 * Hand-written Binder interface through which another process reports download events. Stub
 * receives the transactions and calls the matching method, and Proxy sends them as blocking calls.
 * Both sides must share DESCRIPTOR and transaction codes 1 to 5. Each argument is a single int
 * percent or a String that may be null, written directly with no presence flag, and the reply
 * carries only the exception status.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * DownloadCallback 的跨进程版。
 */
public interface VListener extends IInterface {

    void onDownloadStart() throws RemoteException;

    void onDownloadProgress(int percent) throws RemoteException;

    void onDownloadStop() throws RemoteException;

    void onDownloadSuccess(String path) throws RemoteException;

    void onDownloadFail(String cause) throws RemoteException;

    abstract class Stub extends Binder implements VListener {
        /**
         * Every incoming call is checked against this token, and it is also the local-interface
         * key. It differs from CheckResultListener's descriptor, so a parcel meant for that
         * interface fails enforceInterface here.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.IVListener";
        static final int TRANSACTION_onDownloadStart = 1;
        static final int TRANSACTION_onDownloadProgress = 2;
        static final int TRANSACTION_onDownloadStop = 3;
        static final int TRANSACTION_onDownloadSuccess = 4;
        static final int TRANSACTION_onDownloadFail = 5;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface return it directly when
            // caller and receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, this Stub when it is local, and otherwise a Proxy around
         * the remote binder.
         */
        public static VListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof VListener)) {
                return (VListener) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
                RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDownloadStart:
                    // Each case checks the token before reading any arguments, so a mismatched
                    // parcel is rejected with SecurityException instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadProgress:
                    data.enforceInterface(DESCRIPTOR);
                    // The percent is passed on as received, and UpdateNotifier treats it as a
                    // value out of 100.
                    int arg = data.readInt();
                    this.onDownloadProgress(arg);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadStop:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDownloadStop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the sender wrote null, so onDownloadSuccess and
                    // onDownloadFail can receive null.
                    String arg1 = data.readString();
                    this.onDownloadSuccess(arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDownloadFail:
                    data.enforceInterface(DESCRIPTOR);
                    String arg2 = data.readString();
                    this.onDownloadFail(arg2);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements VListener {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDownloadStart() throws RemoteException {
                // Flag 0 makes each call synchronous: the sending thread blocks until the
                // receiver's method returns, so a slow receiver holds up the sender.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onDownloadStart, data, reply, 0);
                    reply.readException();
                } finally {
                    // The pooled parcels are returned in finally so a failed transaction still
                    // recycles them.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadProgress(int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order onTransact reads it: the token first, then the int.
                    data.writeInt(percent);
                    remote.transact(Stub.TRANSACTION_onDownloadProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onDownloadStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadSuccess(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null path is written as a null string and reaches the receiver as null.
                    data.writeString(path);
                    remote.transact(Stub.TRANSACTION_onDownloadSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFail(String cause) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cause);
                    remote.transact(Stub.TRANSACTION_onDownloadFail, data, reply, 0);
                    // readException rethrows any exception the receiving side reported in place of
                    // the normal no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }
}
