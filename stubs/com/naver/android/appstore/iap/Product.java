/*
 * Stand-in for the Naver App Store IAP SDK's (com.naver.android.appstore.iap) sellable product.
 */
package com.naver.android.appstore.iap;

public class Product {
}
