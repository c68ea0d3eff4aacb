/*
 * Reads the phone's contact numbers through the Contacts provider and returns one Contacts object
 * per phone row, so a person with two numbers appears twice.
 */
package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.xc.app.one_seven_two.ui.entity.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class ContactsUtils {
    private Context mContext;

    public ContactsUtils(Context context) {
        mContext = context;
    }

    /**
     * 通讯录中每个号码一条：名字和号码（去掉空格和横线）
     */
    public List<Contacts> getPhoneContacts() {
        List<Contacts> list = new ArrayList<>();
        // Needs the READ_CONTACTS permission; without it the query throws SecurityException.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list, not null.
        if (cursor == null) return list;
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the display name and 1 is the
                // number.
                String number = cursor.getString(1);
                if (number == null) continue;
                String name = cursor.getString(0);
                Contacts contacts = new Contacts();
                // A contact with no name uses its number as the name.
                contacts.setName(name == null ? number : name);
                // For example, 138-0013 8000 becomes 13800138000; other characters such as + or
                // parentheses are kept.
                contacts.setPhoneNumber(number.replace(" ", "").replace("-", ""));
                list.add(contacts);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
