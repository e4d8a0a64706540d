// Stand-in for the repackaged HTTP library (no registry serves it): its entry point, which makes
// requests and the request queue.
package com.drateno.nohttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drateno.nohttp.rest.f;
import com.drateno.nohttp.rest.h;

import java.nio.charset.StandardCharsets;

public class k {
    private static h queue;

    /**
     * A GET request for text.
     */
    public static f<String> a(String url) {
        return b(url, n.GET);
    }

    /**
     * A request for text.
     */
    public static f<String> b(String url, n method) {
        return new f<>(url, method, body -> new String(body, StandardCharsets.UTF_8));
    }

    /**
     * A request for an image.
     */
    public static f<Bitmap> a(String url, n method) {
        return new f<>(url, method, body -> BitmapFactory.decodeByteArray(body, 0, body.length));
    }

    /**
     * The one request queue.
     */
    public static synchronized h d() {
        if (queue == null) {
            queue = new h();
        }
        return queue;
    }
}
