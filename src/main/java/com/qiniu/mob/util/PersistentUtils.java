/*
 * Keeps one row per file path in the files table through MyOpenHelper. save and update each call
 * find first and hand off to the other when the row is missing or present, so a path never gets a
 * second row. find and getScrollData read columns 0 to 2 as path, etag and mtime and close their
 * cursors. The cursor from getScrollDataCursor is left open for the caller to close.
 */
package com.qiniu.mob.util;

import android.content.Context;
import android.database.Cursor;

import com.qiniu.mob.util.models.PersistentBundle;

import java.util.ArrayList;
import java.util.List;

public class PersistentUtils {
	private MyOpenHelper openHelper;
	
	public PersistentUtils(Context context){
		openHelper=new MyOpenHelper(context);
	}
	
	/**
	 * 保存
	 * @param file
	 */
	
	public void save(PersistentBundle file){
		// filepath is the primary key, so inserting an existing path would raise a constraint
		// error; an existing row is routed to update instead.
		PersistentBundle perfile=find(file.getFilePath());
		if(perfile!=null){
			update(file);
			return;
		} 
		String sql="INSERT INTO files(filepath,etag,mtime) VALUES (?,?,?)";
		Object[] bindArgs={file.getFilePath(),file.getEtag(),file.getMtime()};
		openHelper.getWritableDatabase().execSQL(sql,bindArgs);
	}
	
	/**
	 * 查询的方法
	 */
	public PersistentBundle find(String filePath){
		String sql="SELECT * FROM files WHERE filepath=?";
		String[] selectionArgs={filePath};
		Cursor cursor=openHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			if(cursor.moveToFirst()){
				return new PersistentBundle(cursor.getString(0),cursor.getString(1),cursor.getLong(2));
			}
		} finally {
			cursor.close();
		}
		
		return null;
	}
	
	/**
	 *更新  
	 */
	public void update(PersistentBundle file){
		PersistentBundle perfile=find(file.getFilePath());
		if(perfile==null){
			save(file);
			return;
		}
		// Only the etag really changes here: filepath is set to its own value and mtime is not in
		// the statement. A newer mtime on the bundle is therefore not stored when the row already
		// exists.
		String sql="UPDATE files SET filepath=?, etag=? WHERE filepath=?";
		Object[] bindArgs={file.getFilePath(),file.getEtag(),file.getFilePath()};
		openHelper.getWritableDatabase().execSQL(sql,bindArgs);
	}
	
	/**
	 * 根据路径删除
	 */
	public void delete(String filepath){
		// Deleting a path that has no row runs no SQL and simply returns.
		PersistentBundle perfile=find(filepath);
		if(perfile==null){
			return;
		}
		String sql="DELETE FROM files WHERE filepath=?";
		Object[] bindArgs={filepath};
		openHelper.getReadableDatabase().execSQL(sql,bindArgs);
	}
	
	
	/**
	 * 获得数据条目数
	 */
	public long getCount(){
		String sql="SELECT count(*) FROM files";
		Cursor cursor=openHelper.getReadableDatabase().rawQuery(sql, null);
		try {
			cursor.moveToFirst();
			// count(*) always yields one row, so moveToFirst succeeds even on an empty table and
			// the result is 0.
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 按路径前缀查询
	 */
	
	public List<PersistentBundle> getScrollData(String prefix){
		String sql="SELECT *  FROM files WHERE filepath LIKE ?";
		// Appending % makes this a prefix match: "a/b" matches both "a/b.txt" and "a/bc/d". Any %
		// or _ inside the prefix also acts as a wildcard.
		String[] selectionArgs={prefix+"%"};
		Cursor cursor=openHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		List<PersistentBundle> list=new ArrayList<PersistentBundle>();
		try {
			while(cursor.moveToNext()){
				PersistentBundle file=new PersistentBundle(cursor.getString(0),cursor.getString(1),cursor.getLong(2));
				list.add(file);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
	public Cursor getScrollDataCursor(long startIndex, long maxCount){
		// In SQLite, LIMIT ?,? means offset then count, so startIndex 20 and maxCount 10 return
		// the 21st to 30th rows. There is no ORDER BY, so which rows those are is up to SQLite.
		String sql="SELECT * FROM files LIMIT ?,?";
		String[] selectionArgs={String.valueOf(startIndex),String.valueOf(maxCount)};
		return openHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		
	}



}
