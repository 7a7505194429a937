/*
 * Stand-in for the Huawei pay SDK's service interface (com.huawei.android.hwpay); the Huawei channel
 * only checks that it is present.
 */
package com.huawei.android.hwpay.service;

public interface IHuaweiPayService {
}
