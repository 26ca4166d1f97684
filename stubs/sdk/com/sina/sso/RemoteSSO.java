// Stand-in for the Weibo SDK's com.sina.sso.RemoteSSO binder interface (no registry serves that package),
// with the three queries that RemoteSSOStub answers.
package com.sina.sso;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {
    String queryFirst() throws RemoteException;

    String querySecond() throws RemoteException;

    String queryThird() throws RemoteException;
}
