/*
 * Helpers for the soft keyboard. popInputMethod focuses a field and opens the keyboard after a
 * short delay. The hide helpers close it for the focused view, or for the decor view when nothing
 * has focus. The remaining helpers set the window's soft-input mode, so the keyboard state also
 * holds when the window regains focus.
 */
package com.velnetor.rylib.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /** Focuses the field and opens the soft keyboard on it once it is laid out. */
    public static void popInputMethod(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The 200 ms delay gives the view time to attach and take focus; showSoftInput on a view
        // that is not yet focused may have no effect.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the window whose
        // keyboard should close.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        // Only sets the mode; the system applies it when the window next takes input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** Hides the keyboard and keeps it closed while the window comes back. */
    public static void hideInputMethod(Activity activity) {
        hideKeyboard(activity);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
