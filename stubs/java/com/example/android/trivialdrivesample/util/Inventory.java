/*
 * Stand-in for the Play billing helper's inventory: the owned purchases it was built with.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	/**
	 * Unlike the public Inventory, no SkuDetails are held, so there is no getSkuDetails.
	 */
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases) {
		this.purchases = new ArrayList<>(purchases);
	}

	/** A copy, in the order the purchases were owned. */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchases);
	}

	/** The first owned purchase of that sku, or null. */
	public Purchase getPurchase(String sku) {
		for (Purchase p : purchases) {
			if (p.getSku().equals(sku)) {
				return p;
			}
		}
		return null;
	}
}
