/*
 * Renders the editable option rows of a vote being published. Each getView inflates a fresh row
 * from layoutId and leaves convertView unused. It fills the row's EditText from the
 * VoteSelectionInfo at that position and writes the edited text back into that same object when
 * the field loses focus. Tapping the delete icon passes the position to VoteItemDelListener, which
 * handles removing the option. The first row's icon is hidden, so that row offers no delete.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.listener.VoteItemDelListener;
import com.xc.app.one_seven_two.ui.entity.VoteSelectionInfo;

import java.util.List;

/**
 * 发布投票的选项输入框
 */
public class AddVoteAdapter extends BaseAdapter {
    protected Context context;
    private List<VoteSelectionInfo> list;
    private VoteItemDelListener voteItemDelListener;
    private int layoutId;

    public AddVoteAdapter(Context mContext, int layoutId, List<VoteSelectionInfo> mList, VoteItemDelListener voteItemDelListener) {
        this.context = mContext;
        this.list = mList;
        this.layoutId = layoutId;
        this.voteItemDelListener = voteItemDelListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // p is a final copy of position, so the anonymous listeners below can capture it. Each
        // listener belongs to the row inflated in this call.
        final int p = position;
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        ImageView del_iv = (ImageView) view.findViewById(R.id.item_vote_del_iv);
        // INVISIBLE keeps the icon's space, so row 0 lines up with the rows that do show the icon.
        if (position < 1) {
            del_iv.setVisibility(View.INVISIBLE);
        } else {
            del_iv.setVisibility(View.VISIBLE);
        }

        final EditText content = (EditText) view.findViewById(R.id.item_vote_edit_text);
        content.setText(list.get(position).getContent());
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The size check skips a focus loss that arrives after the list has shrunk. For
                // example, once the third of three options is removed, p is 2 and size is 2, so
                // nothing is written.
                if (!hasFocus && p < list.size()) {
                    VoteSelectionInfo option = list.get(p);
                    option.setContent(content.getText().toString());
                }
            }
        });

        del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteItemDelListener.deleteVoteItem(p);
            }
        });
        return view;
    }

}
