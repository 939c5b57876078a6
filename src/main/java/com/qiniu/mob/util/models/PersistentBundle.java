/*
 * Holds one row of the files table: a file path, its etag and a modification time as a long.
 * PersistentUtils builds these from cursor columns and reads them back through the getters when it
 * writes.
 */
package com.qiniu.mob.util.models;

public class PersistentBundle {
	private String filepath;
	private String etag;
	private long mtime;
	
	public PersistentBundle(){
		
	}
	
	/**
	 * 带全部字段的构造方法
	 */
	public PersistentBundle(String filepath,String etag,long mtime){
		this.filepath=filepath;
		this.etag=etag;
		this.mtime=mtime;
	}
	
	

	public long getMtime() {
		return mtime;
	}
	public void setMtime(long mtime) {
		this.mtime = mtime;
	}
	
	public String getEtag() {
		return etag;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public String getFilePath() {
		return filepath;
	}
	public void setFilePath(String file_path) {
		this.filepath = file_path;
	}
}
