package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.db.ContributeDraftTable;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.Draft;
import com.xc.app.one_seven_two.ui.entity.DraftState;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the current user's locally saved contribution drafts; tapping one reopens it in the
 * contribute editor.
 */
@ContentView(R.layout.activity_drafts)
public class DraftsActivity extends BaseActivity {
    private Context mContext;

    @ViewInject(R.id.contribute_drafts_lv)
    private ListView listView;
    @ViewInject(R.id.draft_empty_view_tv)
    private TextView empty_view;

    private DbManager db;
    private int userId;
    private List<ContributeDraftTable> draftTableList;
    private List<Draft> draftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("草稿箱");
        mContext = this;
        userId = DBUtils.getInstance().getUserId();
        // onResume() calls initData() as well, so on first start the query and adapter setup run
        // twice.
        initData();
        initListener();
    }

    private void initData() {
        db = DBUtils.getInstance().getDbManager();
        //根据用户id查询草稿
        try {
            draftTableList = db.selector(ContributeDraftTable.class)
                    .where("userId", "=", userId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A null list (query failed) and an empty list both show the empty view.
        if (draftTableList != null && draftTableList.size() > 0) {
            //把草稿表中的信息存进本地entity类中
            draftList = new ArrayList<>();
            for (ContributeDraftTable draftTable : draftTableList) {
                Draft draft = new Draft();
                draft.setIndex(draftTable.getIndex());
                draft.setTitle("标题： " + draftTable.getTitle());

                //解析state, 拿到标题图片的地址
                DraftState state = JSON.parseObject(draftTable.getState(), DraftState.class);
                // Drafts whose state JSON does not parse into an object are left out, so list
                // positions follow draftList, not draftTableList.
                if (state != null) {
                    // A missing image array becomes three null slots, so convert() can read index
                    // 0 and show the default image.
                    draft.setTitleImage(state.getTitleImgUrls() == null ? new String[3] : state.getTitleImgUrls());
                    draftList.add(draft);
                }
            }

            listView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            initAdapter();
        } else {
            listView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        //将存放草稿箱entity列表经过adapter显示在界面上
        CommonBaseAdapter<Draft> adapter = new CommonBaseAdapter<Draft>(mContext, R.layout.item_draft, draftList) {
            @Override
            public void convert(ViewHolder holder, Draft bean, int position) {
                TextView textView = holder.getView(R.id.item_draft_text);
                textView.setText(bean.getTitle());
                ImageView imageView = holder.getView(R.id.item_draft_title_img_iv);
                // Only the first title image is shown, loaded from its local file path.
                if (bean.getTitleImage()[0] != null) {
                    ImageLoader.getInstance().displayImage("file://" + bean.getTitleImage()[0], imageView);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130903180", imageView);
                }
                TextView index = holder.getView(R.id.item_draft_index_tv);
                // Shows a 1-based number, e.g. position 0 is shown as "1".
                index.setText(String.valueOf(position + 1));
            }
        };
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ContributeStyleOneActivity.class);
                // Type 3 together with draftIndex tells the editor to load this draft.
                intent.putExtra("type", 3);
                intent.putExtra("draftIndex", draftList.get(position).getIndex());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every return so edits or deletions made in the editor are shown.
        initData();
    }
}
