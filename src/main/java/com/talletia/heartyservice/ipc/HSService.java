/*
 * Defines a Binder interface through which a client registers a one-way callback under its package
 * name. The proxy writes the descriptor token, the package name and the callback's binder in that
 * order. HSServiceStub.onTransact reads them back in the same order, turning the binder into an
 * HSCallBack with HSCallBackStub.asInterface. Concrete subclasses of the stub supply
 * registerCallback and asBinder.
 */
package com.talletia.heartyservice.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HSService extends IInterface {
	public void registerCallback(String packageName, HSCallBack cb) throws RemoteException;

	/**
	 * No constructor here calls attachInterface, so queryLocalInterface finds the stub only if a
	 * subclass attaches it; otherwise asInterface wraps even a local binder in a proxy.
	 */
	public static abstract class HSServiceStub extends Binder implements HSService {
		private static final String DESCRIPTOR = "com.talletia.heartyservice.main.IHSService";
		static final int TRANSACTION_REGISTERCALLBACK = 1;

		public static HSService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof HSService)) {
				return (HSService) iin;
			}
			return new HSServiceProxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION :
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_REGISTERCALLBACK : {
					data.enforceInterface(DESCRIPTOR);
					// A null binder, written by the proxy for a null callback, comes back as a
					// null HSCallBack, because asInterface returns null for null.
					registerCallback(data.readString(), HSCallBack.HSCallBackStub.asInterface(data.readStrongBinder()));
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class HSServiceProxy implements HSService {
			private IBinder remote;

			HSServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void registerCallback(String packageName, HSCallBack cb) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					// The binder is sent rather than the object, so the receiver can call back
					// across processes.
					data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					this.remote.transact(TRANSACTION_REGISTERCALLBACK, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
