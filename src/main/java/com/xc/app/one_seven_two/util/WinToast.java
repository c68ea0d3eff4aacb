package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.widget.Toast;

public class WinToast {

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
