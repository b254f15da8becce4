/*
 * Keeps saved login accounts, each with a remark, in a one-table SQLite database. open must run
 * before save, the queries or delete, because they all use the database it opens. account is
 * UNIQUE, so saving an existing account replaces its row. The queries sort by _id, which puts the
 * most recently saved account last.
 */
package com.weldatra.paysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts saved on this device by the login screen, in the order they were saved.
 */
public class AccountDatabase {

    private static final String DB_NAME = "accounts.db";
    private static final String TABLE = "account";

    private final SQLiteOpenHelper helper;
    /**
     * Null until open; every method except close dereferences it.
     */
    private SQLiteDatabase db;

    public AccountDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, account TEXT UNIQUE NOT NULL, remark TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Saves an account, or saves it again as the newest with its new remark.
     */
    public void save(String account, String remark) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("remark", remark);
        // REPLACE deletes the clashing row and inserts a new one with a higher _id: after saving
        // "a", "b" and then "a" again, queryAll gives "b" then "a".
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<AccountRecord> queryAll() {
        return query(null, null);
    }

    public AccountRecord findByAccount(String account) {
        List<AccountRecord> records = query("account = ?", new String[]{account});
        // account is UNIQUE, so the list holds at most one record; null means the account was
        // never saved.
        return records.isEmpty() ? null : records.get(0);
    }

    public void delete(String account) {
        db.delete(TABLE, "account = ?", new String[]{account});
    }

    private List<AccountRecord> query(String selection, String[] args) {
        List<AccountRecord> records = new ArrayList<>();
        // Ordering by _id keeps the records in save order; a null selection returns every row.
        Cursor cursor = db.query(TABLE, new String[]{"account", "remark"}, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                AccountRecord record = new AccountRecord();
                record.account = cursor.getString(0);
                record.remark = cursor.getString(1);
                records.add(record);
            }
        } finally {
            // Closed in finally, so an exception while reading does not leave the cursor open.
            cursor.close();
        }
        return records;
    }
}
