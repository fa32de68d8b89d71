// Stand-in for com.newprodaction.chichack.ProducterNew (in-app billing helper, not served by any registry). Billing is not rebuilt: every purchase is answered unpaid (a failure result); only a test's own call to allowNextPurchaseForTest() lets exactly the next purchase succeed.
package com.newprodaction.chichack;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ProducterNew {

	public interface MPnOPFL {
		void mPnIPF(ProductionComand result, ProCedure procedure);
	}

	public interface MPnOCFL {
		void onConsumeFinished(ProCedure purchase, ProductionComand result);
	}

	private static boolean nextPurchasePaid;
	/** The purchase tokens this helper issued, with their sku. */
	private static final Map<String, String> issued = new ConcurrentHashMap<String, String>();
	private final Set<ProCedure> owned = new HashSet<ProCedure>();

	/** For tests only: the next purchase request succeeds, once. */
	public static void allowNextPurchaseForTest() {
		nextPurchasePaid = true;
	}

	/** Whether this helper issued the token for a purchase of sku (what the server's purchase check asks the store). */
	public static boolean issued(String token, String sku) {
		return sku.equals(issued.get(token));
	}

	public void mPnlPF(Activity activity, String sku, int requestCode, MPnOPFL listener, String developerPayload) {
		if (!nextPurchasePaid) {
			listener.mPnIPF(new ProductionComand(ProductionComand.ERROR, "not paid"), null);
			return;
		}
		nextPurchasePaid = false;
		ProCedure purchase = new ProCedure(sku, developerPayload, UUID.randomUUID().toString());
		owned.add(purchase);
		issued.put(purchase.getToken(), sku);
		listener.mPnIPF(new ProductionComand(ProductionComand.OK, "paid"), purchase);
	}

	/** No billing screen is ever started, so no activity result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(ProCedure purchase, MPnOCFL listener) {
		boolean consumed = owned.remove(purchase);
		listener.onConsumeFinished(purchase, new ProductionComand(consumed ? ProductionComand.OK : ProductionComand.ERROR, consumed ? "consumed" : "not owned"));
	}
}
