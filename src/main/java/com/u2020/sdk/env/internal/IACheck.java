/*
 * Defines a two-method binder interface with the stub and proxy pair that AIDL-style code uses. A
 * caller gets an IACheck from Stub.asInterface. Across processes, its Proxy writes each call into
 * a Parcel that starts with the descriptor token and sends it with a transaction code. The serving
 * side subclasses Stub; its onTransact checks the token, runs the real method and writes the
 * reply. Within one process, asInterface returns the local object and no parceling happens.
 */
package com.u2020.sdk.env.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IACheck extends IInterface {
    public boolean isSafe();

    public void kill();

    public static abstract class Stub extends Binder implements IACheck {
        /**
         * Both sides must use this same token; enforceInterface rejects a Parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.u2020.sdk.env.internal.IACheck";
        /**
         * Proxy and onTransact must agree on these codes; 1 is the first code the Binder framework
         * leaves to user calls.
         */
        static final int TRANSACTION_isSafe = 1;
        static final int TRANSACTION_kill = 2;

        public Stub() {
            // Registering here lets queryLocalInterface on this binder return this object in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IACheck asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is used directly; otherwise the raw binder is wrapped so each call
            // becomes a transaction.
            return localInterface != null && localInterface instanceof IACheck ? (IACheck) localInterface : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) {
            try {
                boolean success;
                success = true;
                switch (code) {
                    case TRANSACTION_isSafe:
                        data.enforceInterface(DESCRIPTOR);
                        boolean success1 = this.isSafe();
                        reply.writeNoException();
                        // The boolean travels as an int, 1 or 0; Proxy.isSafe treats any nonzero
                        // value as true.
                        reply.writeInt(success1 ? 1 : 0);
                        break;
                    case TRANSACTION_kill:
                        data.enforceInterface(DESCRIPTOR);
                        this.kill();
                        reply.writeNoException();
                        break;
                    // The framework's descriptor query is answered without a token check, since it
                    // carries no interface token.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        break;
                    default:
                        // Codes other than the three above go to Binder's default handling, which
                        // returns false for codes it does not know.
                        success = super.onTransact(code, data, reply, flag);
                        break;
                }
                return success;
            } catch (Throwable thrown) {
                // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
                // the original exception escapes unchanged.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows the binder's checked exceptions unchanged without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static class Proxy implements IACheck {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isSafe() {
                try {
                    boolean result;
                    // Pooled Parcels are recycled in the finally block below, so they are returned
                    // even when transact throws.
                    Parcel writeData = Parcel.obtain();
                    Parcel readData = Parcel.obtain();
                    try {
                        writeData.writeInterfaceToken(DESCRIPTOR);
                        // Flag 0 makes the call synchronous, so readData holds the reply when
                        // transact returns.
                        mRemote.transact(TRANSACTION_isSafe, writeData, readData, 0);
                        // This must come before readInt, because the remote side wrote the
                        // exception header first; it rethrows any exception sent back.
                        readData.readException();
                        result = readData.readInt() != 0;
                    } finally {
                        readData.recycle();
                        writeData.recycle();
                    }
                    return result;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void kill() {
                try {
                    Parcel writeData = Parcel.obtain();
                    Parcel readData = Parcel.obtain();
                    try {
                        writeData.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_kill, writeData, readData, 0);
                        // The reply carries only the exception header, so nothing more is read.
                        readData.readException();
                    } finally {
                        readData.recycle();
                        writeData.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows the binder's checked exceptions unchanged without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
