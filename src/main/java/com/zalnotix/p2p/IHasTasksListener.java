/*
 * AIDL interface (written in the form the aidl tool generates from IHasTasksListener.aidl):
 * told whether the P2P downloader has tasks (downloading or sharing) left.
 */
package com.zalnotix.p2p;

/**
 * Binder interface with a single oneway callback that carries a boolean. Stub receives the call in
 * the listening process and invokes onHasTasks, while Proxy encodes the call into a Parcel for a
 * binder that lives in another process. asInterface chooses between them, so inside one process
 * the call is a plain method call on the Stub.
 */
public interface IHasTasksListener extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IHasTasksListener {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IHasTasksListener";
        static final int TRANSACTION_onHasTasks = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the binder is used in its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHasTasksListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IHasTasksListener) {
                return (IHasTasksListener) iin;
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
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onHasTasks:
                    // Checks the interface token that the Proxy wrote, so a Parcel meant for
                    // another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: any non-zero value is true, which matches the
                    // 1 or 0 the Proxy writes.
                    this.onHasTasks(data.readInt() != 0);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHasTasksListener {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onHasTasks(boolean hasTasks) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hasTasks ? 1 : 0);
                    // FLAG_ONEWAY with a null reply: the caller returns at once and never learns
                    // whether the receiver handled the call.
                    mRemote.transact(TRANSACTION_onHasTasks, data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onHasTasks(boolean hasTasks) throws android.os.RemoteException;
}
