/*
 * Keeps order serial numbers in the extra_order table, with insert, read-all and delete by serial
 * number. Each call opens XinydDBManager with Constant.activity as its context. Database errors
 * are swallowed, so a failed write is silent and a failed read returns an empty list.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.exception.XinydDBException;

import java.util.ArrayList;

public class ExtraOrderDBManager {

    private static final String EXTRA_TABLE_NAME = "extra_order";
    private static final String COLUMN_ORDER_SN = "order_sn";

    public static void insertExtraOrder(String order_sn) {
        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ORDER_SN, order_sn);
        try {
            dbManager.insert(EXTRA_TABLE_NAME, cv);
        } catch (XinydDBException e) {
        }
    }

    public static ArrayList<String> getAllExtraOrderList() {
        ArrayList<String> list = new ArrayList<String>();
        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
        Cursor cursor;
        try {
            // Only order_sn is selected; rows are visited by position from 0 to the count minus
            // one, so an empty table gives an empty list.
            cursor = dbManager.select(EXTRA_TABLE_NAME, new String[] { COLUMN_ORDER_SN }, null, null);
            int order_IdColIndex = cursor.getColumnIndex(COLUMN_ORDER_SN);
            cursor.moveToFirst();
            int orderCount = cursor.getCount();
            for (int i = 0; i < orderCount; i++) {
                cursor.moveToPosition(i);
                String order_Id = cursor.getString(order_IdColIndex);
                list.add(order_Id);
            }
            return list;
        } catch (XinydDBException e) {
        }
        return list;
    }

    public static void deleteExtraOrderWithOrderSN(String order_sn) {
        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
        try {
            // String.valueOf turns a null serial into the text null, which is then quoted and
            // matched like any other value.
            dbManager.delete(EXTRA_TABLE_NAME, COLUMN_ORDER_SN + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(order_sn)), null);
        } catch (XinydDBException e) {
        }
    }
}
