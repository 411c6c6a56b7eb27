/*
 * Defines a Binder IPC interface whose two calls each take an app id string and return an AppInfo,
 * or null. The stub runs in the serving process: onTransact decodes each incoming transaction and
 * hands it to the abstract getAppInfo or getAppDetail. The proxy runs in the calling process and
 * packs each call into a Parcel sent through the remote IBinder. Both sides must agree on the
 * descriptor token, the transaction codes and the reply layout: exception header, then an int
 * presence flag, then the AppInfo fields when the flag is 1.
 */
package com.lordara.moreserviceaidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface MoreServiceApp extends IInterface {

    AppInfo getAppInfo(String appId) throws RemoteException;

    AppInfo getAppDetail(String appId) throws RemoteException;

    abstract class MoreServiceAppStub extends Binder implements MoreServiceApp {

        /**
         * Interface token that the proxy writes at the head of every request and that
         * enforceInterface checks on arrival. It is also the key for queryLocalInterface, so both
         * processes must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.lordara.moreserviceaidl.IMoreServiceApp";

        /**
         * Transaction codes shared by the stub and the proxy. Renumbering them breaks calls from
         * any peer built with the old numbers.
         */
        static final int METHOD_ID_GET_APP_INFO = IBinder.FIRST_CALL_TRANSACTION;
        static final int METHOD_ID_GET_APP_DETAIL = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Returns null for a null binder. If the binder reports a local MoreServiceApp under
         * DESCRIPTOR, the object is used directly with no parceling; otherwise every call goes
         * through a proxy.
         */
        public static MoreServiceApp asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof MoreServiceApp))) {
                return ((MoreServiceApp) iin);
            }
            return new MoreServiceApp.MoreServiceAppStub.MoreServiceAppProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {

                // Answers the framework's descriptor query with the same token the proxy sends.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case METHOD_ID_GET_APP_INFO: {
                    // Throws SecurityException when the request's token differs from DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    AppInfo _result = this.getAppInfo(appId);
                    // The no-exception header must come first so that the proxy's readException
                    // sees success; the 1 or 0 flag then tells the proxy whether an AppInfo
                    // follows.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case METHOD_ID_GET_APP_DETAIL: {
                    data.enforceInterface(DESCRIPTOR);
                    String appId = data.readString();
                    AppInfo _result = this.getAppDetail(appId);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // them.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side view of a remote MoreServiceApp; it holds only the remote binder.
         */
        private static class MoreServiceAppProxy implements MoreServiceApp {
            private IBinder mRemote;

            MoreServiceAppProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public AppInfo getAppInfo(String appId) throws RemoteException {
                // Parcels come from the system pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppInfo _result;
                try {
                    _data.writeInterfaceToken(MoreServiceAppStub.DESCRIPTOR);
                    _data.writeString(appId);
                    // Flags 0 make this a synchronous call that blocks until the stub has written
                    // the reply.
                    mRemote.transact(MoreServiceAppStub.METHOD_ID_GET_APP_INFO, _data, _reply, 0);
                    // Rethrows an exception the stub wrote into the reply; it must be read before
                    // the presence flag.
                    _reply.readException();
                    // A 0 flag means the service returned null, so no AppInfo bytes follow.
                    if ((0 != _reply.readInt())) {
                        _result = AppInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AppInfo getAppDetail(String appId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppInfo _result;
                try {
                    _data.writeInterfaceToken(MoreServiceAppStub.DESCRIPTOR);
                    _data.writeString(appId);
                    // Same request and reply layout as getAppInfo, with only the transaction code
                    // changed.
                    mRemote.transact(MoreServiceAppStub.METHOD_ID_GET_APP_DETAIL, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = AppInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
