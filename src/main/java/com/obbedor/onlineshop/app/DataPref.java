/*
 * Reads values from one private SharedPreferences file named "DataPref"; each getter returns a
 * fixed fallback when its key was never written, an empty string for the member fields.
 */
package com.obbedor.onlineshop.app;

import android.content.Context;
import android.content.SharedPreferences;

// The app's stored settings: the theme colour and the signed-in member.
public class DataPref {
    SharedPreferences pref;

    public DataPref(Context context) {
        pref = context.getSharedPreferences("DataPref", Context.MODE_PRIVATE);
    }

    public String getColor() {
        return pref.getString("color", "#3F51B5");
    }

    public String getMemberEmail() {
        return pref.getString("member_email", "");
    }

    public String getMemberKode() {
        return pref.getString("member_kode", "");
    }
}
