/*
 * Collects a vote subject, a growing list of option texts and two type choices, then returns them
 * to the caller as an activity result. It starts with three blank options; the list footer adds
 * more, and the adapter's delete callback removes them, all through the shared mList that
 * AddVoteAdapter displays. On confirm it checks that the subject and every option are non-empty,
 * joins the options with commas, and sends back a five-item string list along with the up flag it
 * received.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.listener.VoteItemDelListener;
import com.xc.app.one_seven_two.ui.adapter.AddVoteAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.VoteSelectionInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_vote)
public class AddVoteActivity extends BaseActivity implements VoteItemDelListener {

    @ViewInject(R.id.activity_add_vote_subject_et)
    EditText subject_et;
    @ViewInject(R.id.activity_add_vote_type_rg)
    RadioGroup vote_type_rg;
    @ViewInject(R.id.activity_add_vote_type_two_rg)
    private RadioGroup vote_type_two_rg;
    @ViewInject(R.id.activity_add_vote_lv)
    ListView mListView;
    private TextView footer;
    @ViewInject(R.id.activity_add_vote_confirm_btn)
    Button confirm_btn;
    private AddVoteAdapter adapter;
    private List<VoteSelectionInfo> mList;
    /**
     * up and index come from the launching Intent and are returned unchanged: index as the fourth
     * list item, up as an extra.
     */
    private boolean up;
    private String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建投票");
        up = getIntent().getBooleanExtra("up", false);
        index = getIntent().getStringExtra("index");
        initData();
        initAdapter();
        initListener();

    }

    private void initData() {
        mList = new ArrayList<>();
        // Ids are list positions as strings; the footer keeps this scheme by using the current
        // size as the new id.
        for (int i = 0; i < 3; i++) {
            VoteSelectionInfo selectionInfo = new VoteSelectionInfo();
            selectionInfo.setId(String.valueOf(i));
            mList.add(selectionInfo);
        }
        vote_type_rg.check(R.id.vote_type_radio);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The footer is added before setAdapter, so the ListView wraps the adapter together with
        // its footer row.
        View view = LayoutInflater.from(this).inflate(R.layout.footer_vote_lv, null);
        footer = (TextView) view.findViewById(R.id.footer_vote_lv_tv);
        mListView.addFooterView(view);
        adapter = new AddVoteAdapter(this, R.layout.item_vote_selection, mList, this);
        mListView.setAdapter(adapter);
    }

    /**
     * 点击事件
     */
    private void initListener() {
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject_et.requestFocus();
                VoteSelectionInfo selectionInfo = new VoteSelectionInfo();
                int size = mList.size();
                // The new id is the size before adding, so after a deletion it can equal an
                // existing id; removing option 0 of three and then adding gives ids 1, 2, 2.
                selectionInfo.setId(String.valueOf(size));
                mList.add(selectionInfo);
                adapter.notifyDataSetChanged();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject_et.requestFocus();
                String title = subject_et.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    showToast("请输入主题");
                    return;
                }
                // Every option gets a trailing comma, so options a, b, c produce "a,b,c,". The
                // first empty or null option stops with a toast, and no result is set.
                StringBuffer sb = new StringBuffer();
                for (VoteSelectionInfo info : mList) {
                    if (info.getContent() == null || info.getContent().isEmpty()) {
                        showToast("选项不能为空");
                        return;
                    }
                    sb.append(info.getContent() + ",");
                }
                String content = sb.toString();
                // If no button or an unknown button is checked, the defaults radio and vote
                // remain.
                int type = vote_type_rg.getCheckedRadioButtonId();
                String vote_type = "radio";
                switch (type) {
                    case R.id.vote_type_radio:
                        vote_type = "radio";
                        break;
                    case R.id.vote_type_checkbox:
                        vote_type = "checkbox";
                        break;
                }

                int type_two = vote_type_two_rg.getCheckedRadioButtonId();
                String vote_type_two = "vote";
                switch (type_two) {
                    case R.id.activity_add_vote_type_two_vote:
                        vote_type_two = "vote";
                        break;
                    case R.id.activity_add_vote_type_two_advice:
                        vote_type_two = "advice";
                        break;
                }

                // Fixed order: title, joined options, vote_type, index, then vote_type_two.
                List<String> voteInfoList = new ArrayList<>();
                voteInfoList.add(title);
                voteInfoList.add(content);
                voteInfoList.add(vote_type);
                voteInfoList.add(index);
                voteInfoList.add(vote_type_two);

                Intent intent = new Intent();
                // The cast succeeds because voteInfoList was created as an ArrayList.
                intent.putStringArrayListExtra("voteInfoList", (ArrayList<String>) voteInfoList);
                intent.putExtra("up", up);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 删除投票选项回调
     */
    @Override
    public void deleteVoteItem(int index) {
        subject_et.requestFocus();
        // Removal is by position, so later options shift down by one while keeping the ids they
        // were given.
        mList.remove(index);
        adapter.notifyDataSetChanged();
    }
}
