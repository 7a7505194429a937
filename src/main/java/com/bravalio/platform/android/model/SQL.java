/*
 * Holds one SQLite statement at a time, set up by one of four prepare calls and rendered as SQL
 * text by toString. Each prepare call first clears every field. It then stores the table and the
 * inputs for that statement type, attaches a fresh SQLResult and runs checkParams. checkParams
 * throws XinydDBException and leaves isPrepared false when the inputs are incomplete. The getters
 * expose the raw parts (table, values, condition and arguments) next to the text form, and a
 * second prepare call on the same object discards everything from the first.
 */
package com.bravalio.platform.android.model;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.bravalio.platform.android.exception.XinydDBException;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.Map;
import java.util.Set;

public final class SQL {

    /**
     * Type tags stored in type; checkParams and toString branch on these values, and SQLResult
     * stores the same constants to mark which kind of result it holds.
     */
    public static final String TYPE_INSERT = "insert";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_SELECT = "select";

    // type
    private String type = "";

    // table
    private String tableName = "";

    // variables for insert
    private ContentValues contentValues = null;

    // variables for update / delete
    private String whereClause = "";
    /**
     * This and whereClause are used only by update and delete; a select keeps its condition in
     * selection and selectionArgs instead.
     */
    private String[] whereArgs = null;

    // variables for query
    private String[] columns = null;
    private String selection = "";
    private String[] selectionArgs = null;

    /**
     * True only after checkParams has passed for the current statement; every prepare call clears
     * it first, so a failed prepare leaves it false even if an earlier one succeeded.
     */
    private boolean isPrepared = false;

    /**
     * A new SQLResult is created on every prepare call before validation, so it is non-null even
     * when checkParams then throws; resetFields sets it back to null.
     */
    private SQLResult sqlResult = null;

    /* functions */

    public void prepareForInsert(String table, ContentValues values) throws XinydDBException {
        // Clearing first matters because inputs from another type, such as columns from an earlier
        // select, would otherwise linger and show up through the getters.
        resetFields();
        this.type = TYPE_INSERT;
        this.tableName = table;
        this.contentValues = values;

        this.sqlResult = new SQLResult();

        // Throws if the table is empty or values is null or has no entries; for example
        // prepareForInsert("t", new ContentValues()) fails with "insert-contentValues is empty".
        checkParams();
    }

    /**
     * Same values requirement as insert; whereClause may be empty, in which case toString emits no
     * WHERE and the statement applies to every row.
     */
    public void prepareForUpdate(String table, ContentValues values,
                                 String whereClause, String[] whereArgs) throws XinydDBException {
        resetFields();
        this.type = TYPE_UPDATE;
        this.tableName = table;
        this.contentValues = values;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;

        this.sqlResult = new SQLResult();

        checkParams();
    }

    /**
     * Only the table is checked; an empty where clause is accepted and toString then yields
     * "DELETE FROM t" with no condition.
     */
    public void prepareForDelete(String table, String whereClause, String[] whereArgs) throws XinydDBException {
        resetFields();
        this.type = TYPE_DELETE;
        this.tableName = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;

        this.sqlResult = new SQLResult();

        checkParams();
    }

    /**
     * Null or empty columns are accepted here and rendered as "*" by toString.
     */
    public void prepareForSelect(String table, String[] columns,
                                 String selection, String[] selectionArgs) throws XinydDBException {
        resetFields();
        this.type = TYPE_SELECT;
        this.tableName = table;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;

        this.sqlResult = new SQLResult();

        checkParams();
    }

    public String getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public SQLResult getSqlResult() {
        return sqlResult;
    }

    /**
     * Puts every field back to its initial value, including isPrepared and sqlResult, so each
     * prepare starts from a blank statement.
     */
    private void resetFields() {
        this.type = "";
        this.tableName = "";
        this.contentValues = null;
        this.whereClause = "";
        this.whereArgs = null;
        this.columns = null;
        this.selection = "";
        this.selectionArgs = null;
        this.isPrepared = false;

        this.sqlResult = null;
    }

    /**
     * 检查变量
     *
     * @throws XinydDBException
     */
    private void checkParams() throws XinydDBException {
        // An empty type only occurs before any prepare call, for example when toString runs on a
        // new SQL; TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(this.type)) {
            throw new XinydDBException("SQL:You are not prepared!");
        }
        if (TextUtils.isEmpty(this.tableName)) {
            throw new XinydDBException("SQL tableName is empty");
        }

        // A switch on a String compares with equals, so any value other than the four constants
        // ends in the default throw.
        switch (this.type) {
            case TYPE_INSERT:
                if (this.contentValues == null || this.contentValues.size() == 0) {
                    throw new XinydDBException("insert-contentValues is empty");
                } else {
                    this.isPrepared = true;
                }
                break;

            case TYPE_UPDATE:
                if (this.contentValues == null || this.contentValues.size() == 0) {
                    throw new XinydDBException("update-contentValues is empty");
                } else {
                    this.isPrepared = true;
                }
                break;

            // Delete and select need nothing beyond a table name.
            case TYPE_DELETE:
                this.isPrepared = true;
                break;

            case TYPE_SELECT:
                this.isPrepared = true;
                break;

            default:
                throw new XinydDBException("SQL type mismactch");
        }
    }

    /**
     * make a formatted sql string for executing
     *
     * @return
     */
    @Override
    public String toString() {
        // Validation is repeated here, but a failure is logged and turned into an empty string
        // instead of an exception, so callers must treat "" as nothing to run.
        try {
            checkParams();
        } catch (XinydDBException e) {
            XinydUtils.logE("check params failed");
            return "";
        }

        /** for insert type */
        if (TYPE_INSERT.equals(this.type)) {
            Set<Map.Entry<String, Object>> set = this.contentValues.valueSet();
            boolean flg = true;
            if (set == null) {
                XinydUtils.logE("get set from contentValues failed");
                return "";
            }

            StringBuffer sb = new StringBuffer();
            StringBuffer cols = new StringBuffer();
            StringBuffer vals = new StringBuffer();

            // Example: values name="O'Neil", age=3 on table user give INSERT INTO user ( 'name' ,
            // 'age' ) VALUES ( 'O''Neil' , 3 ) ; with pairs in the order valueSet iterates them.
            sb.append("INSERT INTO " + this.tableName);

            for (Map.Entry<String, Object> pairs : set) {
                // flg marks the first pair so the " , " separator goes only between entries, never
                // before the first.
                if (flg) {
                    flg = false;
                } else {
                    cols.append(" , ");
                    vals.append(" , ");
                }

                cols.append("'" + pairs.getKey() + "'");
                Object obj = pairs.getValue();
                // Only String values pass through DatabaseUtils.sqlEscapeString, which wraps them
                // in single quotes and doubles inner quotes; other objects are appended in their
                // string form, so a null value appears as the word null.
                if (obj instanceof String) {
                    vals.append(DatabaseUtils.sqlEscapeString((String) obj));
                } else {
                    vals.append(obj);
                }

            }

            sb.append(" ( " + cols.toString() + " ) VALUES ( " + vals.toString() + " ) ;");

            return sb.toString();
        }

        /** for update type */
        if (TYPE_UPDATE.equals(this.type)) {
            Set<Map.Entry<String, Object>> set = this.contentValues.valueSet();
            boolean flg = true;
            if (set == null) {
                XinydUtils.logE("get set from contentValues failed");
                return "";
            }

            StringBuffer sb = new StringBuffer();
            // Builds e.g. UPDATE user SET name = 'Ann' , age = 3 before the WHERE part; unlike
            // insert, column names are not wrapped in quotes.
            sb.append("UPDATE " + this.tableName + " SET ");

            for (Map.Entry<String, Object> pairs : set) {
                if (flg) {
                    flg = false;
                } else {
                    sb.append(" , ");
                }

                Object obj = pairs.getValue();
                if (obj instanceof String) {
                    sb.append(pairs.getKey() + " = " + DatabaseUtils.sqlEscapeString((String) obj));
                } else {
                    sb.append(pairs.getKey() + " = " + obj);
                }

            }

            // where条件
            if (TextUtils.isEmpty(this.whereClause)) {
                // With no where clause the text ends without a semicolon; the ";" is added only
                // together with WHERE.
                return sb.toString();
            } else {
                // whereArgs go to XinydUtils.replaceQuestionMark only when there is at least one;
                // otherwise the clause is used verbatim.
                String cdt = (this.whereArgs == null || this.whereArgs.length < 1) ? this.whereClause
                        : XinydUtils.replaceQuestionMark(this.whereClause, this.whereArgs);
                // If the substituted condition comes back empty, the whole statement is dropped
                // and "" returned, so no unconditioned update is produced.
                if (TextUtils.isEmpty(cdt)) {
                    return "";
                } else {
                    sb.append(" WHERE " + cdt + ";");
                }
            }

            return sb.toString();
        }

        /** for delete type */
        if (TYPE_DELETE.equals(this.type)) {
            StringBuffer sb = new StringBuffer();

            sb.append("DELETE FROM " + this.tableName);

            // where条件
            if (TextUtils.isEmpty(this.whereClause)) {
                return sb.toString();
            } else {
                // Same handling as update: arguments are substituted only when present, and an
                // empty condition turns the whole statement into "".
                String cdt = (this.whereArgs == null || this.whereArgs.length < 1) ? this.whereClause
                        : XinydUtils.replaceQuestionMark(this.whereClause, this.whereArgs);
                if (TextUtils.isEmpty(cdt)) {
                    return "";
                } else {
                    sb.append(" WHERE " + cdt + ";");
                }
            }

            return sb.toString();
        }

        /** for select type */
        if (TYPE_SELECT.equals(this.type)) {
            StringBuffer sb = new StringBuffer();
            boolean flg = true;

            sb.append("SELECT ");

            // 增加查询的 columns
            if (this.columns == null || this.columns.length < 1) {
                // Null or zero-length columns select every column.
                sb.append("*");
            } else {
                // Columns are joined with a bare comma, e.g. {"id","name"} gives SELECT id,name
                // FROM user.
                for (String str : this.columns) {
                    //如果是第一个，不需要加逗号
                    if (!flg) {
                        str = "," + str;
                    }
                    sb.append(str);
                    flg = false;
                }
            }

            sb.append(" FROM " + this.tableName);

            // where条件
            if (TextUtils.isEmpty(this.selection)) {
                return sb.toString();
            } else {
                // Unlike update and delete, replaceQuestionMark is called here even when
                // selectionArgs is null or empty.
                String cdt = XinydUtils.replaceQuestionMark(this.selection, this.selectionArgs);
                if (TextUtils.isEmpty(cdt)) {
                    // An empty substituted condition falls back to the unfiltered SELECT instead
                    // of returning "", so a select never collapses to nothing the way update and
                    // delete do.
                    return sb.toString();
                } else {
                    sb.append(" WHERE " + cdt + ";");
                }
            }

            return sb.toString();
        }

        return "SQL:You are not prepared!";
    }
}
