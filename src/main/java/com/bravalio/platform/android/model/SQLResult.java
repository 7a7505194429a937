/*
 * Holds the outcome of one statement run for an SQL object. Each setter first calls resetFields
 * and then records one result with its matching type tag, so only the latest kind is kept. The
 * getters return NORESULT, or null for the cursor, when asked for a kind other than the stored
 * one. isDone is a separate flag that the setters clear and only setDone raises.
 */
package com.bravalio.platform.android.model;

import android.database.Cursor;

public class SQLResult {

    /**
     * Sentinel meaning no result; the long and int result fields start at this value and the
     * getters fall back to it.
     */
    public static final int NORESULT = -233;

    //type
    private String type = "";

    //result
    private long insertResult = -233L;
    private int updateResult = -233;
    private int deleteResult = -233;
    private Cursor selectResult = null;

    //is done
    private boolean isDone = false;

    public SQLResult() {
    }

    public void setInsertResult(long insertResult) {
        this.resetFields();
        this.type = SQL.TYPE_INSERT;
        this.insertResult = insertResult;
    }

    public void setUpdateResult(int updateResult) {
        this.resetFields();
        this.type = SQL.TYPE_UPDATE;
        this.updateResult = updateResult;
    }

    public void setDeleteResult(int deleteResult) {
        this.resetFields();
        this.type = SQL.TYPE_DELETE;
        this.deleteResult = deleteResult;
    }

    public void setSelectResult(Cursor selectResult) {
        this.resetFields();
        this.type = SQL.TYPE_SELECT;
        this.selectResult = selectResult;
    }

    public void resetFields() {
        this.type = "";
        this.insertResult = NORESULT;
        this.updateResult = NORESULT;
        this.deleteResult = NORESULT;
        this.selectResult = null;
        this.isDone = false;
    }

    public String getType() {
        return this.type;
    }

    public long getInsertResult() {
        // Compares by reference against the constant the setter stored; for example after
        // setDeleteResult(2) this returns NORESULT while getDeleteResult returns 2.
        return this.type == SQL.TYPE_INSERT ? this.insertResult : NORESULT;
    }

    public int getUpdateResult() {
        return this.type == SQL.TYPE_UPDATE ? this.updateResult : NORESULT;
    }

    public int getDeleteResult() {
        return this.type == SQL.TYPE_DELETE ? this.deleteResult : NORESULT;
    }

    public Cursor getSelectResult() {
        return this.type == SQL.TYPE_SELECT ? this.selectResult : null;
    }

    public boolean isDone() {
        return this.isDone;
    }

    public void setDone(boolean value) {
        this.isDone = value;
    }

}
