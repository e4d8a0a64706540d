// Stand-in for the repackaged HTTP library (no registry serves it): its entry point, which makes
// requests and the request queue.
package com.drateno.nohttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;

import java.nio.charset.StandardCharsets;

public class NoHttp {
    private static RequestQueue queue;

    /**
     * A GET request for text.
     */
    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    /**
     * A request for text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method, body -> new String(body, StandardCharsets.UTF_8));
    }

    /**
     * A request for an image.
     */
    public static Request<Bitmap> createImageRequest(String url, RequestMethod method) {
        return new Request<>(url, method, body -> BitmapFactory.decodeByteArray(body, 0, body.length));
    }

    /**
     * The one request queue.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (queue == null) {
            queue = new RequestQueue();
        }
        return queue;
    }
}
