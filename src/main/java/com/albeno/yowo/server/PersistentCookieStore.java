/*
 * Keeps an in-memory list of cookies mirrored as a JSON array in a private preferences file, so
 * HttpClient cookies survive a restart. The constructor reads the array back and drops expired
 * entries. Each change made through addCookie, clearExpired (when it removes something) or clear
 * rewrites the whole array with save(). All public methods are synchronized on the store, so no
 * thread sees the list half-changed.
 */
package com.albeno.yowo.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in the preferences, so the login session outlives the process.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS_NAME = "yowo_cookies";
    private static final String KEY_COOKIES = "cookies";

    private final SharedPreferences prefs;
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // A missing entry parses as an empty array. A JSONException stops reading, and the
            // cookies added before the bad entry are kept.
            JSONArray array = new JSONArray(prefs.getString(KEY_COOKIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                BasicClientCookie cookie = new BasicClientCookie(json.getString("name"),
                        json.optString("value"));
                // save() drops null domain and path, because JSONObject.put with null removes the
                // key, so here they come back as null.
                cookie.setDomain(json.optString("domain", null));
                cookie.setPath(json.optString("path", null));
                cookie.setVersion(json.optInt("version"));
                cookie.setSecure(json.optBoolean("secure"));
                if (json.has("expiry")) {
                    // Expiry is stored as epoch milliseconds. Without it the cookie has no expiry
                    // date and isExpired never removes it.
                    cookie.setExpiryDate(new Date(json.getLong("expiry")));
                }
                cookies.add(cookie);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Drops cookies that expired while the app was not running. Preferences are rewritten only
        // if at least one was removed.
        clearExpired(new Date());
    }

    /**
     * 是否保存有cookie
     */
    public synchronized boolean hasStore() {
        return !cookies.isEmpty();
    }

    /**
     * Replaces the cookie of the same name, domain and path; an expired cookie only removes it.
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            // Every matching entry is removed, not just the first. Through same(), a null domain
            // or path matches only null.
            if (c.getName().equals(cookie.getName()) && same(c.getDomain(), cookie.getDomain())
                    && same(c.getPath(), cookie.getPath())) {
                it.remove();
            }
        }
        // A server expires a cookie to delete it, so an expired one only clears the old entry and
        // is not stored.
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        // Returns a snapshot, so callers can iterate it while another thread adds cookies.
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        save();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie c : cookies) {
                JSONObject json = new JSONObject();
                json.put("name", c.getName());
                json.put("value", c.getValue());
                json.put("domain", c.getDomain());
                json.put("path", c.getPath());
                json.put("version", c.getVersion());
                json.put("secure", c.isSecure());
                if (c.getExpiryDate() != null) {
                    json.put("expiry", c.getExpiryDate().getTime());
                }
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit() writes synchronously on the calling thread. A JSONException inside the loop
        // still writes the entries built before it.
        prefs.edit().putString(KEY_COOKIES, array.toString()).commit();
    }
}
