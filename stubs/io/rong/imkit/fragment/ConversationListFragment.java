// Stand-in for the RongCloud IM SDK's conversation list (kept in memory; no server): a plain ListView
// of the current user's conversations (name from the info providers, last message); a tap opens it.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    /** One row: a conversation, or (folded) the newest conversation standing for its whole type. */
    private final List<Conversation> rows = new ArrayList<>();
    private final List<Boolean> folded = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /** rong://package/conversationlist?private=false&group=true: "true" folds that type into one row. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** The type this list is limited to, or null for all types. */
    Conversation.ConversationType onlyType() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = rows.get(position);
                if (folded.get(position)) {
                    RongIM.getInstance().startSubConversationList(getActivity(), c.getConversationType());
                } else {
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), title(c));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addRefresher(refresher);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeRefresher(refresher);
    }

    private void load() {
        rows.clear();
        folded.clear();
        List<Conversation.ConversationType> foldedTypes = new ArrayList<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            Conversation.ConversationType type = c.getConversationType();
            if (onlyType() != null && type != onlyType()) {
                continue;
            }
            boolean fold = onlyType() == null && uri != null && "true".equals(uri.getQueryParameter(type.getName()));
            if (fold && foldedTypes.contains(type)) {
                continue;
            }
            if (fold) {
                foldedTypes.add(type);
            }
            rows.add(c);
            folded.add(fold);
        }
        adapter.notifyDataSetChanged();
    }

    private static String title(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            return RongIM.getInstance().getUserName(c.getTargetId());
        }
        return RongIM.getInstance().getGroupName(c.getTargetId());
    }

    private static String typeTitle(Conversation.ConversationType type) {
        switch (type) {
            case PRIVATE:
                return "私聊";
            case GROUP:
                return "群聊";
            default:
                return "讨论组";
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            Conversation c = rows.get(position);
            Message latest = c.getLatestMessage();
            String name = folded.get(position) ? typeTitle(c.getConversationType()) : title(c);
            ((TextView) view.findViewById(android.R.id.text1)).setText(name);
            ((TextView) view.findViewById(android.R.id.text2)).setText(latest == null ? "" : String.valueOf(latest.getContent()));
            return view;
        }
    }
}
