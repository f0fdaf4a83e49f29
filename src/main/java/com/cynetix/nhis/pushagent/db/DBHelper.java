/*
 * Manages one SQLite file holding a single table of five required text columns keyed on the first,
 * and gives callers thin wrappers to open a handle, run raw SQL, control transactions and close it
 * themselves. The table is created by onCreate the first time a handle is opened, and with version
 * 1 and an empty onUpgrade no migration ever runs.
 */
package com.cynetix.nhis.pushagent.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynetix.nhis.pushagent.db.constant.DBConstant;

public class DBHelper extends SQLiteOpenHelper implements DBConstant {

	/**
	 * The primary key on NAME1 makes a second insert with the same NAME1 fail unless the SQL
	 * carries its own conflict clause.
	 */
	String schema = "CREATE TABLE [pushagent] ( " +
							"[NAME1] TEXT NOT NULL, " +
							"[NAME2] TEXT NOT NULL, " +
							"[NAME3] TEXT NOT NULL, " +
							"[NAME4] TEXT NOT NULL, " +
							"[NAME5] TEXT NOT NULL, " +
							"PRIMARY KEY([NAME1])  )";
	
	public DBHelper(Context context) {
		super(context, "pushagent.db", null, 1);
	}
	
	/**
	 * Either call runs onCreate on first use when the database file does not exist yet.
	 */
	public SQLiteDatabase open(boolean isReadOnly) {
		if (isReadOnly) {
			return getReadableDatabase();
		} else {
			return getWritableDatabase();
		}
	}
	
	public void rawExecSQL(SQLiteDatabase db, String sql) {
		db.execSQL(sql);
	}
	
	public void rawExecSQL(SQLiteDatabase db, String sql, String[] params) {
		db.execSQL(sql, params);
	}
	
	/**
	 * Transactions are issued as plain SQL, so each begin must be paired by the caller with commit
	 * or rollback on the same handle.
	 */
	public void begin(SQLiteDatabase db) {
		db.execSQL("BEGIN;");
	}
	
	public void commit(SQLiteDatabase db) {
		db.execSQL("COMMIT;");
	}
	
	public void rollback(SQLiteDatabase db) {
		db.execSQL("ROLLBACK;");
	}
	
	public void close(SQLiteDatabase db) {
		db.close();
	}
	
	public void deleteTable(SQLiteDatabase db) {
		// A null where clause removes every row but keeps the table.
		db.delete("pushagent", null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(schema);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
