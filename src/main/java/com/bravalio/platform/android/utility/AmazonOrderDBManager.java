/*
 * Maps rows of the amazon_order table to and from AmazonOrder objects through the shared
 * XinydDBManager. Rows are found by receipt ID, and getAllPaidOrder returns those whose status is
 * 2. Database errors are printed and end in a null order, an empty list or no write.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.AmazonOrder;

import java.util.ArrayList;

public class AmazonOrderDBManager {
	public static final String TABLE_AMAZON_ORDER = "amazon_order";
	public static final String CLOUMN_RECEIPT_ID = "receipt_id";
	public static final String CLOUMN_USER_ID = "user_id";
	public static final String CLOUMN_MARKET_PLACE = "market_place";
	public static final String CLOUMN_STATUS = "status";
	public static final String CLOUMN_ORDER_SN = "order_sn";
	
	
	/**
	 * Returns null for a null context, an empty receipt ID, no matching row or a select error;
	 * with several matches only the first row is used.
	 */
	public static AmazonOrder getOrder(Context context,String receipt_id){
		if(context!=null&&!TextUtils.isEmpty(receipt_id)){
			XinydDBManager dbManager = XinydDBManager.getInstance(context);
			AmazonOrder order = null;
			try {
				// sqlEscapeString wraps the ID in quotes, so receipt_id = 'abc' compares text, and
				// a quote inside the ID cannot end the literal.
				Cursor cursor = dbManager.select(TABLE_AMAZON_ORDER, null, CLOUMN_RECEIPT_ID+" = "+DatabaseUtils.sqlEscapeString(receipt_id) , null);
				if(cursor!=null&&cursor.moveToFirst()){
					String receipt_Id = cursor.getString(cursor.getColumnIndex(CLOUMN_RECEIPT_ID));
					String user_id = cursor.getString(cursor.getColumnIndex(CLOUMN_USER_ID));
					String market = cursor.getString(cursor.getColumnIndex(CLOUMN_MARKET_PLACE));
					int status = cursor.getInt(cursor.getColumnIndex(CLOUMN_STATUS));
					String order_sn = cursor.getString(cursor.getColumnIndex(CLOUMN_ORDER_SN));
					order = new AmazonOrder(receipt_Id,user_id, market, status,order_sn);
				}
				cursor.close();
			} catch (XinydDBException e) {
				e.printStackTrace();
			}
			return order;
		}
		return null;
	}
	
	/**
	 * Returns null only for a null context; with no rows of status 2 the list is empty.
	 */
	public static ArrayList<AmazonOrder> getAllPaidOrder(Context context){
		if(context!=null){
			XinydDBManager dbManager = XinydDBManager.getInstance(context);
			ArrayList<AmazonOrder> tempList = new ArrayList<AmazonOrder>();
			try {
				Cursor cursor = dbManager.select(TABLE_AMAZON_ORDER, null, CLOUMN_STATUS+" = 2", null);
				while(cursor!=null&&cursor.moveToNext()){
					String receipt_Id = cursor.getString(cursor.getColumnIndex(CLOUMN_RECEIPT_ID));
					String user_id = cursor.getString(cursor.getColumnIndex(CLOUMN_USER_ID));
					String market = cursor.getString(cursor.getColumnIndex(CLOUMN_MARKET_PLACE));
					int status = cursor.getInt(cursor.getColumnIndex(CLOUMN_STATUS));
					String order_sn = cursor.getString(cursor.getColumnIndex(CLOUMN_ORDER_SN));
					tempList.add(new AmazonOrder(receipt_Id,user_id, market, status,order_sn));
				}
				cursor.close();
			} catch (XinydDBException e) {
				e.printStackTrace();
			}
			return tempList;
		}
		return null;
	}
	
	/**
	 * Writes all five fields, order_sn included; a failed insert is only printed, so callers get
	 * no sign of it.
	 */
	public static void insertOrder(Context context,AmazonOrder order){
		if(context!=null&&order!=null){
			XinydDBManager dbManager = XinydDBManager.getInstance(context);
			ContentValues cv = new ContentValues();
			cv.put(CLOUMN_RECEIPT_ID, order.getReceipt_id());
			cv.put(CLOUMN_USER_ID, order.getUser_id());
			cv.put(CLOUMN_MARKET_PLACE, order.getMarket_place());
			cv.put(CLOUMN_STATUS, order.getStatus());
			cv.put(CLOUMN_ORDER_SN, order.getOrder_sn());
			try {
				dbManager.insert(TABLE_AMAZON_ORDER, cv);
			} catch (XinydDBException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Changes user ID, market place and status of the row with the order's receipt ID; receipt ID
	 * and order_sn keep their stored values, and with no matching row nothing changes.
	 */
	public static void updateOrder(Context context,AmazonOrder order){
		if(context!=null&&order!=null){
			XinydDBManager dbManager = XinydDBManager.getInstance(context);
			ContentValues cv = new ContentValues();
			cv.put(CLOUMN_USER_ID, order.getUser_id());
			cv.put(CLOUMN_MARKET_PLACE, order.getMarket_place());
			cv.put(CLOUMN_STATUS, order.getStatus());
			try {
				dbManager.update(TABLE_AMAZON_ORDER, cv, CLOUMN_RECEIPT_ID + " = "+DatabaseUtils.sqlEscapeString(String.valueOf(order.getReceipt_id())), null);
			} catch (XinydDBException e) {
				e.printStackTrace();
			}
		}
	}
}
