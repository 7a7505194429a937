/*
 * Stores the goods list in the token_list table and its version string in the versions table under
 * the name goodslist, all through XinydDBManager. Goods are written one row per item, read back as
 * Goods objects that pass isInitSuccess, and cleared by a delete with no condition. Below API
 * level 11 each write is posted to the activity's UI thread and runs later. On newer levels it
 * runs on the caller's thread before the method returns.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.Goods;

import java.util.ArrayList;

public class GoodsDBManager {
	public static final String CLOUNM_NAME_PRODUCT_CLASS = "product_class";
	public static final String CLOUNM_NAME_PRODUCT_NAME = "product_name";
	public static final String CLOUNM_NAME_PAY_AMOUNT = "pay_amount";
	public static final String CLOUNM_NAME_DISPLAY_PRICE = "display_price";
	public static final String CLOUNM_NAME_PAYMENT_ID = "payment_id";
	public static final String CLOUNM_NAME_CURRENCY_NAME = "currency_name";
	public static final String CLOUNM_NAME_PRODUCT_ID = "product_id";
	public static final String CLOUNM_NAME_EXTRA = "extra";
	public static final String CLOUNM_NAME_CHARGE_ID = "charge_id";
	public static final String CLOUNM_NAME_DOUBLE_INFO = "double_info";
	public static final String CLOUNM_NAME_PRODUCT_TIPS = "product_tips";
	public static final String CLOUNM_NAME_TOTAL_PAY = "total_pay";
	/**
	 * Rows are appended, not merged, so calling this twice without resetGoods stores each item
	 * twice.
	 */
	public static void insertGoods(Activity activity,final ArrayList<Goods> goodsList){
		final XinydDBManager dbManager = XinydDBManager.getInstance(activity);
        int version = android.os.Build.VERSION.SDK_INT;
        if(version < 11) {
        	activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// In this branch one failed insert ends the loop and the remaining goods are
					// skipped; the other branch catches per item and goes on.
					try {
						for(Goods goods:goodsList){
							ContentValues cv = new ContentValues();
							cv.put(CLOUNM_NAME_PRODUCT_CLASS, goods.getProduct_class());
							cv.put(CLOUNM_NAME_PRODUCT_NAME, goods.getProduct_name());
							cv.put(CLOUNM_NAME_PAY_AMOUNT, goods.getPay_amount());
							cv.put(CLOUNM_NAME_DISPLAY_PRICE, goods.getDisplay_price());
							cv.put(CLOUNM_NAME_PAYMENT_ID, goods.getPayment_id());
							cv.put(CLOUNM_NAME_CURRENCY_NAME, goods.getCurrency_name());
							cv.put(CLOUNM_NAME_PRODUCT_ID, goods.getProduct_id());
							cv.put(CLOUNM_NAME_EXTRA, goods.getExtra());
							cv.put(CLOUNM_NAME_TOTAL_PAY, goods.getTotalPay());
							cv.put(CLOUNM_NAME_CHARGE_ID, goods.getChargeID());
							cv.put(CLOUNM_NAME_DOUBLE_INFO, goods.getDouble_info());
							cv.put(CLOUNM_NAME_PRODUCT_TIPS, goods.getProduct_tips());
							dbManager.synchronousInsert("token_list", cv);
						}
					} catch (XinydDBException e) {
						XinydUtils.logE("token insert error."+e.getMessage());
						e.printStackTrace();
					}
				}
			});
        }else{
        	for(Goods goods:goodsList){
				ContentValues cv = new ContentValues();
				cv.put(CLOUNM_NAME_PRODUCT_CLASS, goods.getProduct_class());
				cv.put(CLOUNM_NAME_PRODUCT_NAME, goods.getProduct_name());
				cv.put(CLOUNM_NAME_PAY_AMOUNT, goods.getPay_amount());
				cv.put(CLOUNM_NAME_DISPLAY_PRICE, goods.getDisplay_price());
				cv.put(CLOUNM_NAME_PAYMENT_ID, goods.getPayment_id());
				cv.put(CLOUNM_NAME_CURRENCY_NAME, goods.getCurrency_name());
				cv.put(CLOUNM_NAME_PRODUCT_ID, goods.getProduct_id());
				cv.put(CLOUNM_NAME_EXTRA, goods.getExtra());
				cv.put(CLOUNM_NAME_TOTAL_PAY, goods.getTotalPay());
				cv.put(CLOUNM_NAME_CHARGE_ID, goods.getChargeID());
				cv.put(CLOUNM_NAME_DOUBLE_INFO, goods.getDouble_info());
				cv.put(CLOUNM_NAME_PRODUCT_TIPS, goods.getProduct_tips());
				try {
					dbManager.synchronousInsert("token_list", cv);
				} catch (XinydDBException e) {
					XinydUtils.logE("token insert error."+e.getMessage());
					e.printStackTrace();
				}
			}
        }
	}
	
	/**
	 * Reads every row in table order; a row whose Goods fails isInitSuccess is left out, and a
	 * select error returns the list as built so far.
	 */
	public static ArrayList<Goods> getGoods(Activity activity){
		ArrayList<Goods> goods= new ArrayList<Goods>();
		XinydDBManager dbManager = XinydDBManager.getInstance(activity);
		Cursor cursor;
		try {
			cursor = dbManager.select("token_list",null, null, null);
			cursor.moveToFirst();
			for(int i = 0; i < cursor.getCount(); i++) {
				// Arguments must follow the Goods constructor's order: pay_amount and total_pay
				// are read as doubles, payment_id, product_id and charge_id as ints, and the rest
				// as strings.
				Goods temp = new Goods(
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_PRODUCT_CLASS)), 
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_PRODUCT_NAME)), 
		                cursor.getDouble(cursor.getColumnIndex(CLOUNM_NAME_PAY_AMOUNT)), 
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_DISPLAY_PRICE)), 
		                cursor.getInt(cursor.getColumnIndex(CLOUNM_NAME_PAYMENT_ID)), 
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_CURRENCY_NAME)), 
		                cursor.getInt(cursor.getColumnIndex(CLOUNM_NAME_PRODUCT_ID)), 
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_EXTRA)), 
		                cursor.getInt(cursor.getColumnIndex(CLOUNM_NAME_CHARGE_ID)),
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_DOUBLE_INFO)),
		                cursor.getString(cursor.getColumnIndex(CLOUNM_NAME_PRODUCT_TIPS)),
		                cursor.getDouble(cursor.getColumnIndex(CLOUNM_NAME_TOTAL_PAY)));
				if(temp.isInitSuccess()){
					goods.add(temp);
				}
				cursor.moveToNext();
			}
			return goods;
		} catch (XinydDBException e) {
			e.printStackTrace();
			return goods;
		}
	}
	
	/**
	 * Deletes every token_list row; the outer catch covers only the direct delete, and the posted
	 * delete logs its own error.
	 */
	public static void resetGoods(Activity activity){
	    final XinydDBManager manager = XinydDBManager.getInstance(activity);
	    try {
	    	int version = android.os.Build.VERSION.SDK_INT;
	        if(version < 11) {
	        	activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							manager.delete("token_list", null, null);
						} catch (XinydDBException e) {
							XinydUtils.logE("token reset error."+e.getMessage());
							e.printStackTrace();
						}
					}
				});
	        }else{
	        	manager.delete("token_list", null, null);
	        }
	    } catch (XinydDBException e) {
	        XinydUtils.logE("token reset error."+e.getMessage());
			e.printStackTrace();
	    }
	}
	
	/**
	 * REPLACE overwrites an existing row only when a unique constraint on versions conflicts, and
	 * otherwise adds one; the version is bound as a parameter, so quotes in it need no escaping.
	 */
	public static void setGoodsListVersion(Activity activity,final String version){
	    final XinydDBManager dbManager = XinydDBManager.getInstance(activity);
	    int tempVersion = android.os.Build.VERSION.SDK_INT;
        if(tempVersion < 11) {
        	activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dbManager.getDb().execSQL("REPLACE INTO versions (name, version) values (\'goodslist\', ?)", new Object[]{version});
				}
			});
        }else{
        	dbManager.getDb().execSQL("REPLACE INTO versions (name, version) values (\'goodslist\', ?)", new Object[]{version});
        }
		
	}
	
	public static String getGoodsListVersion(Activity activity){
		final XinydDBManager dbManager = XinydDBManager.getInstance(activity);
		Cursor cursor;
		try {
			// Any failure is caught, such as no goodslist row, where getString on the unmoved
			// cursor throws. The version is then reset to an empty string and empty is returned,
			// so an unknown version and an empty one look alike to callers.
			cursor = dbManager.select("versions", new String[]{"version"}, "name = 'goodslist'", null);
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndex("version"));
		} catch (Exception e) {
			XinydUtils.logE("getGoodsListVersionError:"+e.getMessage());
			if(Build.VERSION.SDK_INT<11){
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dbManager.getDb().execSQL("REPLACE INTO versions (name, version) values (\'goodslist\', \'\')");
					}
				});
			}else{
				dbManager.getDb().execSQL("REPLACE INTO versions (name, version) values (\'goodslist\', \'\')");
			}
			
			return "";
		}
	}
}
