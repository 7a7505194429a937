/*
 * Sends all database work through one lazily built instance that holds a single writable
 * SQLiteDatabase from XinydDBHelper. Every path locks on the helper and reopens the handle if it
 * was closed. It then wraps the statement in a transaction and marks the SQL object's result done
 * on success. insert, update, delete and selectAsync hand a prepared SQL to the ExecuteSQL
 * background task; the first three return at once, and selectAsync then polls the result. The
 * synchronous insert, replace and both select overloads run on the caller's thread and block it.
 */
package com.bravalio.platform.android.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.model.SQL;

import java.util.concurrent.Executors;

/*
 * 使用synchronized及AsyncTask进行同步,操作均在事务中执行
 * insert及select另有同步执行的方法，使用时请谨记不要在UI线程调用这些同步方法
 */
public class XinydDBManager {

	private XinydDBHelper helper = null;
	/**
	 * Set on the first getInstance call with no locking, so the Context given then is the one the
	 * helper keeps and later contexts are ignored.
	 */
	private static XinydDBManager instance = null;
	private static final String TAG = "XinydDBManager";
	private SQLiteDatabase db = null;

	private XinydDBManager(Context context){
		if(null == helper){
			helper = new XinydDBHelper(context);
		}
		db = helper.getWritableDatabase();
	}
	
	public static XinydDBManager getInstance(Context context){
		if(null == instance){
			instance = new XinydDBManager(context);
		}
		return instance;
	}
	
	/**
	 * 同步执行插入语句，该方法除非必要一般禁止调用
	 * @param tableName
	 * @param contentValues
	 * @throws XinydDBException
	 */
	public void synchronousInsert(String tableName, ContentValues contentValues) throws XinydDBException{
		// Locking on helper serializes this with the other methods and with ExecuteSQL, since they
		// all share db and may reassign it.
		synchronized(helper){
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			SQL sql = new SQL();
			sql.prepareForInsert(tableName, contentValues);
			if(!sql.isPrepared()){
				XinydUtils.logE("SQL is not prepared");
			}else {
				db.beginTransaction();
				try {
					db.insert(sql.getTableName(), null, sql.getContentValues());
					sql.getSqlResult().setDone(true);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					// Failures are only logged, so the caller cannot tell whether the row was
					// written; the transaction ends without being marked successful and is rolled
					// back.
					XinydUtils.logE("executeSQL error");
				} finally {
					db.endTransaction();
				}
			}
		}
	}
	
	/**
	 * insert 异步执行数据库插入,该方法内部使用AsyncTask
	 * @param tableName
	 * @param contentValues
	 * @throws XinydDBException
	 */
	public void insert(String tableName, ContentValues contentValues) throws XinydDBException{
		SQL sql = new SQL();
		sql.prepareForInsert(tableName, contentValues);
		if(Build.VERSION.SDK_INT < 11){
			new ExecuteSQL().execute(sql);
		} else {
			// Each call builds a new cached thread pool for its task; the method returns before
			// the row is written, and errors never reach the caller.
			new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(),sql);
		}
	}
	
	/**
	 * 异步执行数据库更新语句，该方法内部使用AsyncTask,更新不支持同步方法
	 * @param tableName
	 * @param contentValues
	 * @param whereClause
	 * @param whereArgs
	 * @throws XinydDBException
	 */
	public void update(String tableName, ContentValues contentValues, String whereClause,String[] whereArgs) throws XinydDBException{
		SQL sql = new SQL();
		sql.prepareForUpdate(tableName, contentValues, whereClause, whereArgs);
		if(Build.VERSION.SDK_INT<11){
			new ExecuteSQL().execute(sql);
		}else{
			new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
		}
	}
	
	/**
	 * 同步执行replace语句,该方法除非必要一般禁止调用,替换
	 * @param tableName
	 * @param contentValues
	 * @throws XinydDBException
	 */
	public void synchronousReplace(String tableName, ContentValues contentValues) throws XinydDBException{
		synchronized(helper){
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				// replace deletes any row that clashes on a UNIQUE or primary-key column and
				// inserts the new one; for example, a second user row with the same user_id
				// replaces the first.
				db.replace(tableName, null, contentValues);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// Unlike synchronousInsert, errors here are rethrown as XinydDBException carrying
				// the cause, after finally has rolled the transaction back.
				XinydDBException exception = new XinydDBException("executeSQL error");
				exception.setException(e);
				throw exception;
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 异步进行数据库删除操作，内部使用asynctask,删除不支持同步方法
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @throws XinydDBException
	 */
	public void delete(String tableName,String whereClause,String[] whereArgs)throws XinydDBException
	{
		SQL sql = new SQL();
		sql.prepareForDelete(tableName, whereClause, whereArgs);
		if(Build.VERSION.SDK_INT<11){
			new ExecuteSQL().execute(sql);
		}else{
			new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
		}
	}
	
	/**
	 * 同步执行select操作，该方法将阻塞后续代码，返回的cursor需自行关闭，需自行保证columns的正确性,目前columns没做非空校验
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @return
	 * @throws XinydDBException
	 */
	public Cursor select(String tableName,String []columns,String selection,String[] selectionArgs)throws XinydDBException
	{
		Cursor cursor = null;
		SQL sql = new SQL();
		sql.prepareForSelect(tableName, columns, selection, selectionArgs);
		synchronized(helper){
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			// An unprepared SQL is only logged, and the query below still runs with whatever the
			// SQL object holds.
			if(!sql.isPrepared()){
				XinydUtils.logE("SQL is not prepared");
			}
			db.beginTransaction();
			try {
				// The cursor is returned after this transaction has ended, and its rows are read
				// only when the caller moves it.
				cursor =db.query(sql.getTableName(),sql.getColumns(),sql.getSelection(),sql.getSelectionArgs(),null,null,null);
				sql.getSqlResult().setSelectResult(cursor);
				sql.getSqlResult().setDone(true);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				XinydDBException exception = new XinydDBException("executeSQL error");
				exception.setException(e);
				throw exception;
			} finally {
				db.endTransaction();
			}
		}
		return cursor;
	}
	
	/**
	 * Same as the four-argument select except that orderBy goes to query, for example "_id DESC";
	 * null leaves the row order to SQLite.
	 */
	public Cursor select(String tableName,String []columns,String selection,String[] selectionArgs,String orderBy)throws XinydDBException {
		Cursor cursor = null;
		SQL sql = new SQL();
		sql.prepareForSelect(tableName, columns, selection, selectionArgs);
		synchronized(helper){
			if(!db.isOpen()){
				db = helper.getWritableDatabase();
			}
			if(!sql.isPrepared()){
				XinydUtils.logE("SQL is not prepared");
			}
			db.beginTransaction();
			try {
				cursor =db.query(sql.getTableName(),sql.getColumns(),sql.getSelection(),sql.getSelectionArgs(),null,null,orderBy);
				sql.getSqlResult().setSelectResult(cursor);
				sql.getSqlResult().setDone(true);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				XinydDBException exception = new XinydDBException("executeSQL error");
				exception.setException(e);
				throw exception;
			} finally {
				db.endTransaction();
			}
		}
		return cursor;
	}
	
	/**
	 * 异步进行select操作，并轮询等待结果，超时则抛出异常
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @return
	 * @throws XinydDBException
	 */
	public Cursor selectAsync(String tableName,String []columns,String selection,String[] selectionArgs) throws XinydDBException
	{
		Cursor cursor = null;
		SQL sql = new SQL();
		sql.prepareForSelect(tableName, columns, selection, selectionArgs);
		if(Build.VERSION.SDK_INT<11){
			new ExecuteSQL().execute(sql);
		}else{
			new ExecuteSQL().executeOnExecutor(Executors.newCachedThreadPool(), sql);
		}
		
		// Polls at most 31 times, 100 ms apart, because i counts from 0 up to 31 before the loop
		// condition fails, so the caller blocks for about 3.1 s at most. A task that hit an
		// exception never sets done, so that case also ends in the time-out exception.
		int i = 0;
		while(!sql.getSqlResult().isDone() && i <=30){
			i++;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				XinydUtils.logE(e.getMessage());
			}
		}
		if(sql.getSqlResult().isDone()){
			cursor = sql.getSqlResult().getSelectResult();
		}else{
			throw new XinydDBException("select time out");
		}
		return cursor;
	}
	
	/**
	 * 打印数据库中所有表
	 */
	public void showAllTable(){
		XinydDebug.log(TAG, "准备打印数据库中所有表", XinydDebug.DebugFilter.COMMON_FILTER);
		Cursor cursor = null;
		try {
			// sqlite_master has one row per schema object, and the type = 'table' filter keeps
			// tables only, including SQLite's own sqlite_sequence made by AUTOINCREMENT.
			cursor = select("sqlite_master",new String[] { "name" }, "type=?",new String[] { "table" });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Names are logged under COMMON_FILTER, which is in XinydDebug's fixed
						// set, so they print whenever logging is on.
						XinydDebug.log(TAG,cursor.getString(cursor.getColumnIndex("name")),XinydDebug.DebugFilter.COMMON_FILTER);
					} while (cursor.moveToNext());
				}
				cursor.close();
			} else {
				XinydDebug.log(TAG, "show All table 执行失败", XinydDebug.DebugFilter.COMMON_FILTER);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SQLiteDatabase getDb(){
		return db;
	}
	
	private class ExecuteSQL extends AsyncTask<SQL, Void, Void>{
		@Override  
	    protected Void doInBackground(SQL... params){
			// The lock is taken on the background thread, so these tasks and the synchronous
			// methods run one at a time against the shared db.
			synchronized(helper){
				if(!db.isOpen()){
					db = helper.getWritableDatabase();
				}
				SQL sql = params[0];
				if(!sql.isPrepared()){
					XinydUtils.logE("SQL is not prepared");
				}
				db.beginTransaction();
				try {
					String type = sql.getType();
                    // The type string chooses the call. A null type throws on this switch and is
                    // logged by the catch below. An unknown type is logged, yet the empty
                    // transaction is still committed and done stays false.
                    switch (type) {
                    case "insert":
                        db.insert(sql.getTableName(), null, sql.getContentValues());
                        sql.getSqlResult().setDone(true);
                        break;
                    case "update":
                        db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                        sql.getSqlResult().setDone(true);
                        break;
                    case "select":
                        // The cursor is stored on the result for selectAsync to pick up; it is
                        // created on this thread but read on the polling thread.
                        sql.getSqlResult().setSelectResult(db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null));
                        sql.getSqlResult().setDone(true);
                        break;
                    case "delete":
                        db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                        sql.getSqlResult().setDone(true);
                        break;
                    default:
                        XinydUtils.logE("executeSQL type mismatch");
                        break;
                    }
					db.setTransactionSuccessful();
				} catch (Exception e) {
					XinydUtils.logE("executeSQL error");
				} finally {
					db.endTransaction();
				}
			}return null;
		}
	}
}
