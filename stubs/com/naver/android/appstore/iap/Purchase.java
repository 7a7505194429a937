/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) purchase.
 */
package com.naver.android.appstore.iap;

public class Purchase {
	private final String productCode;
	private final String originalJson;
	private final String signature;

	Purchase(String productCode, String originalJson, String signature) {
		this.productCode = productCode;
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getOriginalPurchaseAsJsonText() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
