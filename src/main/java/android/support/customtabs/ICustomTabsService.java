/*
 * Declares a Binder interface with two remote calls, warmup and newSession. Stub.asInterface
 * returns the implementation directly when the binder is in the same process, and otherwise wraps
 * it in a Proxy. For each call, the Proxy writes the interface token and the arguments into a
 * Parcel and sends it under a fixed transaction code. It then rethrows any remote exception and
 * turns the returned int into a boolean.
 */
package android.support.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {

    abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * A null binder gives null. A binder whose local interface under this descriptor is an
         * ICustomTabsService is returned as is, with no proxy. Any other binder is wrapped in a
         * new Proxy.
         */
        public static ICustomTabsService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (iin != null && iin instanceof ICustomTabsService) {
                return ((ICustomTabsService) iin);
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ICustomTabsService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    // The descriptor token goes first, so the receiving side can check that the
                    // parcel was written for this interface before it reads the arguments.
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(flags);
                    // Code 2 selects warmup on the remote side. Flag 0 makes the call synchronous,
                    // so the reply parcel is filled when transact returns.
                    remote.transact(2, _data, _reply, 0);
                    // Rethrows an exception sent back by the remote side before the result int is
                    // read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder rather than failing locally.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Code 3 selects newSession; the call is synchronous, as in warmup.
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;
}
