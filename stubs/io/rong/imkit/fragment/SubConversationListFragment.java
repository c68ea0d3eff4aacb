// Stand-in for the RongCloud IM SDK (kept in memory; no server): the conversations of the one type
// named by the hosting activity's data rong://package/subconversationlist?type=group, unfolded.
package io.rong.imkit.fragment;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

public class SubConversationListFragment extends ConversationListFragment {

    @Override
    Conversation.ConversationType onlyType() {
        Uri data = getActivity().getIntent().getData();
        String name = data == null ? null : data.getQueryParameter("type");
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.GROUP;
    }
}
