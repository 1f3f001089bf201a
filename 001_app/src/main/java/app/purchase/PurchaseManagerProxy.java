/*
 * Forwards each PurchaseManager call to a delegate that can be set or replaced after construction,
 * so callers can hold this object before a store backend exists. While no delegate is set,
 * commands do nothing and queries return neutral answers.
 */
package app.purchase;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;

public class PurchaseManagerProxy implements PurchaseManager {

	private PurchaseManager delegate;

	public PurchaseManagerProxy() {

	}

	public void setDelegate(PurchaseManager delegate) {
		this.delegate = delegate;
	}

	@Override
	public void dispose() {
		if (delegate != null) {
			delegate.dispose();
		}
	}

	@Override
	public Information getInformation(String identifier) {
		if (delegate != null) {
			return delegate.getInformation(identifier);
		}

		return Information.UNAVAILABLE;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig pmConfig, boolean autoFetchInformation) {
		if (delegate != null) {
			delegate.install(observer, pmConfig, autoFetchInformation);
		}
	}

	@Override
	public boolean installed() {
		if (delegate != null) {
			return delegate.installed();
		}

		return false;
	}

	@Override
	public void purchase(String identifier) {
		if (delegate != null) {
			delegate.purchase(identifier);
		}
	}

	@Override
	public void purchaseRestore() {
		if (delegate != null) {
			delegate.purchaseRestore();
		}
	}

	@Override
	public String storeName() {
		if (delegate != null) {
			return delegate.storeName();
		}

		return null;
	}
}
