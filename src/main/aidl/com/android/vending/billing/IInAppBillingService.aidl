/*
 * Google Play's in-app billing service, version 3 (the interface is Google's), with only the calls
 * the project's IabHelper makes. The numbers keep each call's transaction code as Play has it.
 */
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) = 2;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) = 4;
}
