/*
 * Finds views by their text with a depth-first walk, and closes a house ad's dialog through its
 * Close button, so tests press buttons as a user would.
 */
package com.drateno.testing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

/**
 * Finds views the way a person reads the screen: by their text.
 */
public final class Views {
    private Views() {
    }

    /**
     * Searches depth-first, children in index order, and returns the first TextView whose text
     * matches; Buttons count because they extend TextView. Returns null when nothing matches, so
     * calling performClick on the result then throws NullPointerException.
     */
    public static View find(View view, Predicate<String> text) {
        if (view instanceof TextView && text.test(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                View found = find(((ViewGroup) view).getChildAt(index), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(View view, String text) {
        return find(view, text::equals);
    }

    /**
     * A house ad's picture is up until its "Close" button is clicked.
     */
    public static void closeHouseAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Does nothing when no dialog is showing, so it can be called even if the ad never
        // appeared.
        if (dialog != null && dialog.isShowing()) {
            withText(dialog.getWindow().getDecorView(), "Close").performClick();
        }
    }
}
