/*
 * Binder stub for RemoteSSO: asInterface gives callers a RemoteSSO for any IBinder, and onTransact
 * dispatches incoming transaction codes to the three string queries a subclass implements.
 */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteSSOStub extends Binder implements RemoteSSO
{

	/**
	 * Returns the local object directly when the binder lives in this process, otherwise wraps it
	 * in a RemoteSSOProxy; a null binder yields null.
	 */
	public static RemoteSSO asInterface(IBinder obj)
	{
		if (obj == null)
		{
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof RemoteSSO)))
		{
			return ((RemoteSSO) iin);
		}
		return new RemoteSSOProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException
	{
		String desc = DESCRIPTOR;
		switch (code)
		{
		case INTERFACE_TRANSACTION:
		{
			reply.writeString(desc);
			return true;
		}
		case FIRST_CALL_TRANSACTION:
		{
			// Throws unless the parcel begins with this same descriptor token.
			data.enforceInterface(desc);

			String _result = queryFirst();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case FIRST_CALL_TRANSACTION + 1:
		{
			data.enforceInterface(desc);

			String _result = querySecond();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case FIRST_CALL_TRANSACTION + 2:
		{
			data.enforceInterface(desc);

			String _result = queryThird();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	private static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
}
