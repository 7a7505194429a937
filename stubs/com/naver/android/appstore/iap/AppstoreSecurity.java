/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) signature check:
 * SHA1withRSA, X.509 public key and signature in Base64.
 */
package com.naver.android.appstore.iap;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public final class AppstoreSecurity {
	private AppstoreSecurity() {
	}

	public static boolean verify(String base64PublicKey, String signedData, String signature) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
			s.update(signedData.getBytes());
			return s.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
