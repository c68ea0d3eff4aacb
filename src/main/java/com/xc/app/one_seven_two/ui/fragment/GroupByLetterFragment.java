/*
 * Lists the phone's contacts sorted by pinyin, with a letter side bar, a search filter and a tap
 * to send a message. init loads the contacts once through ContactsUtils, sorts them with
 * PinyinComparator and hands them to SortAdapter. The side bar jumps to the first row under the
 * touched letter via getPositionForSection. Each change to the search text runs filterData, which
 * builds a matching list, sorts it and pushes it to the adapter through updateListView. Tapping a
 * row passes the user id from DBUtils together with the contact's number and name to
 * ShareByMessageActivity's sendMessage.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.activity.ShareByMessageActivity;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.Contacts;
import com.xc.app.one_seven_two.ui.widget.selectcity.SideBar;
import com.xc.app.one_seven_two.util.CharacterParser;
import com.xc.app.one_seven_two.util.ContactsUtils;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.PinyinComparator;
import com.xc.app.one_seven_two.util.SortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_group_by_letter)
public class GroupByLetterFragment extends BaseFragment {

    private static final String TAG = "GroupByLetterFragment";
    @ViewInject(R.id.lv_contacts)
    private ListView listView;
    @ViewInject(R.id.sideBar)
    private SideBar sideBar;
    @ViewInject(R.id.searchView)
    private SearchView searchView;
    private SortAdapter sortAdapter;
    private List<Contacts> contactsData = new ArrayList<>();
    /**
     * 拼音转换
     */
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Read once in init and reused for every message sent from this list.
     */
    private int userId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    private void init(){
        userId = DBUtils.getInstance().getUserId();
        pinyinComparator = new PinyinComparator();
        //实例化汉字转拼音类
        characterParser = new CharacterParser();
        //设置右侧字母触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(letter.charAt(0));
                // A position of -1 means no contact falls under that letter, so the list is not
                // moved.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Contacts contacts = (Contacts) sortAdapter.getItem(position);
                String name = contacts.getName();
                String number = contacts.getPhoneNumber();
                Log.i(TAG, "name:" + name + "  number:" + number);
                ShareByMessageActivity.getInstance().sendMessage(userId, number, name,getActivity());
            }
        });
        // 填充数据源
        ContactsUtils phoneContacts = new ContactsUtils(getContext());
        contactsData = phoneContacts.getPhoneContacts();
        // Sorting before the adapter is built keeps each letter's rows together, which the side
        // bar's section lookup relies on.
        Collections.sort(contactsData, pinyinComparator);// 根据a-z进行排序源数据
        sortAdapter = new SortAdapter(getActivity(), contactsData);
        listView.setAdapter(sortAdapter);

        searchView.setIconifiedByDefault(true);
        //icon 在输入前是否显示
        searchView.onActionViewExpanded();
        searchView.setFocusable(false);
        //搜索框文本监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                //用户输入查询文本，回车后提交时的回调
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                //清除焦点
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //输入任意字符后的回调
                //进行模糊查询
                filterData(newText);
                return true;
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<Contacts> filterDataList = new ArrayList<>();
        // An empty query restores the full contact list; that same list object is then sorted in
        // place again below.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = contactsData;
        } else {
            filterDataList.clear();
            for (Contacts contact : contactsData) {
                String contactName = contact.getName();
                // A contact matches when its name contains the text or its pinyin starts with it,
                // e.g. the query "张" matches "张三" by substring; both checks are case-sensitive as
                // written.
                if (contactName.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getPinyin(contactName).startsWith(filterStr)) {
                    filterDataList.add(contact);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDataList, pinyinComparator);
        // The adapter now shows only the filtered list, until an empty query restores the full
        // one.
        sortAdapter.updateListView(filterDataList);
    }
}
