package com.bravalio.platform.android.model;

/**
 * 额外订单数据类
 */
public class ExtraOrder {
}
