/*
 * Defines a Binder interface for a one-way event callback carrying a single int. HSCallBackStub is
 * subclassed on the receiving side and turns incoming transactions into onEvent calls. asInterface
 * gives callers either that local object or HSCallBackProxy, which packs the descriptor token and
 * the int into a Parcel. Both sides must agree on the descriptor string and the transaction code.
 */
package com.talletia.heartyservice.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HSCallBack extends IInterface {
	public void onEvent(int dataType) throws RemoteException;

	public static abstract class HSCallBackStub extends Binder implements HSCallBack {
		private static final String DESCRIPTOR = "com.talletia.heartyservice.main.IHSCallBack";
		static final int TRANSACTION_CALLBACK = 1;

		public HSCallBackStub() {
			// Attaching the stub lets queryLocalInterface hand it directly to callers in the same
			// process, with no parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static HSCallBack asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof HSCallBack)) {
				return (HSCallBack) iin;
			}
			return new HSCallBackProxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION :
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_CALLBACK : {
					// Reads must follow the proxy's write order: token check first, then the int.
					data.enforceInterface(DESCRIPTOR);
					onEvent(data.readInt());
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class HSCallBackProxy implements HSCallBack {
			private IBinder remote;

			HSCallBackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public void onEvent(int dataType) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(dataType);
					// FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
					// its exceptions never reach the caller.
					this.remote.transact(TRANSACTION_CALLBACK, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

}
