/*
 * Resolves host names over HTTP and caches each reply string per name. query fetches and stores a
 * reply, get splits a cached reply on semicolons, and flush empties the cache. get returns null
 * for a name until query has succeeded for it.
 */
package com.milanix.live.Live;

import com.milanix.live.Utils.HTTP;

import java.util.HashMap;
import java.util.Map;

public class DNSPod {

    private static DNSPod mInstance;
    private Map<String, String> mCaches = new HashMap<>();

    public static DNSPod getInstance() {
        synchronized (DNSPod.class) {
            if (mInstance == null) {
                mInstance = new DNSPod();
            }
        }
        return mInstance;
    }

    private DNSPod() {
    }

    public String[] get(String dns) {
        String s = mCaches.get(dns);
        return s == null ? null : s.split(";");
    }

    public void flush() {
        mCaches.clear();
    }

    public boolean query(String dns) {
        String url = "http://119.29.29.29/d?dn=" + dns;
        String reply = HTTP.GET(url);
        // Null replies and replies shorter than seven characters count as failure and leave any
        // earlier cached entry in place.
        if (reply == null || reply.length() < 7) {
            return false;
        }
        mCaches.put(dns, reply);
        return true;
    }
}
