/*
 * Stores a client id and a token as strings in the private "qiniu-mob" preferences file. Each save
 * commits synchronously on the calling thread, and each getter returns null when nothing has been
 * saved under its key.
 */
package com.qiniu.mob.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferncesUtils {
    private static String name = "qiniu-mob";
    private static String CLIENT_ID = "client_id";
    private static String TOKEN = "token";

    /**
     * Every call makes a new editor, so saving the id and then the token takes two separate
     * commits.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void SaveClientId(Context context, String clientid) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(CLIENT_ID, clientid);
        // commit writes to disk before returning and returns a success flag, which is not checked
        // here.
        editor.commit();
    }

    public static void SaveToken(Context context, String token) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public static String GetClientId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(CLIENT_ID, null);
    }

    public static String GetToken(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(TOKEN, null);
    }
}
