/*
 * AIDL interface (written in the form the aidl tool generates from IP2PService.aidl):
 * the binder of P2PService, over which P2PManager drives the P2P downloader.
 */
package com.zalnotix.p2p;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface through which one process drives the P2P downloader in another: tasks, cancels,
 * queries and settings. The Stub decodes each transaction, calls the abstract method and writes a
 * reply that starts with writeNoException. The Proxy writes the arguments, makes a blocking call
 * and reads the reply. Most Proxy methods go through a shared transact helper that encodes
 * arguments by runtime type. executeTask and setHasTasksListener build their Parcels by hand,
 * because the binder they pass may be null.
 */
public interface IP2PService extends android.os.IInterface {

    abstract class Stub extends android.os.Binder implements IP2PService {
        private static final String DESCRIPTOR = "com.zalnotix.p2p.IP2PService";

        /**
         * There are sixteen consecutive codes. onTransact treats the range from executeTask to
         * isCopyLib as its own, so a code outside that range falls through to Binder.onTransact.
         */
        static final int TRANSACTION_executeTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_executeShare = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancelAll = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_recycle = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setHasTasksListener = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getTasksFileId = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isInit = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_checkParams = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setIsDeleteFailFile = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setDebug = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setUDPPostfixHost = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_setUDPTracker = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_isShare = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isCopyLib = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process and otherwise wraps the
         * binder in a Proxy; a null binder gives null.
         */
        public static IP2PService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IP2PService) {
                return (IP2PService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Counterpart of the Proxy's writeTyped: an int 0 means null, and any other value means a
         * Parcelable follows and is built by the given creator.
         */
        private static <T> T readTyped(Parcel data, android.os.Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the range are handed to Binder.onTransact before the token check.
            if (code < TRANSACTION_executeTask || code > TRANSACTION_isCopyLib) {
                return super.onTransact(code, data, reply, flags);
            }
            // A single token check covers every case below, so no case repeats it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_executeTask: {
                    P2PTask task = readTyped(data, P2PTask.CREATOR);
                    // The listener arrives as a raw binder and becomes a local object or a Proxy;
                    // a null binder yields a null listener.
                    IP2PListener listener = IP2PListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = this.executeTask(task, listener);
                    // writeNoException must come before the result, because the Proxy calls
                    // readException first and reads the value after it.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_executeShare:
                    this.executeShare(readTyped(data, P2PTask.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancel: {
                    boolean result = this.cancel(readTyped(data, P2PTask.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_cancelAll:
                    this.cancelAll();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_recycle:
                    this.recycle();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setHasTasksListener:
                    this.setHasTasksListener(IHasTasksListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getTasksFileId: {
                    List<String> result = this.getTasksFileId();
                    reply.writeNoException();
                    // A null list crosses as null, because createStringArrayList on the Proxy side
                    // gives null for it.
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    int result = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isInit: {
                    boolean result = this.isInit();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_checkParams: {
                    boolean result = this.checkParams(readTyped(data, P2PParams.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // The setters below return nothing, so they break out of the switch and share the
                // one writeNoException after it.
                case TRANSACTION_setIsDeleteFailFile:
                    this.setIsDeleteFailFile(data.readInt() != 0);
                    break;
                case TRANSACTION_setDebug:
                    this.setDebug(data.readInt() != 0);
                    break;
                case TRANSACTION_setUDPPostfixHost:
                    this.setUDPPostfixHost(data.readString());
                    break;
                case TRANSACTION_setUDPTracker:
                    this.setUDPTracker(data.readInt() != 0);
                    break;
                case TRANSACTION_isShare:
                    this.isShare(data.readInt() != 0);
                    break;
                case TRANSACTION_isCopyLib:
                    this.isCopyLib(data.readInt() != 0);
                    break;
            }
            // Only the setter cases reach this point; every other in-range case returns from
            // inside the switch.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IP2PService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes 1 followed by the object's fields, or just 0 for null, to match readTyped on
             * the Stub side.
             */
            private static void writeTyped(Parcel data, android.os.Parcelable p) {
                if (p != null) {
                    data.writeInt(1);
                    p.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends one call; the arguments are written by the given writer. Returns the reply,
             * which the caller reads and recycles.
             */
            private Parcel transact(int code, Object... args) throws RemoteException {
                // Arguments are encoded in order by runtime type, so the list passed in must match
                // what the Stub reads for that code. A Parcelable goes with its presence marker,
                // an IInterface as its binder, a Boolean as 1 or 0, and a String as itself.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof android.os.Parcelable) {
                            writeTyped(data, (android.os.Parcelable) arg);
                        } else if (arg instanceof android.os.IInterface) {
                            data.writeStrongBinder(((android.os.IInterface) arg).asBinder());
                        } else if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof String) {
                            data.writeString((String) arg);
                        } else if (arg == null) {
                            // A null argument is written as int 0, which only matches a Stub that
                            // reads a presence marker, as readTyped does. For example,
                            // executeShare(null) sends 0 and the Stub receives a null task.
                            data.writeInt(0);
                        }
                    }
                    // Flags 0 make this a blocking call that waits for the Stub's reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows here any exception the Stub wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the single int result as a boolean and recycles the reply whether or not the
             * read succeeds.
             */
            private boolean transactBoolean(int code, Object... args) throws RemoteException {
                Parcel reply = transact(code, args);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            /**
             * For calls with no result, the reply carries only the no-exception header, so it is
             * recycled at once.
             */
            private void transactVoid(int code, Object... args) throws RemoteException {
                transact(code, args).recycle();
            }

            @Override
            public boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException {
                // Built by hand because a null listener must be written with
                // writeStrongBinder(null), which is what readStrongBinder expects; transact would
                // write an int 0 for null instead.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeTyped(data, task);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_executeTask, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void executeShare(P2PTask task) throws RemoteException {
                transactVoid(TRANSACTION_executeShare, task);
            }

            @Override
            public boolean cancel(P2PTask task) throws RemoteException {
                return transactBoolean(TRANSACTION_cancel, task);
            }

            @Override
            public void cancelAll() throws RemoteException {
                transactVoid(TRANSACTION_cancelAll);
            }

            @Override
            public void recycle() throws RemoteException {
                transactVoid(TRANSACTION_recycle);
            }

            @Override
            public void setHasTasksListener(IHasTasksListener listener) throws RemoteException {
                // Same reason as executeTask: the listener may be null and must still go out as a
                // binder.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setHasTasksListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getTasksFileId() throws RemoteException {
                // No arguments are passed, so transact writes only the token.
                Parcel reply = transact(TRANSACTION_getTasksFileId);
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel reply = transact(TRANSACTION_getVersion);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isInit() throws RemoteException {
                return transactBoolean(TRANSACTION_isInit);
            }

            @Override
            public boolean checkParams(P2PParams params) throws RemoteException {
                return transactBoolean(TRANSACTION_checkParams, params);
            }

            @Override
            public void setIsDeleteFailFile(boolean isDeleteFailFile) throws RemoteException {
                // The boolean is boxed, so transact takes its Boolean branch and writes 1 or 0.
                transactVoid(TRANSACTION_setIsDeleteFailFile, isDeleteFailFile);
            }

            @Override
            public void setDebug(boolean debug) throws RemoteException {
                transactVoid(TRANSACTION_setDebug, debug);
            }

            @Override
            public void setUDPPostfixHost(String udpPostfixHost) throws RemoteException {
                // A null host is replaced by an empty string, because transact's null branch
                // writes an int and not a string, while the Stub reads a string here.
                transactVoid(TRANSACTION_setUDPPostfixHost, udpPostfixHost == null ? "" : udpPostfixHost);
            }

            @Override
            public void setUDPTracker(boolean isUDPTracker) throws RemoteException {
                transactVoid(TRANSACTION_setUDPTracker, isUDPTracker);
            }

            @Override
            public void isShare(boolean isShare) throws RemoteException {
                transactVoid(TRANSACTION_isShare, isShare);
            }

            @Override
            public void isCopyLib(boolean isCopyLib) throws RemoteException {
                transactVoid(TRANSACTION_isCopyLib, isCopyLib);
            }
        }
    }

    /**
     * A blocking call: the caller waits until the other process returns, unlike the oneway
     * listener callbacks.
     */
    boolean executeTask(P2PTask task, IP2PListener listener) throws RemoteException;

    void executeShare(P2PTask task) throws RemoteException;

    boolean cancel(P2PTask task) throws RemoteException;

    void cancelAll() throws RemoteException;

    void recycle() throws RemoteException;

    void setHasTasksListener(IHasTasksListener listener) throws RemoteException;

    List<String> getTasksFileId() throws RemoteException;

    int getVersion() throws RemoteException;

    boolean isInit() throws RemoteException;

    boolean checkParams(P2PParams params) throws RemoteException;

    void setIsDeleteFailFile(boolean isDeleteFailFile) throws RemoteException;

    void setDebug(boolean debug) throws RemoteException;

    void setUDPPostfixHost(String udpPostfixHost) throws RemoteException;

    void setUDPTracker(boolean isUDPTracker) throws RemoteException;

    void isShare(boolean isShare) throws RemoteException;

    void isCopyLib(boolean isCopyLib) throws RemoteException;
}
