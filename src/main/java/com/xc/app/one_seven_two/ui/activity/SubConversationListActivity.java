/*
 * Hosts the group chat list layout under an action bar titled "群聊列表" with an up arrow, and closes
 * when that arrow is pressed.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.xc.app.one_seven_two.R;

public class SubConversationListActivity extends ActionBarActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
        // The action bar must be fetched before initActionBar, which dereferences it.
        actionBar = getSupportActionBar();
        initActionBar("群聊列表", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the activity; every other item goes to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 初始化Action Bar对象
     */
    public void initActionBar(String title, boolean isGoBack) {
        actionBar.show();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(isGoBack);
    }
}
