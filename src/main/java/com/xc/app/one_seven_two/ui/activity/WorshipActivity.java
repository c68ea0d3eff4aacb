/*
 * Worship screen for one chosen person, identified by worshipId, where 0 means nobody is chosen
 * yet. The person comes either from the intent or from SelectWorshipActivity. showWorship then
 * shows the oration stored locally and looks the person's name up in the clan list from the
 * server. The offering, music and oration buttons all require a choice via checkSelected. The
 * oration flow creates a free local OrationTable row before opening the editor, and saves the
 * edited text back when it returns. Paid offerings are reread from the database on every onResume.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.HasPaidShopInfoTable;
import com.xc.app.one_seven_two.db.OrationTable;
import com.xc.app.one_seven_two.http.response.WorshipPeopleResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.WorshipPeople;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 祭祀堂：选择供奉人，供奉祭品、音乐，修改祭文
 */
@ContentView(R.layout.activity_worship)
public class WorshipActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a person-picker result from an
     * oration-editor result.
     */
    private static final int REQUEST_SELECT = 1;
    private static final int REQUEST_ORATION = 2;
    /** 新祭文免费可写的字数 */
    private static final int FREE_COUNT = 100;

    @ViewInject(R.id.worship_name_tv)
    TextView tvName;
    @ViewInject(R.id.worship_select_btn)
    Button btnSelect;
    @ViewInject(R.id.worship_oration_tv)
    TextView tvOration;
    @ViewInject(R.id.worship_offering_lv)
    ListView lvOffering;

    /**
     * 0 while nobody is chosen. checkSelected and the oration row lookups both depend on this
     * value.
     */
    private int worshipId;
    private String clanId;
    private DbManager db;
    private List<String> offerings = new ArrayList<>();
    private ArrayAdapter<String> offeringAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("祭祀", true);
        db = DBUtils.getInstance().getDbManager();
        String id = getIntent().getStringExtra("id");
        // A missing or empty id extra gives 0, which leaves the screen waiting for a choice.
        // Otherwise Integer.parseInt turns the string into the id.
        worshipId = TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
        clanId = getIntent().getStringExtra("clan_id");
        // Without a clan_id extra, the app's own clan id from resources is used for the name
        // lookup.
        if (clanId == null) {
            clanId = getString(R.string.clan_id);
        }
        // 从成员资料进入时供奉人已定
        btnSelect.setVisibility(getIntent().getBooleanExtra("tag", false) ? View.VISIBLE : View.GONE);
        offeringAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, offerings);
        lvOffering.setAdapter(offeringAdapter);
        // Name and oration load here only when a person is already known at start. Otherwise they
        // load after a choice comes back from the picker.
        if (worshipId != 0) {
            showWorship();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the front, e.g. after
        // OblationActivity, so new purchases appear in the list.
        showOfferings();
    }

    @Event(R.id.worship_select_btn)
    private void toSelect(View view) {
        startActivityForResult(new Intent(this, SelectWorshipActivity.class), REQUEST_SELECT);
    }

    @Event(R.id.worship_oblation_btn)
    private void toOblation(View view) {
        if (checkSelected()) {
            startActivity(new Intent(this, OblationActivity.class));
        }
    }

    @Event(R.id.worship_music_btn)
    private void toMusic(View view) {
        if (checkSelected()) {
            startActivity(new Intent(this, MusicListActivity.class));
        }
    }

    @Event(R.id.worship_oration_btn)
    private void toOration(View view) {
        if (!checkSelected()) {
            return;
        }
        try {
            // Makes sure the editor finds a row for this person: a first oration starts empty,
            // with FREE_COUNT free characters and price "0". A database error is only logged, and
            // the editor still opens.
            if (findOration() == null) {
                OrationTable oration = new OrationTable();
                oration.setWorshipId(worshipId);
                oration.setContent("");
                oration.setCount(FREE_COUNT);
                oration.setPrice("0");
                db.save(oration);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ChangeOrationActivity.class);
        intent.putExtra("WorshipId", worshipId);
        startActivityForResult(intent, REQUEST_ORATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results with no data, change nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SELECT) {
            // A result without SELECT_ID yields 0, after which checkSelected blocks the other
            // buttons again.
            worshipId = data.getIntExtra(SelectWorshipActivity.SELECT_ID, 0);
            showWorship();
        } else if (requestCode == REQUEST_ORATION) {
            try {
                OrationTable oration = findOration();
                oration.setContent(data.getStringExtra("content"));
                db.saveOrUpdate(oration);
            } catch (DbException e) {
                e.printStackTrace();
            }
            showOration();
        }
    }

    private boolean checkSelected() {
        if (worshipId == 0) {
            showToast("请先选择供奉人");
            return false;
        }
        return true;
    }

    private OrationTable findOration() throws DbException {
        // Returns the first row whose worship_id column matches, or null when this person has no
        // oration yet.
        return db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
    }

    private void showOration() {
        try {
            OrationTable oration = findOration();
            // A missing row and empty content both show the placeholder text.
            tvOration.setText(oration == null || TextUtils.isEmpty(oration.getContent()) ? "暂无祭文" : oration.getContent());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void showOfferings() {
        offerings.clear();
        try {
            // Reads every HasPaidShopInfoTable row without filtering by worshipId, and lists only
            // their names. A null result leaves the list empty.
            List<HasPaidShopInfoTable> paid = db.selector(HasPaidShopInfoTable.class).findAll();
            if (paid != null) {
                for (HasPaidShopInfoTable item : paid) {
                    offerings.add(item.getName());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The adapter wraps this same offerings list, so refilling it in place and then notifying
        // is enough to redraw the rows.
        offeringAdapter.notifyDataSetChanged();
    }

    /**
     * 显示供奉人的名字和祭文
     */
    private void showWorship() {
        // The oration comes from the local database straight away, while the name arrives later
        // from the network.
        showOration();
        RequestParams params = new RequestParams(Settings.URL(3, "worship/findFuzzy.do"));
        params.addParameter("clanId", clanId);
        x.http().get(params, new Callback.CommonCallback<WorshipPeopleResponse>() {
            @Override
            public void onSuccess(WorshipPeopleResponse result) {
                if (result.getState() != 1) {
                    showToast(R.string.ex_connect_server);
                    return;
                }
                // Scans the whole clan list for the matching id. If nothing matches, the name text
                // keeps its previous value.
                for (WorshipPeople people : result.getResult()) {
                    if (people.getId() == worshipId) {
                        tvName.setText(people.getName());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_request_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
