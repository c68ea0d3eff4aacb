/*
 * Shows this clan's store types alongside a store-name search box, and hands the user's choice to
 * StoreListActivity. onCreate reads the search center from the intent, wires up list clicks and
 * then requests the types. A list click and the search button both end in toStoreList. It packs a
 * mode ("type" or "search"), the value for that mode and the center coordinates into the intent.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.StoreTypeResponse;
import com.xc.app.one_seven_two.ui.adapter.StoreTypeAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.StoreType;
import com.xc.app.one_seven_two.ui.fragment.FamilyNameMapFragment;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 按类型或名称搜索店铺：选中的类型（或输入的名称）和搜索中心交给 StoreListActivity
 */
@ContentView(R.layout.activity_select_store_type)
public class SelectStoreTypeActivity extends BaseActivity {

    @ViewInject(R.id.et_store_name)
    private EditText etStoreName;
    @ViewInject(R.id.lv_store_type)
    private ListView lvStoreType;

    /**
     * Search center taken from FamilyNameMapFragment's extras. Both values stay 0 when the caller
     * sent none, and they are passed on unchanged to every store list opened from here.
     */
    private double clat;
    private double clng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("店铺类型", true);
        clat = getIntent().getDoubleExtra(FamilyNameMapFragment.CLAT, 0);
        clng = getIntent().getDoubleExtra(FamilyNameMapFragment.CLNG, 0);
        lvStoreType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter set in getStoreType returning StoreType items. The numeric
                // id travels as a string, e.g. id 5 becomes "5".
                StoreType type = (StoreType) parent.getItemAtPosition(position);
                toStoreList("type", String.valueOf(type.getId()));
            }
        });
        getStoreType();
    }

    @Event(R.id.btn_search_store)
    private void toSearch(View view) {
        String name = etStoreName.getText().toString().trim();
        // Input that is blank or only whitespace is empty after trim(), so it is refused here and
        // no list screen opens.
        if (name.isEmpty()) {
            showToast("请输入店铺名称");
            return;
        }
        toStoreList("search", name);
    }

    /**
     * where is the mode that StoreListActivity reads ("type" or "search"), and data is its value:
     * either a type id or the typed store name.
     */
    private void toStoreList(String where, String data) {
        Intent intent = new Intent(this, StoreListActivity.class);
        intent.putExtra("where", where);
        intent.putExtra("data", data);
        intent.putExtra("currentLatitude", clat);
        intent.putExtra("currentLongitude", clng);
        startActivity(intent);
    }

    private void getStoreType() {
        // Asks the server for every store type of this clan. The list gets an adapter only when
        // the response state is true; otherwise it stays empty and a toast explains why.
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findByAll.do"));
        params.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse result) {
                if (result.isState()) {
                    lvStoreType.setAdapter(new StoreTypeAdapter(SelectStoreTypeActivity.this, result));
                } else {
                    showToast("获取已有店铺类型无响应！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures fall through to the base class's shared request-error toast.
                toastRequestError();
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
