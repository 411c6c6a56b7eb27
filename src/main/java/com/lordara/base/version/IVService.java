/*
 * Defines a six-method Binder interface for version checks, update downloads, cancelling, listener
 * changes and hot-patch disabling, along with the Stub that a service extends and the Proxy that
 * clients call. asInterface returns the local Stub when caller and service share a process, and
 * otherwise wraps the remote binder in a Proxy. Each Proxy method writes the interface token and
 * its arguments into a Parcel and sends them under a fixed transaction code. The Stub's onTransact
 * reads them back in the same order, calls the implementation and writes the reply.
 */
package com.lordara.base.version;

public interface IVService extends android.os.IInterface {
    /**
     * Base for the service-side implementation: a subclass supplies the six methods, and the
     * binder routes each incoming transaction to one of them through onTransact.
     */
    public static abstract class Stub extends android.os.Binder implements IVService {
        /**
         * Client-side wrapper around a remote binder. Every call passes flags 0 rather than
         * FLAG_ONEWAY, so the caller blocks until the service has replied.
         */
        private static class Proxy implements IVService {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token, the listener's binder (null when there is no listener) and force
             * as 1 or 0. readException rethrows any exception the service wrote into the reply.
             */
            public void checkVersion(com.lordara.base.version.listener.CheckResultListener checkResultListener, boolean force) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    _data.writeStrongBinder((checkResultListener != null ? checkResultListener.asBinder() : null));
                    _data.writeInt(((!force) ? 0 : 1));
                    remote.transact(Stub.TRANSACTION_checkVersion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * info travels both ways. A leading 1 or 0 tells the service whether a parcel follows.
             * After the call the service sends the same kind of flag and, when it is 1, the
             * object's state, which readFromParcel copies into the caller's own info object.
             */
            public void startUpdate(com.lordara.base.version.listener.VListener vListener, com.lordara.base.version.bean.AppVInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    _data.writeStrongBinder((vListener != null ? vListener.asBinder() : null));
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_startUpdate, _data, _reply, 0);
                    _reply.readException();
                    // The service writes 1 only when it unpacked a non-null info, and that happens
                    // only when 1 was sent, so a null info is never read into.
                    if ((0 != _reply.readInt())) {
                        info.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Carries only the interface token; checkUpdate and disableHotPatch below send the
             * same shape under their own codes.
             */
            public void cancelUpdate() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    remote.transact(Stub.TRANSACTION_cancelUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void checkUpdate() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    remote.transact(Stub.TRANSACTION_checkUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends the listener's binder so the service can call back into it; a null listener
             * goes over as a null binder.
             */
            public void setListener(com.lordara.base.version.listener.VListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    remote.transact(Stub.TRANSACTION_setListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void disableHotPatch() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.lordara.base.version.IVService");
                    remote.transact(Stub.TRANSACTION_disableHotPatch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and Stub must agree on every
         * one. The order of these declarations differs from the numbering: checkVersion is +0 and
         * disableHotPatch is +5.
         */
        static final int TRANSACTION_cancelUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_checkUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_checkVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_disableHotPatch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_startUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when the caller is in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.lordara.base.version.IVService");
        }

        /**
         * Returns null for a null binder. When queryLocalInterface finds an IVService it returns
         * that object itself, so calls skip parceling entirely; otherwise it returns a new Proxy
         * around the binder.
         */
        public static IVService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface("com.lordara.base.version.IVService");
            if (((iin != null) && (iin instanceof IVService))) {
                return ((IVService) iin);
            }
            return new IVService.Stub.Proxy(obj);
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token with enforceInterface, unpacks arguments in the order the
         * Proxy wrote them, calls the implementation and then writes writeNoException, which the
         * Proxy's readException expects first. Codes not listed fall through to Binder.onTransact.
         */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a descriptor query without checking an interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.lordara.base.version.IVService");
                    return true;
                }
                case TRANSACTION_checkVersion: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    com.lordara.base.version.listener.CheckResultListener _arg0;
                    // Wraps the received binder as a CheckResultListener, local or proxied, so the
                    // implementation can call back into the caller.
                    _arg0 = com.lordara.base.version.listener.CheckResultListener.Stub.asInterface(data.readStrongBinder());
                    boolean _arg1;
                    // Any nonzero int decodes as true, which matches the 1 the Proxy writes for
                    // force.
                    _arg1 = (0 != data.readInt());
                    this.checkVersion(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startUpdate: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    com.lordara.base.version.listener.VListener _arg0;
                    _arg0 = com.lordara.base.version.listener.VListener.Stub.asInterface(data.readStrongBinder());
                    com.lordara.base.version.bean.AppVInfo _arg1;
                    // A 0 flag means the caller passed null, so the implementation receives null.
                    if ((0 != data.readInt())) {
                        _arg1 = com.lordara.base.version.bean.AppVInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.startUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    // The state written here under PARCELABLE_WRITE_RETURN_VALUE is what the Proxy
                    // copies back into the caller's info, so changes the implementation made to
                    // _arg1 reach the caller.
                    if ((_arg1 != null)) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_cancelUpdate: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    this.cancelUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkUpdate: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    this.checkUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setListener: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    com.lordara.base.version.listener.VListener _arg0;
                    _arg0 = com.lordara.base.version.listener.VListener.Stub.asInterface(data.readStrongBinder());
                    this.setListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disableHotPatch: {
                    data.enforceInterface("com.lordara.base.version.IVService");
                    this.disableHotPatch();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }


    /**
     * Shared by Stub and Proxy; Proxy calls throw RemoteException when the transaction fails or
     * the service reported an exception.
     */
    public void checkVersion(com.lordara.base.version.listener.CheckResultListener checkResultListener, boolean force) throws android.os.RemoteException;

    public void startUpdate(com.lordara.base.version.listener.VListener vListener, com.lordara.base.version.bean.AppVInfo info) throws android.os.RemoteException;

    public void cancelUpdate() throws android.os.RemoteException;

    public void checkUpdate() throws android.os.RemoteException;

    public void setListener(com.lordara.base.version.listener.VListener listener) throws android.os.RemoteException;

    public void disableHotPatch() throws android.os.RemoteException;
}
