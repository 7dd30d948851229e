/*
 * Stand-in for the Play Store billing service interface: the one call the callers make, and a
 * Stub base class so a test can bind a service whose binder is a Stub subclass. Nothing here
 * talks to a Play Store; without a bound service the caller's billing service stays null.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The binder's local IInAppBillingService, or null (null binder, or not a Stub). */
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			// The generated AIDL Stub wraps a remote binder in a proxy, but this stub returns null
			// for any binder whose local interface is not a Stub.
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
