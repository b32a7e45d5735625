/*
 * Writes single values into the app's shared preferences; apply() updates memory at once and saves
 * to disk in the background.
 */
package com.example.multichatroom.utils;

import com.example.multichatroom.activity.MyApplication;

/** 写入配置文件 openfile */
public class MyAndroidUtil {
    public static void editXmlByString(String key, String value) {
        MyApplication.sharedPreferences.edit().putString(key, value).apply();
    }

    public static void editXml(String key, boolean value) {
        MyApplication.sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
