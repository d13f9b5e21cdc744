/*
 * Wraps the SQLite database file illegal.db at schema version 2, holding two tables: one for bound
 * vehicles and one for bound drivers. Android's helper calls onCreate once, when the file does not
 * yet exist, to create both tables. Every insert, query, update and delete first fetches a
 * readable or writable handle and stores it in the shared field db, which close later uses.
 */
package com.peltavio.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	
	
	private static final String DB_NAME="illegal.db";
	private static final String TBL_NAME="tb_bindcar";
	private static final String TBL_NAME1="tb_binddriver";
	/**
	 * Every column except _id is text; _id autoincrements, so ids of deleted rows are not reused.
	 */
	private static final String CREATE_TBL=" create table "
			+ " "+TBL_NAME+"(_id integer primary key autoincrement,hphm text,hpzl text,wcl text, ycl text,fkje text,kf text) ";
	private static final String CREATE_TBL1=" create table "
			+ " "+TBL_NAME1+"(_id integer primary key autoincrement,jszh text,dabh text,wjk text, yjk text,fkje text,kf text) ";
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		// Raising this version number makes the helper call onUpgrade instead of onCreate for a
		// database file that already exists.
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs inside the first getWritableDatabase or getReadableDatabase call, and the
		// calling method then overwrites db anyway.
		this.db=db;
		this.db.execSQL(CREATE_TBL);
		this.db.execSQL(CREATE_TBL1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public void insert(ContentValues values)
	{
		db=getWritableDatabase();
		Log.d("database", "--------------------insert car");
		db.insert(TBL_NAME, null, values);
	}

	public void insertIllegalDriver(ContentValues values)
	{
		db=getWritableDatabase();
		Log.d("database", "--------------------insert driver");
		db.insert(TBL_NAME1, null, values);
	}
	public Cursor query()
	{
		db=getReadableDatabase();
		Log.d("database", "--------------------querycar hphm");
		// Passing null for the columns returns every column, and "_id desc" puts the newest rows
		// first; the caller owns the Cursor and must close it.
		Cursor c=db.query(TBL_NAME, null, null, null, null, null,"_id desc");
		return c;
	}
	public Cursor query(String keyword,String hpzl)
	{
		db=getReadableDatabase();
		Log.d("database", "--------------------querycar hphm="+keyword);
		// Both conditions must match, and only the two key columns come back, so the row count
		// alone shows whether that pair is stored.
		Cursor c=db.query(TBL_NAME, new String[]{"hphm","hpzl"}, "hphm = ? and hpzl = ?", new String[]{keyword,hpzl}, null, null, null);
		return c;
	}
	
	public Cursor queryIllegalDriver()
	{
		db=getReadableDatabase();
		Log.d("database", "--------------------queryIllegalDriver");
		Cursor c=db.query(TBL_NAME1, null, null, null, null, null,"_id desc");
		return c;
	}
	public Cursor queryIllegalDriver(String keyword)
	{
		db=getReadableDatabase();
		Log.d("database", "--------------------queryIllegalDriver jszh="+keyword);
		Cursor c=db.query(TBL_NAME1, new String[]{"jszh"}, "jszh = ?", new String[]{keyword}, null, null, null);
		return c;
	}
	
	public int UpDate(ContentValues cv,String hphm,String hpzl)
	{
		db=getWritableDatabase();
		Log.d("database", "--------------------UpDatecar hphm="+hphm);
		// Returns the number of rows changed, which is 0 when no row has both that hphm and that
		// hpzl.
		int c=db.update(TBL_NAME, cv ,"hphm = ? and hpzl = ?", new String[] { hphm,hpzl } );
		return c;		
	}
	public int UpDateIllegalDriver(ContentValues cv,String jszh)
	{
		db=getWritableDatabase();
		Log.d("database", "--------------------UpDateIllegalDriver jszh="+jszh);
		int c=db.update(TBL_NAME1, cv ,"jszh = ?", new String[] {jszh} );
		return c;		
	}

	public void del(int id)
	{
		db=getWritableDatabase();
		Log.d("database", "delete ============car  id ="+id);
		// The id is bound as a string; because _id is the primary key, at most one row is removed,
		// and an unknown id removes nothing.
		db.delete(TBL_NAME, "_id=?", new String[] {String.valueOf(id)});
	}
	
	public void delIllegalDriver(int id)
	{
		db=getWritableDatabase();
		Log.d("database", "delete ============delIllegalDriver  id ="+id);
		db.delete(TBL_NAME1, "_id=?", new String[] {String.valueOf(id)});
	}
	
	@Override
	public void close()
	{
		// Closes only the handle from the most recent call; if no method has opened the database
		// yet, only the log line runs.
		if(db!=null)
		{
			db.close();
		}
		Log.d("database", "--------------------close database");
	}
}
