/*
 * Holds one started RequestQueue for the whole process, built lazily by getInstance. Its network
 * stack passes every outgoing URL through a rewriter before connecting. Requests added through
 * addToRequestQueue share that queue, and the rewriter reads the system property anew on every
 * request, so tests can point the app at another server between requests.
 */
package com.volleyRequest;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The one Volley request queue of the app, started on first use.
 *
 * When the Java system property {@code api.base.url} is set (e.g. {@code http://127.0.0.1:8089}),
 * each request URL's scheme and host are replaced with it and the rest is kept as written, so
 * {@code https://api-v3.example//api/restaurant/menu} goes to
 * {@code http://127.0.0.1:8089//api/restaurant/menu}. Unset, URLs go out unchanged.
 */
public class SingletonRequestQueue {
    private static SingletonRequestQueue instance;
    private final RequestQueue requestQueue;

    private SingletonRequestQueue() {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String baseUrl = System.getProperty("api.base.url");
                if (baseUrl == null) {
                    return originalUrl;
                }
                // With no "://" in the URL, indexOf gives -1, so the path search starts at index
                // 2.
                int hostStart = originalUrl.indexOf("://") + 3;
                int pathStart = originalUrl.indexOf('/', hostStart);
                return baseUrl + (pathStart < 0 ? "" : originalUrl.substring(pathStart));
            }
        });
        // NoCache sends every request to the network, so the rewritten server always answers.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack));
        requestQueue.start();
    }

    /**
     * synchronized so that two first callers can't each build and start a queue.
     */
    public static synchronized SingletonRequestQueue getInstance() {
        if (instance == null) {
            instance = new SingletonRequestQueue();
        }
        return instance;
    }

    /**
     * Tags the request and queues it.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
