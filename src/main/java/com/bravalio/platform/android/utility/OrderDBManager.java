/*
 * Reads and writes payment order rows in the pay_order table through XinydDBManager.getInstance,
 * turning each row into an Order and each Order back into column values. Deleting through the
 * public API is soft: it sets order_status to -1, and the three public lookups filter on
 * order_status > -1 so such rows vanish from their results. The private realGetOrderBySn ignores
 * that filter, so the update methods still find soft-deleted rows instead of inserting duplicates.
 * Every method returns early when XinydDebug.getDebugMode() is 3, and all of them log and swallow
 * exceptions rather than throwing; below API level 11, writes go through Activity.runOnUiThread.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.bravalio.platform.android.model.Order;

import java.util.ArrayList;

/**
 * 类描述：订单表操作类
 */
public class OrderDBManager{
	
	/**
	 * Column names of the order table, used both in WHERE clauses and as ContentValues keys, so
	 * each value must match the table's real column name exactly.
	 */
	public class OrderModel{
		public static final String USER_ID = "user_id";		
		public static final String ORDER_SN = "order_sn";	
		public static final String ORDER_STATUS = "order_status";	
		public static final String PRODUCT_ID = "product_id";	
		public static final String PURCHASE_DATA = "purchase_data";
		public static final String TRADE_SEQ = "trade_seq";	
		public static final String EXTRAS = "extras";		
	}
	
	/**
	 * Table used by every order method here; showTable instead prints whatever table name it is
	 * given.
	 */
	public static final String TABLE_ORDER = "pay_order";

	private static final String TAG = "OrderDBManager";
	/**
	 * 通过order_sn获取对应的订单
	 * @param context
	 * @param order_sn
	 * @return
	 */
	public static Order getOrderBySn(Context context, String order_sn){
		// Returns null without querying, the same result as invalid input or no match, so callers
		// cannot tell these cases apart.
		if(XinydDebug.getDebugMode() == 3){
			return null;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return null;
		}
		
		Order order = null;
		try{		
			XinydDBManager manager = XinydDBManager.getInstance(context);
			// The status filter hides soft-deleted rows: after deleteOrderBySn(ctx, "A1") sets
			// that row's status to -1, this lookup returns null even though the row is still
			// stored.
			Cursor cursor = manager.select(TABLE_ORDER, null, OrderModel.ORDER_SN+"=? and "+OrderModel.ORDER_STATUS+" >-1", new String[]{order_sn});
			if(cursor != null){
				// Only the first matching row is turned into an Order; any further rows with the
				// same order_sn are ignored.
				if(cursor.moveToFirst()){
					// getColumnIndex gives -1 for a column the table lacks, and reading index -1
					// throws, which the catch below turns into a null result.
					String user_id = cursor.getString(cursor.getColumnIndex(OrderModel.USER_ID));
					String trade_seq = cursor.getString(cursor.getColumnIndex(OrderModel.TRADE_SEQ));
					int product_id = cursor.getInt(cursor.getColumnIndex(OrderModel.PRODUCT_ID));
					String purchase_data = cursor.getString(cursor.getColumnIndex(OrderModel.PURCHASE_DATA));
					int order_status = cursor.getInt(cursor.getColumnIndex(OrderModel.ORDER_STATUS));
					String extras = cursor.getString(cursor.getColumnIndex(OrderModel.EXTRAS));
					order = new Order(user_id, order_sn, order_status, product_id, purchase_data, trade_seq, extras);
				}
				cursor.close();
			}else{
				XinydDebug.log(TAG,"cursor is null",6);
			}
		}catch(Exception e){
			XinydDebug.log(TAG,"getOrderBySn exception",6);
			e.printStackTrace();
			order = null;
		}
		return order;		
	}
	
	/**
	 * 获取所有订单
	 * @param context
	 * @return
	 */
	public static ArrayList<Order> getAllOrders(Context context){
		if(XinydDebug.getDebugMode() == 3){
			return null;
		}		
		if(context == null){
			XinydDebug.log(TAG,"params invalid",6);
			return null;
		}

		// Null is returned for invalid input, debug mode 3, a null cursor or an exception, while a
		// query with no matching rows yields an empty list.
		ArrayList<Order> orderList = null;
		try{	
			XinydDBManager manager = XinydDBManager.getInstance(context);
			orderList = new ArrayList<Order>();
			Cursor cursor = manager.select(TABLE_ORDER, null, OrderModel.ORDER_STATUS+" >-1", null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					// A do-while is used because moveToFirst has already placed the cursor on the
					// first row.
					do{
						String order_sn = cursor.getString(cursor.getColumnIndex(OrderModel.ORDER_SN));
						String user_id = cursor.getString(cursor.getColumnIndex(OrderModel.USER_ID));
						String trade_seq = cursor.getString(cursor.getColumnIndex(OrderModel.TRADE_SEQ));
						int product_id = cursor.getInt(cursor.getColumnIndex(OrderModel.PRODUCT_ID));
						String purchase_data = cursor.getString(cursor.getColumnIndex(OrderModel.PURCHASE_DATA));
						int order_status = cursor.getInt(cursor.getColumnIndex(OrderModel.ORDER_STATUS));
						String extras = cursor.getString(cursor.getColumnIndex(OrderModel.EXTRAS));
						
						Order order = new Order(user_id, order_sn, order_status, product_id, purchase_data, trade_seq, extras);
						orderList.add(order);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}else{
				XinydDebug.log(TAG,"cursor is null",6);
				orderList = null;
			}
		}catch(Exception e){
			XinydDebug.log(TAG,"getOrderBySn exception",6);
			e.printStackTrace();
			orderList = null;
		}
		return orderList;		
	}
	
	/**
	 * 通过uid获取对应的所有订单
	 * @param context
	 * @param uid
	 * @return
	 */
	public static ArrayList<Order> getOrderByUid(Context context, String uid){
		if(XinydDebug.getDebugMode() == 3){
			return null;
		}		
		if(context == null){
			XinydDebug.log(TAG,"params invalid",6);
			return null;
		}

		ArrayList<Order> orderList = null;
		try{	
			XinydDBManager manager = XinydDBManager.getInstance(context);
			orderList = new ArrayList<Order>();
			// Same soft-delete filter as getOrderBySn, narrowed to one user id bound as a
			// selection argument.
			Cursor cursor = manager.select(TABLE_ORDER, null, OrderModel.USER_ID+"=? and "+OrderModel.ORDER_STATUS+" >-1", new String[]{uid});
			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						String order_sn = cursor.getString(cursor.getColumnIndex(OrderModel.ORDER_SN));
						String trade_seq = cursor.getString(cursor.getColumnIndex(OrderModel.TRADE_SEQ));
						int product_id = cursor.getInt(cursor.getColumnIndex(OrderModel.PRODUCT_ID));
						String purchase_data = cursor.getString(cursor.getColumnIndex(OrderModel.PURCHASE_DATA));
						int order_status = cursor.getInt(cursor.getColumnIndex(OrderModel.ORDER_STATUS));
						String extras = cursor.getString(cursor.getColumnIndex(OrderModel.EXTRAS));
						
						// The uid argument is stored directly instead of reading user_id back,
						// since the WHERE clause only matches rows whose user_id equals it.
						Order order = new Order(uid, order_sn, order_status, product_id, purchase_data, trade_seq, extras);
						orderList.add(order);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
			else{
				XinydDebug.log(TAG,"cursor is null",6);
				orderList = null;
			}
		}catch(Exception e){
			XinydDebug.log(TAG,"getOrderBySn exception",6);
			e.printStackTrace();
			orderList = null;
		}
		return orderList;		
	}
	
	/**
	 * 通过order_sn删除对应的订单
	 * @param context
	 * @param order_sn
	 */
	public static void deleteOrderBySn(final Context context, final String order_sn){		
		if(XinydDebug.getDebugMode() == 3){
			return;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return;
		}
		try{		 
			final XinydDBManager manager = XinydDBManager.getInstance(context);		
			final ContentValues cv = new ContentValues();
			// soft delete: mark the order with status -1
			cv.put(OrderModel.ORDER_STATUS, -1);
			// Below API 11 the update is posted through runOnUiThread, which needs the Context to
			// be an Activity; any other Context throws ClassCastException, which the outer catch
			// logs. Errors inside the Runnable are dropped silently, and when the caller is not on
			// the UI thread the update runs later, so the log below may appear before the row
			// changes.
			if(Build.VERSION.SDK_INT<11){
				((Activity)context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							// No status filter here, so rows that are already soft-deleted are
							// simply set to -1 again.
							manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=? ", new String[]{order_sn});
						}catch(Exception e){}
					}
				});
			}else{
				manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=? ", new String[]{order_sn});
			}
			XinydDebug.log(TAG,"delete order:"+order_sn,6);
		}catch(Exception e){
			XinydDebug.log(TAG,"deleteOrderBySn with exception",6);
			e.printStackTrace();
		}
		
	}

	/**
	 * 更新订单
	 * @param context
	 * @param order
	 */
	public static void updateOrder(final Context context, final Order order){
		if(XinydDebug.getDebugMode() == 3){
			return;
		}		
		if(context == null || order == null || "".equals(order.getOrderSn())){
			XinydDebug.log(TAG,"params invalid",6);
			return;
		}
				
		try {	
		
			// Uses realGetOrderBySn so a soft-deleted row counts as existing: calling this with
			// status 0 for an order soft-deleted earlier updates that row and makes it visible
			// again instead of inserting a second row with the same order_sn.
			Order db_order = realGetOrderBySn(context, order.getOrderSn());
			final XinydDBManager manager = XinydDBManager.getInstance(context);
			// Insert branch writes every column, order_sn included.
			if(db_order == null){//if order not exist, insert for first
				final ContentValues cv = new ContentValues();
				cv.put(OrderModel.USER_ID, order.getUserId());
				cv.put(OrderModel.ORDER_SN, order.getOrderSn());
				cv.put(OrderModel.ORDER_STATUS, order.getOrderStatus());
				cv.put(OrderModel.PRODUCT_ID, order.getProductId());
				cv.put(OrderModel.PURCHASE_DATA, order.getPurchaseData());
				cv.put(OrderModel.TRADE_SEQ, order.getTradeseq());
				cv.put(OrderModel.EXTRAS, order.getExtra());
				// Same API-level split as in deleteOrderBySn, with the same Activity requirement
				// and silent errors inside the Runnable.
				if(Build.VERSION.SDK_INT<11){
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								manager.insert(TABLE_ORDER, cv);
							}catch(Exception e){}
						}
					});
				}else{
					manager.insert(TABLE_ORDER, cv);
				}
				
				XinydDebug.log(TAG,"updateOrder:insert order",6);
			}else{//if order exist, update					
				// order_sn is left out of the values because it is the key of the WHERE clause and
				// does not change.
				final ContentValues cv = new ContentValues();
				cv.put(OrderModel.USER_ID, order.getUserId());
				cv.put(OrderModel.ORDER_STATUS, order.getOrderStatus());
				cv.put(OrderModel.PRODUCT_ID, order.getProductId());
				cv.put(OrderModel.PURCHASE_DATA, order.getPurchaseData());
				cv.put(OrderModel.TRADE_SEQ, order.getTradeseq());
				cv.put(OrderModel.EXTRAS, order.getExtra());
				if(Build.VERSION.SDK_INT<11){
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order.getOrderSn()});
							}catch(Exception e){}
						}
					});
				}else{
					manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order.getOrderSn()});
				}
				
				
				XinydDebug.log(TAG,"updateOrder:update order",6);
			}
		} catch (Exception e) {
			XinydDebug.log(TAG,"update order exception",6);
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * 更新订单付费信息
	 * @param context
	 * @param order_sn
	 * @param extras
	 */
	public static void updateOrderExtras(final Context context, final String order_sn, String extras){
		if(XinydDebug.getDebugMode() == 3){
			return;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return;
		}
				
		try {	
		
			// The lookup sees soft-deleted rows too, so extras can still be changed on an order
			// hidden from the public lookups; only a missing row skips the write.
			Order db_order = realGetOrderBySn(context, order_sn);
			final XinydDBManager manager = XinydDBManager.getInstance(context);
			if(db_order == null ){//if order not exist, return
				XinydDebug.log(TAG,"no order exists",6);
			}else{//if order exist, update					
				final ContentValues cv = new ContentValues();
				// Only the extras column is written; all other columns keep their stored values.
				cv.put(OrderModel.EXTRAS, extras);
				if(Build.VERSION.SDK_INT<11){
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order_sn});
							}catch(Exception e){}
						}
					});
				}else{
					manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order_sn});
				}

				XinydDebug.log(TAG,"updateOrder:update order extras",6);
			}
		} catch (Exception e) {
			XinydDebug.log(TAG,"update order exception",6);
			e.printStackTrace();
		}		
	}
	
	/**
	 * update order status
	 * @param context
	 * @param order_sn
	 * @param status
	 * 
	 */
	public static void updateOrderStatus(final Context context, final String order_sn, int status){
		if(XinydDebug.getDebugMode() == 3){
			return;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return;
		}
				
		try {	
		
			Order db_order = realGetOrderBySn(context, order_sn);
			final XinydDBManager manager = XinydDBManager.getInstance(context);
			if(db_order == null ){//if order not exist, return
				XinydDebug.log(TAG,"no order exists",6);
			}else{//if order exist, update					
				final ContentValues cv = new ContentValues();
				// Passing -1 here has the same effect as deleteOrderBySn, hiding the row from
				// getOrderBySn, getAllOrders and getOrderByUid.
				cv.put(OrderModel.ORDER_STATUS, status);	
				if(Build.VERSION.SDK_INT<11){
					((Activity)context).runOnUiThread(new Runnable(){
						@Override
						public void run() {
							try{
								manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order_sn});
							}catch(Exception e){}
						}
					});
				}else{
					manager.update(TABLE_ORDER, cv, OrderModel.ORDER_SN+"=?", new String[]{order_sn});
				}
				XinydDebug.log(TAG,"updateOrder:update order status",6);
			}
		} catch (Exception e) {
			XinydDebug.log(TAG,"update order exception",6);
			e.printStackTrace();
		}		
	}
	
	/**
	 * 真实的删除订单
	 * @param context
	 * @param order_sn
	 */
	private static void realDeleteOrderBySn(final Context context, final String order_sn){
		if(XinydDebug.getDebugMode() == 3){
			return;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return;
		}

		try{			
			final XinydDBManager manager = XinydDBManager.getInstance(context);			
			if(Build.VERSION.SDK_INT<11){
				((Activity)context).runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
							// Exceptions thrown by the delete inside the Runnable are discarded
							// without logging.
							manager.delete(TABLE_ORDER, OrderModel.ORDER_SN+"=? ", new String[]{order_sn});
						}catch(Exception e){}
					}
				});
			}else{
				manager.delete(TABLE_ORDER, OrderModel.ORDER_SN+"=? ", new String[]{order_sn});
			}
			XinydDebug.log(TAG,"delete order:"+order_sn,6);
		}catch(Exception e){
			XinydDebug.log(TAG,"realDeleteOrderBySn with exception",6);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 通过order_sn获取对应的订单
	 * @param context
	 * @param order_sn
	 * @return
	 */
	private static Order realGetOrderBySn(Context context, String order_sn){
		if(XinydDebug.getDebugMode() == 3){
			return null;
		}		
		if(context == null || order_sn == null || "".equals(order_sn)){
			XinydDebug.log(TAG,"params invalid",6);
			return null;
		}
		
		Order order = null;
		try{		
			XinydDBManager manager = XinydDBManager.getInstance(context);
			// Matching on order_sn alone is what lets rows with status -1 be found.
			Cursor cursor = manager.select(TABLE_ORDER, null, OrderModel.ORDER_SN+"=? ", new String[]{order_sn});
			if(cursor != null){
				if(cursor.moveToFirst()){
					String user_id = cursor.getString(cursor.getColumnIndex(OrderModel.USER_ID));
					String trade_seq = cursor.getString(cursor.getColumnIndex(OrderModel.TRADE_SEQ));
					int product_id = cursor.getInt(cursor.getColumnIndex(OrderModel.PRODUCT_ID));
					String purchase_data = cursor.getString(cursor.getColumnIndex(OrderModel.PURCHASE_DATA));
					int order_status = cursor.getInt(cursor.getColumnIndex(OrderModel.ORDER_STATUS));
					String extras = cursor.getString(cursor.getColumnIndex(OrderModel.EXTRAS));

					
					order = new Order(user_id, order_sn, order_status, product_id, purchase_data, trade_seq, extras);
				}
				cursor.close();
			}else{
				XinydDebug.log(TAG,"cursor is null",6);
			}
		}catch(Exception e){
			XinydDebug.log(TAG,"realGetOrderBySn exception",6);
			e.printStackTrace();
			order = null;
		}
		return order;		
	}
	
	/**
	 * 打印出表项
	 * @param context
	 * @param tablename
	 */
	public static void showTable(Context context, String tablename){
		if(XinydDebug.getDebugMode() == 3){
			return;
		}	
		
		try{
			XinydDebug.log(TAG,"______准备打印表："+tablename+"内容______",6);
			XinydDBManager manager = XinydDBManager.getInstance(context);
			Cursor cursor = manager.select(tablename, null, null, null);
			if(cursor != null){
				// For an empty table moveToFirst fails, so only the start and end markers are
				// logged.
				if(cursor.moveToFirst()){
					int count = cursor.getColumnCount();
					do{
						String column_data = "";
						for(int i = 0;i<count;i++){
							// getString reads each column as text, so a row holding "u1", null and
							// 5 is logged as "u1|null|5|", because string concatenation turns a
							// null into "null".
							String data = cursor.getString(i);
							column_data = column_data+data+"|";
						}
						
						XinydDebug.log(TAG,"data："+column_data,6);
					}while(cursor.moveToNext());

				}
				XinydDebug.log(TAG,"______打印结束______",6);
				cursor.close();
			}else{
				XinydDebug.log(TAG,"______表项为空______",6);
			}
			
		}catch(Exception e){
			XinydDebug.log(TAG,"来自showTable的exception",6);
			e.printStackTrace();
		}
	}
	
	
}
