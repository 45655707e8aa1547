package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import c.a.a.e;
import c.a.a.m;
import c.a.a.n;
import c.a.a.v.k;

public class RequestManager {
    private static Context context;
    private static RequestManager instance;
    private n requestQueue;

    private RequestManager(Context ctx) {
        context = ctx;
        requestQueue = getRequestQueue();
        new k(requestQueue,
                new k.a_2() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);
                });
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public n getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = c.a.a.v.n.a(context.getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequest(m<T> req) {
        // retry policy: 10 s timeout, one retry
        req.M(new e(10000, 1, 1.0f));
        getRequestQueue().a(req);
    }
}
