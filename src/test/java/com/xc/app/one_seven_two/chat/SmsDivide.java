package com.xc.app.one_seven_two.chat;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The phone's SMS service for the part Robolectric leaves out: dividing a long text into parts of
 * 70 characters (the UCS-2 limit), as the phone does before sending them one by one.
 */
@Implements(SmsManager.class)
public class SmsDivide extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 70) parts.add(text.substring(i, Math.min(text.length(), i + 70)));
        return parts;
    }

    /** The last text sent, whole again. */
    static String lastText() {
        SmsDivide sms = (SmsDivide) org.robolectric.shadow.api.Shadow.extract(SmsManager.getDefault());
        return String.join("", sms.getLastSentMultipartTextMessageParams().getParts());
    }

    static String lastNumber() {
        SmsDivide sms = (SmsDivide) org.robolectric.shadow.api.Shadow.extract(SmsManager.getDefault());
        return sms.getLastSentMultipartTextMessageParams().getDestinationAddress();
    }
}
