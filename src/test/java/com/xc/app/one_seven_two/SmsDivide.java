package com.xc.app.one_seven_two;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The phone's SMS service for the part Robolectric leaves out: dividing a long text into parts of
 * 70 characters (the UCS-2 limit), as the phone does before sending them one by one. Set for every
 * test in robolectric.properties, since the phone keeps one SmsManager.
 */
@Implements(SmsManager.class)
public class SmsDivide extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 70) parts.add(text.substring(i, Math.min(text.length(), i + 70)));
        return parts;
    }

    private static TextMultipartParams last() {
        return ((SmsDivide) Shadow.extract(SmsManager.getDefault())).getLastSentMultipartTextMessageParams();
    }

    /** The last text sent, whole again. */
    public static String lastText() {
        return String.join("", last().getParts());
    }

    public static String lastNumber() {
        return last().getDestinationAddress();
    }
}
