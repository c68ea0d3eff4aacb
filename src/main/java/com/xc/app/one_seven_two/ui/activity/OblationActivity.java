/*
 * Lists offering categories in a ListView and the offerings of the selected category in a
 * GridView, with a price-range filter. onCreate registers with EventBus, then requests the
 * categories; a non-empty category list selects index 0 and loads its offerings. Tapping a
 * category marks it selected in OblationTypeAdapter and reloads offerings; tapping an offering
 * opens CashierDeskActivity with its name, price, id and image paths under the key constants. The
 * filter posts the typed minimum and maximum with the selected type id. Each offerings request
 * refills the shared details list in place and notifies its adapter, and a "closeOblation" string
 * event finishes the activity.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.xc.app.one_seven_two.BaseApplication;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.OblationDetailsResponse;
import com.xc.app.one_seven_two.http.response.OblationTypeResponse;
import com.xc.app.one_seven_two.ui.adapter.OblationDetailsAdapter;
import com.xc.app.one_seven_two.ui.adapter.OblationTypeAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 祭祖界面
 */
@ContentView(R.layout.activity_oblation)
public class OblationActivity extends BaseActivity {

    public static final String TAG = "OblationActivity";
    /**
     * TYPE through IMG_PATH name the extras sent to CashierDeskActivity.
     */
    public static final String TYPE = "type";
    public static final String DETAIL = "detail";
    public static final String PRICE = "price";
    public static final String ID = "id";
    public static final String GIF_PATH = "gifPath";
    public static final String IMG_PATH = "imgPath";

    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.et_min)
    EditText etMin;
    @ViewInject(R.id.et_max)
    EditText etMax;
    private OblationTypeAdapter typeAdapter;
    /**
     * types and details are the lists the two adapters were built over; requests change them in
     * place rather than replacing them.
     */
    private List<OblationTypeResponse> types = new ArrayList<>();
    private OblationDetailsAdapter detailsAdapter;
    private List<OblationDetailsResponse> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; close is the @Subscribe method that
        // receives posted events.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 页面初始化
     */
    private void init() {
        BaseApplication.getInstance().addActivity(this);
        initActionBar("祭品", true);

        typeAdapter = new OblationTypeAdapter(this, types);
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int typeId = ((OblationTypeResponse) typeAdapter.getItem(position)).getSacrificeTypeId();
                String name = ((OblationTypeResponse) typeAdapter.getItem(position)).getSacrificeTypeName();
                Log.i(TAG, "onItemSelected: typeId=" + typeId + ", typeName=" + name);

                // The selection is recorded before fetching, so the price filter and the cashier
                // intent use this category.
                typeAdapter.setSelectItem(position);
                getDetailsByType(typeId);
            }
        });

        detailsAdapter = new OblationDetailsAdapter(this, details);
        gridView.setAdapter(detailsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OblationDetailsResponse data = (OblationDetailsResponse) detailsAdapter.getItem(position);
                // The type name comes from the selected category, not from the tapped offering.
                String typeName = typeAdapter.getSelectTypeName();
                int sacrificeid = data.getSacrificeId();
                String detailName = data.getSacrificeName();
                String price = data.getSacrificePrice();

                Intent intent = new Intent(OblationActivity.this, CashierDeskActivity.class);
                intent.putExtra(TYPE, typeName);
                intent.putExtra(DETAIL, detailName);
                intent.putExtra(PRICE, price);
                // Sent as an int extra, while the price stays a String.
                intent.putExtra(ID, sacrificeid);
                intent.putExtra(IMG_PATH, data.getSacrificePhoto());
                intent.putExtra(GIF_PATH, data.getSacrificePlay());
                startActivity(intent);
            }
        });

        // Starts the load chain: categories first, then the offerings of the first category.
        getTypes();
    }

    /**
     * 按价格区间筛选
     * @param view
     */
    @Event(R.id.btn_screen)
    private void toScrren(View view) {
        String min = etMin.getText().toString();
        String max = etMax.getText().toString();

        // Both bounds are required. Empty input stops here, before parseDouble is called.
        if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
            showToast("请填写价格区间后再试");
        } else {
            // Prices may have decimals; non-numeric input is refused like a reversed range. Equal
            // bounds are accepted.
            try {
                // parseDouble ignores leading and trailing whitespace, so " 10" passes, and
                // screenData sends the raw strings, not the parsed numbers. Example: min 20 and
                // max 5.5 give 20 > 5.5 and the toast.
                if (Double.parseDouble(min) > Double.parseDouble(max)) {
                    showToast("请填写正确的价格区间");
                } else {
                    screenData(min, max);
                }
            } catch (NumberFormatException e) {
                showToast("请填写正确的价格区间");
            }
        }
    }

    /**
     * 获取筛选数据
     */
    private void screenData(String min, String max) {
        RequestParams params = new RequestParams(Settings.URL(5, "findSacrificeByTypeIdAndPrice"));
        // Filtering stays within the currently selected category.
        params.addParameter("typeId", typeAdapter.getSelectTypeId());
        params.addParameter("minPrice", min);
        params.addParameter("maxPrice", max);
        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                // Same handling as getDetailsByType: a non-empty list replaces the grid contents,
                // an empty or null one clears the grid and shows a toast.
                if (result != null && result.size() > 0) {
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                } else {
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The request-failed text gets the exception message appended; the grid keeps its
                // previous items.
                showToast(getString(R.string.toast_request_fail) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取祭品类型
     */
    private void getTypes() {
        RequestParams params = new RequestParams(Settings.URL(5, "findSacrificeType"));
        x.http().post(params, new Callback.CommonCallback<List<OblationTypeResponse>>() {
            @Override
            public void onSuccess(List<OblationTypeResponse> result) {
                if (result != null && result.size() > 0) {
                    types.clear();
                    types.addAll(result);
                    // The first category becomes the selected one before its offerings are
                    // requested.
                    typeAdapter.setSelectItem(0);

                    getDetailsByType(result.get(0).getSacrificeTypeId());
                } else {
                    // With no categories the grid is emptied, while types keeps whatever it held.
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure no category is selected here and no offerings are requested.
                showToast(getString(R.string.toast_request_fail) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通过祭品类型获取祭品细节
     */
    private void getDetailsByType(int typeId) {
        RequestParams params = new RequestParams(Settings.URL(5, "findSacrificeByTypeId"));
        params.addParameter("typeId", typeId);
        x.http().post(params, new Callback.CommonCallback<List<OblationDetailsResponse>>() {
            @Override
            public void onSuccess(List<OblationDetailsResponse> result) {
                if (result != null && result.size() > 0) {
                    details.clear();
                    details.addAll(result);
                    detailsAdapter.notifyDataSetChanged();
                } else {
                    details.clear();
                    detailsAdapter.notifyDataSetChanged();
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_request_fail) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(String s){
        // Runs on the main thread whatever thread posted; any other String is ignored, so the
        // posted text must match exactly.
        if ("closeOblation".equals(s)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unregistering, EventBus no longer delivers events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
