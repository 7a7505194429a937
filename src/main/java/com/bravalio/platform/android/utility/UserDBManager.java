/*
 * Stores login accounts in two database tables through XinydDBManager: the user table holds one
 * row per user id with session, current login type, visibility flag and last-login seconds, and
 * the tp_user table holds one row per user id and login type with that account's id and data.
 * insertUser and updateUser write both tables from a XinydUser. getAllUser and getUserById rebuild
 * XinydUser objects, and getAllUser attaches the current type's tp_user row through selectTpUser.
 * Every public method checks XinydDebug.getDebugMode() first and does nothing, or returns null or
 * false, when it is 3. On API levels below 11 the write methods post their database calls to the
 * UI thread of the Activity passed as context instead of running them directly.
 */
package com.bravalio.platform.android.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.model.XinydUser.XinydTpUser;

import java.util.ArrayList;
import java.util.Set;

/**
 * All members are static and the class keeps no state of its own, so each call fetches
 * XinydDBManager.getInstance(context) again.
 */
public class UserDBManager {
	private static final String TAG = "UserDBManager";
	/**
	 * Table holding one row per user id, read back by getAllUser and getUserById.
	 */
	public static final String TABLE_USER = "user";
	/**
	 * Table of linked accounts; every lookup, update and delete here matches rows by user_id, and
	 * all but deleteUser also match user_type.
	 */
	public static final String TABLE_TP_USER = "tp_user";

	//用户表
	public class UserModel{
		/**
		 * getUserById only finds rows whose is_visiable equals 1, and getAllUser sorts on
		 * last_login descending, so these two columns decide what callers see.
		 */
		public static final String USER_ID = "user_id";
		public static final String SESSION = "session";
		public static final String UNIQUE_FLAG = "unique_flag";
		public static final String CURRENT_USER_TYPE = "current_user_type";
		public static final String IS_VISIABLE = "is_visiable";
		public static final String LAST_LOGIN = "last_login";
	}
	
	//第三方账户表
	public class TpUserModel{
		/**
		 * user_type is written and matched as the decimal string of the type number, for example
		 * "2", paired with user_id as the row key.
		 */
		public static final String USER_ID = "user_id";
		public static final String USER_TYPE = "user_type";
		public static final String TP_USER_ID = "tp_user_id";
		public static final String TP_USER_DATA = "tp_user_data";
		public static final String RESERVE = "reserve";
	}
	
	/**
	 * Upserts a user. If getUserById finds the row, only its session and last_login are refreshed,
	 * plus the current type's tp_user row through updateUserTpAccount. Otherwise a full user row
	 * and one tp_user row per linked type are inserted. A null user or an empty user id is only
	 * logged.
	 */
	@SuppressLint("InlinedApi")
	public static void insertUser(final Context context, final XinydUser user){
		if(3 != XinydDebug.getDebugMode()){
			if(user != null && !user.getUserId().equals("")){
				// getUserById matches only visible rows, so a stored row whose is_visiable is not
				// 1 sends the call down the insert branch.
				final XinydUser db_user = getUserById(context, user.getUserId());
				if(db_user != null){
					//用户已经存在，执行数据库用户更新操作
					XinydDebug.log(TAG, "\u63d2\u5165\u7528\u6237\u5df2\u7ecf\u5b58\u5728\uff0c\u6267\u884c\u6570\u636e\u5e93\u7528\u6237\u66f4\u65b0\u64cd\u4f5c", Log.ERROR);
					
					try {
						final XinydDBManager manager = XinydDBManager.getInstance(context);
						final ContentValues user_contentValues = new ContentValues();
						user_contentValues.put("session", user.getSession().toString());
						// Example: 1700000000123 ms divided by 1000 is stored as the string
						// "1700000000"; the remainder is dropped by integer division.
						user_contentValues.put(UserModel.LAST_LOGIN, String.valueOf(System.currentTimeMillis()/1000));	//毫秒转换为秒级时间戳
						
						
						// Below API 11 the update runs later on the Activity's UI thread, so
						// context must be an Activity there; exceptions thrown inside the Runnable
						// are caught and not logged.
						if(android.os.Build.VERSION.SDK_INT < 11){
							((Activity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try {
										manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{user.getUserId()});
									}catch (Exception e) {
										
									}
								}
							});
						}else{
							manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{user.getUserId()});
						}
						// Type 0 has no tp_user row to refresh; any other current type has its row
						// updated, or inserted if absent, by updateUserTpAccount.
						if(user.getUserType() != 0){

							updateUserTpAccount(context, user.getUserId(), String.valueOf(user.getUserType()), user.getTpUser(user.getUserType()));
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}else{
					//用户尚未存在，执行数据库用户插入操作
					XinydDebug.log(TAG, "\u6267\u884c\u6570\u636e\u5e93\u7528\u6237\u63d2\u5165\u64cd\u4f5c", Log.ERROR);
					
					try {

						final XinydDBManager manager = XinydDBManager.getInstance(context);
						final ContentValues user_contentValues = new ContentValues();
						user_contentValues.put(UserModel.USER_ID, user.getUserId());
						user_contentValues.put(UserModel.SESSION, user.getSession().toString());
						// Every write of unique_flag in this class stores an empty string.
						user_contentValues.put(UserModel.UNIQUE_FLAG, "");
						user_contentValues.put(UserModel.CURRENT_USER_TYPE, user.getUserType());
						user_contentValues.put(UserModel.IS_VISIABLE, user.getVisiable());
						user_contentValues.put(UserModel.LAST_LOGIN, String.valueOf(System.currentTimeMillis()/1000));	//毫秒转换为秒级时间戳
						
						if(android.os.Build.VERSION.SDK_INT < 11){
							((Activity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try{
										manager.insert(TABLE_USER, user_contentValues);
						            }catch(Exception e){
						            	
						            }
								}
							});
						}else{
							manager.insert(TABLE_USER, user_contentValues);
						}
						
						
						XinydUtils.logE("insert tp user");
						// Each linked type gets its own tp_user row keyed by user id and type; a
						// null or empty set inserts only the user row.
						final Set<Integer> tp_set = user.getTpAccount();
						if(tp_set != null && tp_set.size()> 0){
							for(Integer user_type : tp_set){
								final ContentValues tp_user_contentValues = new ContentValues();
								tp_user_contentValues.put(TpUserModel.USER_ID, user.getUserId());
								tp_user_contentValues.put(TpUserModel.USER_TYPE, user_type);
								// getTpUser must return an entry for each type in the set; a null
								// one throws, ends the loop and is logged by the outer catch,
								// leaving rows already inserted in place.
								tp_user_contentValues.put(TpUserModel.TP_USER_ID, user.getTpUser(user_type).getTpUserId());
								tp_user_contentValues.put(TpUserModel.TP_USER_DATA, user.getTpUser(user_type).getTpData());
								tp_user_contentValues.put(TpUserModel.RESERVE, "");
								
								if(android.os.Build.VERSION.SDK_INT < 11){
									((Activity)context).runOnUiThread(new Runnable(){
										@Override
										public void run() {
											try{
												manager.insert(TABLE_TP_USER, tp_user_contentValues);
								            }catch(Exception e){
								            	
								            }
										}
									});
								}else{
									manager.insert(TABLE_TP_USER, tp_user_contentValues);
								}
								
							}
						}
					} catch (Exception e) {
						XinydDebug.log(TAG, "\u6765\u81eainsertUser\u7684exception", Log.ERROR);
						
						e.printStackTrace();
					}
				}
			}else {
				XinydDebug.log(TAG, "\u63d2\u5165\u7528\u6237\u4e3a\u7a7a\u6216\u8005\u7528\u6237uid\u4e0d\u5b58\u5728\uff0c\u63d2\u5165\u64cd\u4f5c\u8fd4\u56de", Log.ERROR);
			}
		}
	}
	
	
	/**
	 * Overwrites every user column for this id, resetting unique_flag to empty and last_login to
	 * now, then updates the tp_user row of each linked type. It only updates, so a missing user
	 * row or a type without a tp_user row is not created, unlike insertUser and
	 * updateUserTpAccount.
	 */
	public static void updateUser(final Context context, final XinydUser user){
		if(3 != XinydDebug.getDebugMode()){
			if(user != null && !user.getUserId().equals("")){
				XinydDebug.log(TAG, "\u6267\u884c\u6570\u636e\u5e93\u7528\u6237\u66f4\u65b0\u64cd\u4f5c", Log.ERROR);
				
				try {
					
					final XinydDBManager manager = XinydDBManager.getInstance(context);
					final ContentValues user_contentValues = new ContentValues();
					user_contentValues.put(UserModel.USER_ID, user.getUserId());
					user_contentValues.put(UserModel.SESSION, user.getSession().toString());
					user_contentValues.put(UserModel.UNIQUE_FLAG, "");
					user_contentValues.put(UserModel.CURRENT_USER_TYPE, user.getUserType());
					// Here the visibility value is stored as its string form, while insertUser
					// puts the value itself.
					user_contentValues.put(UserModel.IS_VISIABLE, String.valueOf(user.getVisiable()));
					user_contentValues.put(UserModel.LAST_LOGIN, String.valueOf(System.currentTimeMillis()/1000));	//毫秒转换为秒级时间戳
					
					
					if(android.os.Build.VERSION.SDK_INT < 11){
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								try {
									manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{user.getUserId()});
								}catch (Exception e) {
									
								}
							}
						});
					}else{
						
						manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{user.getUserId()});
					}

					Set<Integer> tp_set = user.getTpAccount();
					if(tp_set != null && tp_set.size()> 0){
						for(Integer i: tp_set){
							final ContentValues tp_user_contentValues = new ContentValues();
							final XinydTpUser tp_user = user.getTpUser(i);
							tp_user_contentValues.put(TpUserModel.TP_USER_ID, tp_user.getTpUserId());
							tp_user_contentValues.put(TpUserModel.TP_USER_DATA, tp_user.getTpData());
							tp_user_contentValues.put(TpUserModel.RESERVE, "");
							// The anonymous Runnable needs a final copy of the type string; the
							// direct branch below converts i in place instead.
							final String userType = String.valueOf(i);
							
							if(android.os.Build.VERSION.SDK_INT < 11){
								((Activity)context).runOnUiThread(new Runnable(){
									@Override
									public void run() {
										try{
											// The selection binds user id and type as two
											// arguments, so only the row for this exact pair is
											// changed.
											manager.update(TABLE_TP_USER, tp_user_contentValues, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
									    				new String[]{user.getUserId(), userType});
						                }catch(Exception e){
						                	
						                }
									}
								});
							}else{
								manager.update(TABLE_TP_USER, tp_user_contentValues, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
					    				new String[]{user.getUserId(), String.valueOf(i)});
							}
							
						}
					}
				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81eaupdateUser\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "\u66f4\u65b0\u7528\u6237\u4e3a\u7a7a\u6216\u8005\u7528\u6237uid\u4e0d\u5b58\u5728\uff0c\u66f4\u65b0\u64cd\u4f5c\u8fd4\u56de", Log.ERROR);
			}
		}
	}
	
	
	/**
	 * Deletes the user row and all tp_user rows for uid. Both tables name their id column user_id,
	 * which is why the UserModel constant also works for tp_user.
	 */
	@SuppressLint("InlinedApi")
	public static void deleteUser(final Context context, final String uid){
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){
				XinydDebug.log(TAG, "\u5f00\u59cb\u5220\u9664\u7528\u6237\u4fe1\u606f(\u66f4\u65b0\u53ef\u89c1flg)", Log.ERROR);
				
				
				try {
					final XinydDBManager manager = XinydDBManager.getInstance(context);
					
					// On the UI-thread path both deletes share one try block, so if the first
					// throws, the second is skipped.
					if(android.os.Build.VERSION.SDK_INT < 11){
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								try {
									manager.delete(TABLE_USER, UserModel.USER_ID + "=? ", new String[]{uid});
									manager.delete(TABLE_TP_USER, UserModel.USER_ID + "=? ", new String[]{uid});
								} catch (Exception e) {
				
								}
							}
						});
					}else{
						manager.delete(TABLE_USER, UserModel.USER_ID + "=? ", new String[]{uid});
			            manager.delete(TABLE_TP_USER, UserModel.USER_ID + "=? ", new String[]{uid});
					}

				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81eadeleteUser\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "uid \u4e3anull\u6216\u7a7a\uff0c\u5220\u9664\u64cd\u4f5c\u4e0d\u6267\u884c", Log.ERROR);
			}
		}
	}
	
	/**
	 * Returns all stored users, newest last_login first, without filtering on is_visiable. Gives
	 * an empty list when the table has no rows, and null when the debug mode is 3, the cursor is
	 * null or an exception occurs.
	 */
	public static ArrayList<XinydUser> getAllUser(Context context){
		if(3 != XinydDebug.getDebugMode()){
			XinydDebug.log(TAG, "\u83b7\u53d6\u6240\u6709\u7684\u7528\u6237", Log.ERROR);
			
			try {
				XinydDBManager manager = XinydDBManager.getInstance(context);
				ArrayList<XinydUser> user_list = new ArrayList<XinydUser>();
				// The only ordering is last_login descending; updateLastLogin and the insert and
				// update methods move a user to the front by writing the current seconds.
				Cursor cursor = manager.select(TABLE_USER, null, null, null, UserModel.LAST_LOGIN + " DESC");
				if(cursor != null){
					if(cursor.moveToFirst())
					{
						do{
							XinydDebug.log(TAG, "CREATE user ENTITY from db", Log.ERROR);
							XinydUser user = new XinydUser();
							user.setUserId(cursor.getString(cursor.getColumnIndex(UserModel.USER_ID)));
							user.setUserType(cursor.getInt(cursor.getColumnIndex(UserModel.CURRENT_USER_TYPE)));
							user.setSession(user.new UserSession(cursor.getString(cursor.getColumnIndex(UserModel.SESSION))));
							user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(UserModel.LAST_LOGIN)));
							// Only the tp_user row for the current type is loaded here; rows for
							// other linked types stay unread.
							if(user.getUserType() != 0)
							{
								XinydTpUser tp_user = selectTpUser(context, user.getUserId(), String.valueOf(user.getUserType()), user);
								user.addTpUser(user.getUserType(), tp_user);
							}
							
							//类型1和2的用户必须有对应的第三方账户id才算有效账户
							switch (user.getUserType()) {
								case 1:
								case 2:
									if(user.getTpUser(user.getUserType()) != null
								    	&& !TextUtils.isEmpty(user.getTpUser(user.getUserType()).getTpUserId())){
										user_list.add(user);
									}
									break;
								// Type 0 and every type other than 1 and 2 are kept without
								// looking at tp_user.
								default:
						    		user_list.add(user);
						    		break;
							}

						}while (cursor.moveToNext());
					}else{
						XinydDebug.log(TAG, "\u67e5\u8be2\u7ed3\u679ccursor\u4e3aempty", Log.ERROR);
					}
					cursor.close();
					XinydUtils.logE("user_list size:" + user_list.size());
					return user_list;
				}else {
					XinydDebug.log(TAG, "\u67e5\u8be2\u7ed3\u679ccursor\u4e3anull", Log.ERROR);
				}
			} catch (Exception e) {
				XinydDebug.log(TAG, "\u6765\u81eagetAllUsers\u7684exception", Log.ERROR);
				
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns the user with this id only when is_visiable equals 1, bound as the string "1"; the
	 * first matching row wins. Linked accounts are not loaded. Returns null when there is no
	 * match, when uid is null or empty, when the debug mode is 3, or on an exception.
	 */
	public static XinydUser getUserById(Context context, String uid){
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){
				XinydDebug.log(TAG, "\u83b7\u53d6\u7528\u6237:uid=" + uid, Log.ERROR);
				
				try {
					XinydDBManager manager = XinydDBManager.getInstance(context);
					Cursor cursor = manager.select(TABLE_USER, null, UserModel.IS_VISIABLE + "=? and " + UserModel.USER_ID + "=?",
		    				new String[]{String.valueOf(1),  uid});
					if(cursor != null && cursor.moveToFirst()){
						XinydUser user = new XinydUser();
						user.setUserId(cursor.getString(cursor.getColumnIndex(UserModel.USER_ID)));
						user.setUserType(cursor.getInt(cursor.getColumnIndex(UserModel.CURRENT_USER_TYPE)));
						user.setSession(user.new UserSession(cursor.getString(cursor.getColumnIndex(UserModel.SESSION))));
						user.setLastLoginTime(cursor.getLong(cursor.getColumnIndex(UserModel.LAST_LOGIN)));
						
						cursor.close();
						return user;
					}
				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81eagetUserById\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "uid \u4e3anull\u6216\u7a7a\uff0c\u8fd4\u56de\u4e3anull", Log.ERROR);
			}
		}
		return null;
	}
	
	/**
	 * Writes only the session column. last_login is left unchanged, so the user's place in the
	 * getAllUser order does not move.
	 */
	@SuppressLint("InlinedApi")
	public static void updateUserSession(final Context context, final String uid, final String session){
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){

				XinydDebug.log(TAG, "\u6267\u884c\u6570\u636e\u5e93user session\u66f4\u65b0\u64cd\u4f5c", Log.ERROR);
				
				try {
					final XinydDBManager manager = XinydDBManager.getInstance(context);
					final ContentValues user_contentValues = new ContentValues();
					user_contentValues.put(UserModel.SESSION, session);
					
					
					if(android.os.Build.VERSION.SDK_INT < 11){
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								try {
									manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{uid});
								}catch (Exception e) {
									
								}
							}
						});
					}else{
						
						manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{uid});
					}
				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81eaupdateUserSession\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "\u7528\u6237uid\u4e0d\u5b58\u5728\uff0c\u66f4\u65b0\u64cd\u4f5c\u8fd4\u56de", Log.ERROR);
			}
		}
	}
	
	
	
	
	/**
	 * Updates or inserts the tp_user row for this uid and type. tp_user must be non-null, because
	 * both branches read it inside their try block and a null ends in the logged exception with
	 * nothing written.
	 */
	public static void updateUserTpAccount(final Context context, final String uid, final String user_type, final XinydTpUser tp_user){
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){
				
				XinydDebug.log(TAG, "\u6267\u884c\u6570\u636e\u5e93\u7b2c\u4e09\u65b9\u8d26\u6237\u6dfb\u52a0\u64cd\u4f5c", Log.ERROR);
				
				// This checks for a tp_user row under the uid with this type; a type not yet
				// stored is inserted.
				if(hasTpAccount(context, uid, user_type)){						//存在则更新
					
					XinydDebug.log(TAG, "\u8be5\u7528\u6237\u5bf9\u5e94\u7684\u5f53\u524d\u7b2c\u4e09\u65b9\u8eab\u4efd\u5b58\u5728", Log.ERROR);
					
					try {
						final XinydDBManager manager = XinydDBManager.getInstance(context);
						final ContentValues tp_user_contentValues = new ContentValues();
						tp_user_contentValues.put(TpUserModel.TP_USER_ID, tp_user.getTpUserId());
						tp_user_contentValues.put(TpUserModel.TP_USER_DATA, tp_user.getTpData());
						tp_user_contentValues.put(TpUserModel.RESERVE, "");
						

						if(android.os.Build.VERSION.SDK_INT < 11){
							((Activity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try{
										manager.update(TABLE_TP_USER, tp_user_contentValues, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
								    				new String[]{uid, user_type});
						            }catch(Exception e){
						            	
						            }
								}
							});
						}else{
							manager.update(TABLE_TP_USER, tp_user_contentValues, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
				    				new String[]{uid, user_type});
						}
					} catch (Exception e) {
						XinydDebug.log(TAG, "\u6765\u81eaaddUserTpAccount\u7684exception", Log.ERROR);
						
						e.printStackTrace();
					}
				}else{

					XinydDebug.log(TAG, "\u8be5\u7528\u6237\u5bf9\u5e94\u7684\u5f53\u524d\u7b2c\u4e09\u65b9\u8eab\u4efd\u4e0d\u5b58\u5728", Log.ERROR);
					
					try {
						final XinydDBManager manager = XinydDBManager.getInstance(context);
						final ContentValues tp_user_contentValues = new ContentValues();
						tp_user_contentValues.put(TpUserModel.USER_ID, uid);
						// user_type arrives as a string, for example "2" from String.valueOf(2),
						// and is used both as the stored value and as the selection argument in
						// hasTpAccount.
						tp_user_contentValues.put(TpUserModel.USER_TYPE, user_type);
						tp_user_contentValues.put(TpUserModel.TP_USER_ID, tp_user.getTpUserId());
						tp_user_contentValues.put(TpUserModel.TP_USER_DATA, tp_user.getTpData());
						tp_user_contentValues.put(TpUserModel.RESERVE, "");

						if(android.os.Build.VERSION.SDK_INT < 11){
							((Activity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									try{
										manager.insert(TABLE_TP_USER, tp_user_contentValues);
						            }catch(Exception e){
						            	
						            }
								}
							});
						}else{
							manager.insert(TABLE_TP_USER, tp_user_contentValues);
						}
					} catch (Exception e) {
						XinydDebug.log(TAG, "\u6765\u81eaaddUserTpAccount\u7684exception", Log.ERROR);
						
						e.printStackTrace();
					}
				}
			}else{
				XinydDebug.log(TAG, "\u7528\u6237uid\u4e3a\u7a7a\u6216\u8005\u7528\u6237uid\u4e0d\u5b58\u5728\uff0c\u66f4\u65b0\u64cd\u4f5c\u8fd4\u56de", Log.ERROR);
			}
		}
	}
	
	
	//更新用户最后登录时间，用户列表按该时间排序
	public static void updateLastLogin(final Context context, final String uid){
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){
				
				XinydDebug.log(TAG, "\u6267\u884c\u6570\u636e\u5e93\u7528\u6237\u6700\u540e\u767b\u5f55\u66f4\u65b0\u64cd\u4f5c", Log.ERROR);
				
				try {
					final XinydDBManager manager = XinydDBManager.getInstance(context);
					final ContentValues user_contentValues = new ContentValues();
					// This method stores the seconds as a long, while the other writers put the
					// same value as a string.
					user_contentValues.put(UserModel.LAST_LOGIN, System.currentTimeMillis()/1000);	//毫秒转换为秒级时间戳
					
					
					if(android.os.Build.VERSION.SDK_INT < 11){
						((Activity)context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
								try {
									manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{uid});
								}catch (Exception e) {
									
								}
							}
						});
					}else{
						manager.update(TABLE_USER, user_contentValues, UserModel.USER_ID + "=?", new String[]{uid});
					}
				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81eaupdateLastLogin\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "\u7528\u6237uid\u4e3a\u7a7a\u6216\u8005\u7528\u6237uid\u4e0d\u5b58\u5728\uff0c\u66f4\u65b0\u64cd\u4f5c\u8fd4\u56de", Log.ERROR);
			}
		}
	}
	
	
	
	
	
	private static void deleteTable(Context context, String table){
		if(3 == XinydDebug.getDebugMode()){
			
		}
	}
	
	
	/**
	 * Reads the first tp_user row for uid and type into a new XinydTpUser. user must be non-null
	 * because XinydTpUser is an inner class built with user.new. The result is not attached to
	 * user; getAllUser does that with addTpUser. Returns null when no row matches or on an
	 * exception.
	 */
	public static XinydTpUser selectTpUser(Context context, String uid, String user_type, XinydUser user){
		if(3 != XinydDebug.getDebugMode()){
			XinydTpUser tpUser = null;
			if(user != null && uid != null && !"".equals(uid)){
				XinydDebug.log(TAG, "\u83b7\u53d6\u7528\u6237\u7b2c\u4e09\u65b9\u8eab\u4efd:uid=" + uid, Log.ERROR);
				
				try {
					XinydDBManager manager = XinydDBManager.getInstance(context);
					Cursor cursor = manager.select(TABLE_TP_USER, null, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
		    				new String[]{uid,  user_type});
					if(cursor != null && cursor.moveToFirst()){
						String tp_user_id = cursor.getString(cursor.getColumnIndex(TpUserModel.TP_USER_ID));
						String tp_user_data = cursor.getString(cursor.getColumnIndex(TpUserModel.TP_USER_DATA));
						
						cursor.close();
						return tpUser = user.new XinydTpUser(tp_user_id, tp_user_data);
					}
				} catch (Exception e) {
					XinydDebug.log(TAG, "\u6765\u81easelectTpUser\u7684exception", Log.ERROR);
					
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "uid \u4e3anull\u6216\u7a7a\uff0c\u8fd4\u56de\u4e3anull", Log.ERROR);
			}
		}
		return null;
	}
	

	
	//数据库查询并打印
	public static void showTable(Context context, String tablename){
		// Logs each row of the named table, or a notice when the cursor is null. No ordering is
		// requested, so rows come in whatever order the query returns.
		if(3 != XinydDebug.getDebugMode()){
			try {
				XinydDebug.log(TAG, "______\u51c6\u5907\u6253\u5370\u8868\uff1a" + tablename + "\u5185\u5bb9______", Log.ERROR);
				
	
				Cursor cursor = XinydDBManager.getInstance(context).select(tablename, null,  null, null);
				
				
				//取查询结果  
				if(cursor != null)
				{
					if(cursor.moveToFirst()){
						int columnCount = cursor.getColumnCount();
						do{
							String data = "";
							for(int i = 0; i < columnCount; i++){
								String tmp = cursor.getString(i);
								// Each cell is followed by "|", so a row with cells "7" and "abc"
								// logs as data: 7|abc|.
								data = data + tmp + "|";
							}
							XinydDebug.log(TAG, "data\uff1a" + data, Log.ERROR);
						}while (cursor.moveToNext());
					}
								
					XinydDebug.log(TAG, "______\u6253\u5370\u7ed3\u675f______", Log.ERROR);
					cursor.close();
				}else {
					XinydDebug.log(TAG, "______\u8868\u9879\u4e3a\u7a7a______", Log.ERROR);
				}
			} catch (Exception e) {
				XinydDebug.log(TAG, "\u6765\u81eashowTable\u7684exception", Log.ERROR);
				
				e.printStackTrace();
			}
		}
	}
	
	//根据传入的用户uid查询是否存在对应的第三方账户
	public static boolean hasTpAccount(Context context, String uid, String user_type){
		// Returns true only when a tp_user row matches both uid and type. Returns false when the
		// debug mode is 3, when uid is null or empty, when no row exists, or on any exception.
		if(3 != XinydDebug.getDebugMode()){
			if(uid != null && !"".equals(uid)){
				XinydDebug.log(TAG, "\u83b7\u53d6\u7528\u6237\u7b2c\u4e09\u65b9\u8eab\u4efd:uid=" + uid, Log.ERROR);
				
				try {
					XinydDBManager manager = XinydDBManager.getInstance(context);
					Cursor cursor = manager.select(TABLE_TP_USER, null, TpUserModel.USER_ID + "=? and " + TpUserModel.USER_TYPE + "=?",
		    				new String[]{uid, user_type});
					if(cursor != null && cursor.moveToFirst()){
						cursor.close();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				XinydDebug.log(TAG, "uid \u4e3anull\u6216\u7a7a\uff0c\u8fd4\u56de\u4e3anull", Log.ERROR);
			}
		}
		return false;
	}
	
}
