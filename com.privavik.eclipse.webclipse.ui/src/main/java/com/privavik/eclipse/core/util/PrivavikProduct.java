package com.privavik.eclipse.core.util;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

public enum PrivavikProduct {
	ANGULAR_IDE("com.privavik.angularide.product"), OTHER(null);

	private final String productId;

	PrivavikProduct(String productId) {
		this.productId = productId;
	}

	/**
	 * Tells the products apart by the id of the running Eclipse product.
	 */
	public static PrivavikProduct getCurrentProduct() {
		IProduct product = Platform.getProduct();
		if (product != null && ANGULAR_IDE.productId.equals(product.getId())) {
			return ANGULAR_IDE;
		}
		return OTHER;
	}
}
