/* Stand-in for RxHttpUtils' SPCookieStore (served by no registry): keeps cookies per host in SharedPreferences. */
package com.allen.library.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieJar {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) {
        sp = context.getSharedPreferences("rxhttputils_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> all = new LinkedHashMap<>();
        for (Cookie c : loadForRequest(url)) all.put(c.name(), c);
        for (Cookie c : cookies) all.put(c.name(), c);
        StringBuilder sb = new StringBuilder();
        for (Cookie c : all.values()) if (c.expiresAt() > System.currentTimeMillis()) sb.append(c).append('\n');
        sp.edit().putString(url.host(), sb.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String s : sp.getString(url.host(), "").split("\n")) {
            Cookie c = s.isEmpty() ? null : Cookie.parse(url, s);
            if (c != null && c.expiresAt() > System.currentTimeMillis() && c.matches(url)) cookies.add(c);
        }
        return cookies;
    }
}
