/*
 * Lists the server's state for each phone number, labelled with the name saved in the phone's
 * contacts and grouped under sort letters. The constructor builds a number-to-name map from the
 * device contacts, then sorts the given list in place. convert uses the same map and letters to
 * draw a letter header at the start of each group of rows, plus an action label for the state.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.http.response.ContactsDataResponse;
import com.xc.app.one_seven_two.ui.entity.Contacts;
import com.xc.app.one_seven_two.util.CharacterParser;
import com.xc.app.one_seven_two.util.ContactsUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人在应用中的状态，按通讯录名字的拼音首字母分组排序。
 * tv_state：1 好友（发消息），2 已注册（添加），3 未注册（邀请）
 */
public class ContactsSortAdapter extends CommonBaseAdapter<ContactsDataResponse> {
    /**
     * Maps phone number to contact name. When two contacts share a number, the one read last wins.
     */
    private final Map<String, String> names = new HashMap<>();
    private final CharacterParser parser = new CharacterParser();

    public ContactsSortAdapter(Context context, List<ContactsDataResponse> data) {
        super(context, R.layout.item_contacts_state, data);
        for (Contacts contacts : new ContactsUtils(context).getPhoneContacts()) {
            names.put(contacts.getPhoneNumber(), contacts.getName());
        }
        // Sorts the caller's own list object, because mData is the list that was passed in. Items
        // under "#" go after every other letter; otherwise order follows the pinyin of the display
        // name. E.g. an item under "#" and one under "B" put the "B" item first.
        Collections.sort(mData, new Comparator<ContactsDataResponse>() {
            @Override
            public int compare(ContactsDataResponse o1, ContactsDataResponse o2) {
                String l1 = letter(o1);
                String l2 = letter(o2);
                if (!l1.equals(l2)) {
                    if (l1.equals("#")) return 1;
                    if (l2.equals("#")) return -1;
                }
                return parser.getPinyin(getName(o1)).compareTo(parser.getPinyin(getName(o2)));
            }
        });
    }

    private String getName(ContactsDataResponse bean) {
        String name = names.get(bean.getPhoneNumber());
        // A number that is missing from the phone's contacts is both shown and sorted as the
        // number itself.
        return name == null ? bean.getPhoneNumber() : name;
    }

    private String letter(ContactsDataResponse bean) {
        return parser.getSortLetter(getName(bean));
    }

    @Override
    public void convert(ViewHolder holder, ContactsDataResponse bean, int position) {
        TextView tvLetter = holder.getView(R.id.tv_letter);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvNumber = holder.getView(R.id.tv_number);
        TextView tvState = holder.getView(R.id.tv_state);
        String letter = letter(bean);
        // A header appears only on the first row, or where the letter differs from the row above.
        // E.g. letters A, A, B give headers on rows 0 and 2.
        if (position == 0 || !letter.equals(letter(getItem(position - 1)))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(letter);
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(getName(bean));
        tvNumber.setText(bean.getPhoneNumber());
        switch (bean.getState()) {
            case 1:
                tvState.setText("发消息");
                break;
            case 2:
                tvState.setText("添加");
                break;
            case 3:
                tvState.setText("邀请");
                break;
            // Unknown states leave the label blank, which also clears any text a reused row may
            // still carry.
            default:
                tvState.setText("");
                break;
        }
    }
}
