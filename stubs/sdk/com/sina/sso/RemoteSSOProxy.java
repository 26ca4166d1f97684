// Stand-in for the Weibo SDK's client side of the com.sina.sso.RemoteSSO binder (no registry serves that package):
// sends the calls that RemoteSSOStub.onTransact reads (codes FIRST_CALL_TRANSACTION + 0, 1, 2).
package com.sina.sso;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each query writes the interface token, sends its code to the wrapped binder, rethrows an
 * exception carried in the reply, and returns the reply's string.
 */
class RemoteSSOProxy implements RemoteSSO {
    private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";

    private final IBinder remote;

    RemoteSSOProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String queryFirst() throws RemoteException {
        return query(IBinder.FIRST_CALL_TRANSACTION);
    }

    @Override
    public String querySecond() throws RemoteException {
        return query(IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    @Override
    public String queryThird() throws RemoteException {
        return query(IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    private String query(int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
