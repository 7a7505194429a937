/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) unknown product.
 */
package com.naver.android.appstore.iap;

public class InvalidProduct {
}
