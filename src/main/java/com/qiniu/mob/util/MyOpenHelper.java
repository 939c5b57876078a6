/*
 * Opens the app's SQLite database under the name constant at schema version 1 and creates the
 * files table, keyed by path with etag and mtime columns, on first open. When the version number
 * is raised, onUpgrade drops the table and recreates it, which discards every stored row.
 */
package com.qiniu.mob.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper{
	
	private static final String name="qiniu-mob";
	
	//数据库版本
	private static final int version=1;

	public MyOpenHelper(Context context) {
		super(context, name, null, version);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("------->删除数据库");
		db.execSQL("CREATE TABLE IF NOT EXISTS files(filepath varchar(64) primary key,etag varchar(64),mtime varchar(64))");	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//db是一个数据库对象   db.execSQL执行的sql代码是删除表
		db.execSQL("DROP TABLE IF EXISTS files");
		//删除table表以后重新保存数据库结构
		onCreate(db);
		
	}

}
