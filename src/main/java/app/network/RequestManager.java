/*
 * Keeps one process-wide Volley request queue behind a lazily created singleton, and gives every
 * request passed to addToRequest a fixed retry policy. The constructor stores the context
 * statically, builds the queue from its application context, and constructs an image loader with a
 * small in-memory bitmap cache.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class RequestManager {
    private static Context context;
    private static RequestManager instance;
    private RequestQueue requestQueue;

    private RequestManager(Context ctx) {
        context = ctx;
        requestQueue = getRequestQueue();
        new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // sizeOf is not overridden, so the LruCache counts entries rather than bytes
                    // and keeps at most 20 bitmaps, dropping the least recently used one first.
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context of the
     * first call is the one kept, and contexts passed later are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The application context is used, so the queue does not hold on to the component that
            // asked for it.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * The policy is set on the request itself, replacing any policy the caller gave it, before the
     * request is queued.
     */
    public <T> void addToRequest(Request<T> req) {
        // retry policy: 10 s timeout, one retry
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
}
