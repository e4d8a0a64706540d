/*
 * Attaches a banner view to the activity's android.R.id.content frame at a gravity built from the
 * alignment bits, and detaches it from whatever parent it has.
 */
package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a banner view on the activity's content view and takes it off. The alignment is a bit set:
 * 1 left, 2 horizontal centre, 4 right, 8 top, 16 vertical centre, 32 bottom.
 */
public class BannerAdHelper {

    /**
     * Left beats right beats centre, and top beats bottom beats centre. For example, align 1|4|32
     * = 37 gives LEFT|BOTTOM, and 0 gives no gravity.
     */
    static int gravity(int align) {
        int gravity = 0;
        if ((align & 1) != 0) {
            gravity |= Gravity.LEFT;
        } else if ((align & 4) != 0) {
            gravity |= Gravity.RIGHT;
        } else if ((align & 2) != 0) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((align & 8) != 0) {
            gravity |= Gravity.TOP;
        } else if ((align & 32) != 0) {
            gravity |= Gravity.BOTTOM;
        } else if ((align & 16) != 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        return gravity;
    }

    public static void showBanner(Activity activity, View view, int align) {
        // Detaches the view first, since Android refuses to add a view that already has a parent.
        hideBanner(activity, view);
        ViewGroup.LayoutParams own = view.getLayoutParams();
        // Keeps the view's own size when it has layout params, and otherwise wraps its content.
        int width = own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(width, height, gravity(align)));
    }

    public static void hideBanner(Activity activity, View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
