/*
 * Keeps the home, contact-us and about-us strings in the PRITEMEX_GLOBAL preferences file.
 * getInstance builds a new wrapper on each call, but all wrappers read and write the same file.
 * Each save uses commit, so the write finishes before it returns, and each getter gives an empty
 * string when nothing was saved.
 */
package com.pritemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the organization's home, contact-us and about-us HTML between launches.
 */
public class SharedPreferencesGlobal {

    private SharedPreferences preferences;

    private SharedPreferencesGlobal(Context context) {
        // The application context is used, so a wrapper never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("PRITEMEX_GLOBAL", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesGlobal getInstance(Context context) {
        return new SharedPreferencesGlobal(context);
    }

    public void saveHomeData(String homeData) {
        // commit writes to disk synchronously on the calling thread; its success result is
        // ignored.
        preferences.edit().putString("homeData", homeData).commit();
    }

    public String getHomeData() {
        return preferences.getString("homeData", "");
    }

    public void saveContactUsData(String contactUsData) {
        preferences.edit().putString("contactUsData", contactUsData).commit();
    }

    public String getContactUsData() {
        return preferences.getString("contactUsData", "");
    }

    public void saveAboutUsData(String aboutUsData) {
        preferences.edit().putString("aboutUsData", aboutUsData).commit();
    }

    public String getAboutUsData() {
        return preferences.getString("aboutUsData", "");
    }
}
