/*
 * Hand-written Binder interface that lets another process deliver version-check results. Stub is
 * the receiving side: it unpacks each transaction and calls the matching method. Proxy is the
 * sending side: it packs the arguments into a Parcel and blocks on transact. Both sides must agree
 * on DESCRIPTOR and on transaction codes 1 to 4, or calls fail or reach the wrong method. For the
 * two update calls, AppVInfo is sent as a presence flag followed by its parcel form, and the
 * receiver writes the object back into the reply.
 */
package com.lordara.base.version.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * CheckResultCallback 的跨进程版。
 */
public interface CheckResultListener extends IInterface {

    void onCheckStart() throws RemoteException;

    void onUpdateFound(com.lordara.base.version.bean.AppVInfo info) throws RemoteException;

    void onUrgentUpdate(com.lordara.base.version.bean.AppVInfo info) throws RemoteException;

    void onNoUpdate(int code) throws RemoteException;

    abstract class Stub extends Binder implements CheckResultListener {
        /**
         * Proxy writes this interface token and onTransact checks it with enforceInterface.
         * asInterface also uses it as the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.lordara.base.version.listener.ICheckResultListener";
        static final int TRANSACTION_onCheckStart = 1;
        static final int TRANSACTION_onUpdateFound = 2;
        static final int TRANSACTION_onUrgentUpdate = 3;
        static final int TRANSACTION_onNoUpdate = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // it directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when the binder belongs to this process,
         * and otherwise a Proxy that sends each call through transact.
         */
        public static CheckResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof CheckResultListener)) {
                return (CheckResultListener) iInterface;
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
                // Answers the framework's descriptor query with the same token the other cases
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onCheckStart:
                    // enforceInterface reads the token and throws SecurityException if the sender
                    // wrote a different descriptor, so the arguments are never read for a
                    // mismatched parcel.
                    data.enforceInterface(DESCRIPTOR);
                    this.onCheckStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpdateFound:
                    data.enforceInterface(DESCRIPTOR);
                    com.lordara.base.version.bean.AppVInfo arg;
                    // A flag of 0 means the sender passed null, so the callback gets null. Any
                    // other value is followed by the AppVInfo fields.
                    if ((data.readInt() != 0)) {
                        arg = com.lordara.base.version.bean.AppVInfo.CREATOR.createFromParcel(data);
                    } else {
                        arg = null;
                    }
                    this.onUpdateFound(arg);
                    reply.writeNoException();
                    // The argument is written back with PARCELABLE_WRITE_RETURN_VALUE so Proxy can
                    // copy the callback's changes into the caller's object. The leading 1 or 0
                    // matches the null flag of the request.
                    if ((arg != null)) {
                        reply.writeInt(1);
                        arg.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_onUrgentUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    com.lordara.base.version.bean.AppVInfo arg1;
                    if ((data.readInt() != 0)) {
                        arg1 = com.lordara.base.version.bean.AppVInfo.CREATOR.createFromParcel(data);
                    } else {
                        arg1 = null;
                    }
                    this.onUrgentUpdate(arg1);
                    reply.writeNoException();
                    if ((arg1 != null)) {
                        reply.writeInt(1);
                        arg1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_onNoUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    int arg2 = data.readInt();
                    this.onNoUpdate(arg2);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CheckResultListener {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCheckStart() throws RemoteException {
                // Flag 0 makes this a blocking two-way call: transact returns only after the
                // remote onTransact has finished. readException then rethrows any exception the
                // receiver reported.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onCheckStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUpdateFound(com.lordara.base.version.bean.AppVInfo info) throws
                    RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the same null flag that onTransact reads before it decides whether to
                    // unparcel.
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onUpdateFound, data, reply, 0);
                    reply.readException();
                    // A non-zero flag means the receiver wrote the object back, and readFromParcel
                    // copies it into info. When info was null the receiver answers 0, so this
                    // branch is skipped.
                    if ((0 != reply.readInt())) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUrgentUpdate(com.lordara.base.version.bean.AppVInfo info) throws
                    RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onUrgentUpdate, data, reply, 0);
                    reply.readException();
                    // Same write-back as in onUpdateFound, using the urgent-update transaction
                    // code.
                    if ((0 != reply.readInt())) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNoUpdate(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The status code is sent as a plain int, with no presence flag.
                    data.writeInt(code);
                    remote.transact(Stub.TRANSACTION_onNoUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }


    }
}
