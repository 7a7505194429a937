/*
 * Creates and migrates the app's local SQLite file through SQLiteOpenHelper: a new file gets every
 * table at version 7 in onCreate, while an existing file runs only the onUpgrade steps whose
 * version range it crosses. Which tables onCreate makes depends on XinydDebug's mode at that
 * moment. The schemas in onCreate and in the upgrade steps are written twice by hand, so a column
 * change must be made in both places.
 */
package com.bravalio.platform.android.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XinydDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, with the stored
	 * version as oldVersion, so each new table needs both an upgrade step and a line in onCreate.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String DATABASE_NAME = "Xinyd.db";
	private static final String TAG = "XinydDBHelper";

	public XinydDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file does not yet exist, so the debug mode must be set
		// before the first database open; a file created in USER_DB_CLOSE mode gets no tables
		// here, and later opens at the same version do not call this again.
		if(XinydDebug.DebugMode.DEBUG_MODE_USER_DB_CLOSE != XinydDebug.getDebugMode()) {
			XinydDebug.log(TAG, "创建用户表",XinydDebug.DebugFilter.DATABASE);
			// user_id is UNIQUE here and in tp_user, so a plain insert of a second row with the
			// same user_id fails, while replace deletes the old row and writes the new one.
			db.execSQL("CREATE TABLE IF NOT EXISTS user("
					   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				       + "user_id TEXT UNIQUE," +
					   "session TEXT," +
					   "unique_flag TEXT," +
					   "current_user_type INTEGER," +
					   "is_visiable INTEGER," +
					   "last_login INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tp_user("
					   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					   + "user_id TEXT UNIQUE," +
					   "user_type INTEGER," +
					   "tp_user_id TEXT," +
					   "tp_user_data TEXT," +
					   "reserve TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS pay_order("
					   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			 		   + "user_id TEXT ,"
					   + "order_sn TEXT UNIQUE,"
			 		   + "order_status INTEGER,"
					   + "product_id INTEGER,"
			 		   + "purchase_data TEXT,"
					   + "trade_seq TEXT,"
			 		   + "extras TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS extra_order("
					   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					   + "order_sn TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS versions("
					   + "name TEXT PRIMARY KEY,"
					   + "version TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS token_list("
					   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					   + "product_class TEXT,"
					   + "product_name TEXT,"
					   + "pay_amount DOUBLE,"
					   + "display_price TEXT,"
					   + "payment_id INTEGER,"
					   + "currency_name TEXT,"
					   + "product_id INTEGER,"
					   + "extra TEXT,"
					   + "total_pay DOUBLE,"
					   + "charge_id INTEGER,"
					   + "double_info TEXT,"
					   + "product_tips TEXT)");
			db.execSQL("CREATE TABLE IF NOT EXISTS amazon_order("
					   + "receipt_id TEXT PRIMARY KEY NOT NULL,"
					   + "user_id TEXT NOT NULL,"
					   + "market_place TEXT,"
					   + "order_sn TEXT,"
					   + "status INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS time_record("
					   + "name TEXT PRIMARY KEY NOT NULL,"
					   + "time TEXT NOT NULL)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps are separate ifs, not else-ifs, so an old file runs every later step in order:
		// from version 1 to 7 all four blocks run, while from 4 to 7 only the version 5 and 6
		// blocks run. No step creates user, tp_user, pay_order or extra_order.
		if(oldVersion==1&&newVersion>1){
			try{
				db.execSQL("CREATE TABLE IF NOT EXISTS versions("
						   + "name TEXT PRIMARY KEY,"
						   + "version TEXT)");
	            db.execSQL("CREATE TABLE IF NOT EXISTS token_list("
						   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						   + "product_class TEXT,"
						   + "product_name TEXT,"
						   + "pay_amount DOUBLE,"
						   + "display_price TEXT,"
						   + "payment_id INTEGER,"
						   + "currency_name TEXT,"
						   + "product_id INTEGER,"
						   + "extra TEXT,"
						   + "total_pay DOUBLE,"
						   + "charge_id INTEGER,"
						   + "double_info TEXT,"
						   + "product_tips TEXT)");
			}catch(Exception e){
				
			}
	     }
		if(oldVersion<=2&&newVersion>2){
			try{
				// Dropping and recreating discards every stored token_list row; DROP has no IF
				// EXISTS, so an absent table throws here and the empty catch also skips the CREATE
				// below.
				db.execSQL("DROP TABLE token_list;");
				db.execSQL("CREATE TABLE IF NOT EXISTS token_list("
						   + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						   + "product_class TEXT,"
						   + "product_name TEXT,"
						   + "pay_amount DOUBLE,"
						   + "display_price TEXT,"
						   + "payment_id INTEGER,"
						   + "currency_name TEXT,"
						   + "product_id INTEGER,"
						   + "extra TEXT,"
						   + "total_pay DOUBLE,"
						   + "charge_id INTEGER,"
						   + "double_info TEXT,"
						   + "product_tips TEXT)");
			}catch(Exception e){
				
			}
		}
		if(oldVersion<=5&&newVersion>5) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS amazon_order("
						+ "receipt_id TEXT PRIMARY KEY NOT NULL,"
						+ "user_id TEXT NOT NULL,"
						+ "market_place TEXT,"
						+ "order_sn TEXT,"
						+ "status INTEGER)");
			} catch (Exception e) {
				
			}
		}
		if(oldVersion<=6&&newVersion>6) {
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS time_record("
						+ "name TEXT PRIMARY KEY NOT NULL,"
						+ "time TEXT NOT NULL)");
			} catch (Exception e) {
				
			}
		}
	}
}
