/*
 * Callback for the two buttons of InputPwdErrorDialogFragment.
 */
package com.velnetor.rylib.diaplay;

public interface DialogListener {

    void confirm();

    void cancel();
}
