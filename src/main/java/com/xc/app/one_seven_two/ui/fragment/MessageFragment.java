/*
 * Inflates the fragment_message layout through the xUtils ContentView annotation and only forwards
 * onViewCreated to its base class; its adapter field is never assigned or read here.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.adapter.MessageListAdapter;
import com.xc.app.one_seven_two.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {
    private MessageListAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
