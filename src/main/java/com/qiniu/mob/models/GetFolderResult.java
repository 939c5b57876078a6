/*
 * Result of a folder listing, built from the service's JSON response. The JSON constructor copies
 * the scalar paging and sort fields, then turns the "contents" and "folders" arrays into Content
 * and Folder lists. The marker, nextMarker and isTruncated values let a caller ask for the next
 * page of a longer listing.
 */
package com.qiniu.mob.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录列表请求结果.
 */
public class GetFolderResult extends ServiceResult {

    /**
     * Every String field is filled with optString, so a key missing from the response becomes ""
     * rather than null.
     */
    private String marker;
    private String prefix;
    private String order;
    private List<Content> contents;
    private List<Folder> folders;
    /**
     * The number of keys a page may hold; it stays 0 when "max-keys" is absent or not a number.
     */
    private long  maxKeys;
    private String contentType;
    private String sortBy;
    private boolean isFolder;
    /**
     * Set when isTruncated is true, this marks where the next page starts.
     */
    private String nextMarker;
    private boolean isTruncated;

    /**
     * Leaves both lists null until setContents and setFolders are called.
     */
    public GetFolderResult(){}

    /**
     * Expects a non-null object, since the first line already calls a method on it. JSON keys are
     * hyphenated, for example "max-keys" and "is-truncated".
     */
    public GetFolderResult (JSONObject jsonObject){
        // Example: {"max-keys":100,"is-truncated":true,"next-marker":"m2"} gives maxKeys 100,
        // isTruncated true and nextMarker "m2". Absent keys give "", 0 or false.
        setMarker(jsonObject.optString("marker"));
        setMaxKeys(jsonObject.optLong("max-keys"));
        setPrefix(jsonObject.optString("prefix"));
        setContentType(jsonObject.optString("content-type"));
        setSortBy(jsonObject.optString("sort-by"));
        setOrder(jsonObject.optString("order"));
        setIsFolder(jsonObject.optBoolean("is-folder"));
        setNextMarker(jsonObject.optString("next-marker"));
        setIsTruncated(jsonObject.optBoolean("is-truncated"));
        // A missing or non-array "contents" makes optJSONArray return null. The null check in the
        // loop condition then skips it, and contents becomes an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("contents");
        try {
            List<Content> contents = new ArrayList<>();
            // getJSONObject throws if an element is not an object. The jump to the catch then
            // skips setContents and setFolders, so both lists stay null.
            for (int i =0;jsonArray!=null&&i<jsonArray.length();i++){
                contents.add(new Content(jsonArray.getJSONObject(i)));
            }
            setContents(contents);
            // Reuses jsonArray for the folders array, which is handled like contents. A bad
            // element here leaves contents set but folders null.
            jsonArray = jsonObject.optJSONArray("folders");
            List<Folder> folderList = new ArrayList<>();
            for (int i =0;jsonArray!=null&&i<jsonArray.length();i++){
                folderList.add(new Folder(jsonArray.getJSONObject(i)));
            }
            setFolders(folderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public long getMaxKeys() {
        return maxKeys;
    }

    public void setMaxKeys(long maxKeys) {
        this.maxKeys = maxKeys;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public String getNextMarker() {
        return nextMarker;
    }

    public void setNextMarker(String nextMarker) {
        this.nextMarker = nextMarker;
    }

    public boolean isTruncated() {
        return isTruncated;
    }

    public void setIsTruncated(boolean isTruncated) {
        this.isTruncated = isTruncated;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }
}
