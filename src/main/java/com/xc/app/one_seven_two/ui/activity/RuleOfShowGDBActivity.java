/*
 * Lets the user set and submit display rules for a GDB list, such as the top count, start date,
 * nearby distance and whether to show nearby entries. initData fetches the saved carousel
 * settings, and showRules fills the form and the list from them. The show button validates the
 * form and calls upRules, which posts the rules. In normal mode it then opens ShowGDBActivity.
 * When launched with from = "cast", it instead calls getData for the chosen list and posts a
 * CastListInfo over EventBus before finishing. The fetched ruleOfShowGDB, carouselId, startDate,
 * distance and selectedGdbPosition are the state shared between these steps.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CastListInfo;
import com.xc.app.one_seven_two.ui.entity.GDBShowList;
import com.xc.app.one_seven_two.ui.entity.RuleOfShowGDB;
import com.xc.app.one_seven_two.ui.entity.UpRuleState;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rule_of_show_gdb)
public class RuleOfShowGDBActivity extends BaseActivity {


    private static final String TAG = "RuleOfShowGDBActivity";
    @ViewInject(R.id.activity_rule_show_gdb_rank_num_et)
    private EditText rank_num_et;
    @ViewInject(R.id.activity_rule_show_gdb_latest_date_tv)
    private TextView latest_date_tv;
    @ViewInject(R.id.activity_rule_show_gdb_distance_rl)
    private RelativeLayout nearby_rl;
    @ViewInject(R.id.activity_rule_if_show_gdb_nearby_rg)
    private RadioGroup if_nearby_rg;
    @ViewInject(R.id.activity_rule_show_gdb_distance_spinner)
    private Spinner distance_spinner;
    @ViewInject(R.id.activity_rule_show_gdb_list_lv)
    private ListView gdb_list_lv;
    @ViewInject(R.id.activity_rule_show_gdb_show_btn)
    private Button show_btn;
    @ViewInject(R.id.activity_rule_show_gdb_empty_view_tv)
    private TextView empty_view;
    @ViewInject(R.id.activity_rule_show_gdb_top_desc_cb)
    private CheckBox top_desc_cb;
    @ViewInject(R.id.activity_rule_show_gdb_address_desc_cb)
    private CheckBox address_desc_cb;
    @ViewInject(R.id.activity_rule_show_gdb_latest_desc_cb)
    private CheckBox latest_desc_cb;

    /**
     * Index i holds the text of i + 1, so showRules restores a saved distance by selecting index
     * distance - 1; for example, a saved "4" selects index 3.
     */
    private String[] distanceList = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",};

    private PopupWindow calPopupWindow;

    private Context mContext;

    /**
     * Sent as startTime. It is set either from the server's saved carousel or from a calendar pick
     * formatted as yyyy-MM-dd, and stays null until one of those happens, which blocks submission.
     */
    private String startDate;
    /**
     * Starts at the first spinner entry and is replaced whenever the spinner reports a selection;
     * upRules sends it unchanged.
     */
    private String distance = "1";
    /**
     * Starts true to match the nearby layout, which stays visible until the radio group reports
     * otherwise; it is forwarded to ShowGDBActivity or CastListInfo.
     */
    private boolean showNearby = true;
    private RuleOfShowGDB ruleOfShowGDB;
    /**
     * Zero means no saved carousel is known; upRules adds the carouselId parameter only when this
     * is non-zero.
     */
    private int carouselId;
    /**
     * True only when the intent extra from equals "cast"; it switches the list to single-choice
     * rows and the submit flow to EventBus delivery.
     */
    private boolean fromCast = false;
    private int lastSelectedPosition = -1;
    /**
     * Index into gdxList picked in cast mode; -1 means nothing is picked, and the show button then
     * refuses to submit.
     */
    private int selectedGdbPosition = -1;

    /**
     * Created in showRules only when the server returns a non-empty list.
     */
    private CommonBaseAdapter<RuleOfShowGDB.GdxListBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = RuleOfShowGDBActivity.this;

        initActionBar("展示规则");
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("cast")) {
            fromCast = true;
        }
        if (fromCast) {
            // Only cast mode relabels the button; otherwise the layout's own label stays.
            show_btn.setText("添加");
        }
        // initSpinner runs before the first data load, so the spinner already has its adapter when
        // showRules calls setSelection.
        initSpinner();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved rules every time the screen comes to the front, so on first launch the
        // request is issued from both onCreate and here.
        initData();
    }

    private void initSpinner() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_1, distanceList);
        distance_spinner.setAdapter(arrayAdapter);
        distance_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the distance text, e.g. position 0 gives "1".
                distance = distanceList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initData() {
        // Asks for this user's saved carousel settings for the clan; the parsed response becomes
        // ruleOfShowGDB and drives the form through showRules.
        RequestParams getRuleParams = new RequestParams(Settings.URL(3, "gdx/find/CarouselQuery.do"));
        getRuleParams.addParameter("customerId", DBUtils.getInstance().getUserId());
        getRuleParams.addParameter("clanId", getString(R.string.clan_id));
        x.http().get(getRuleParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    ruleOfShowGDB = JSON.parseObject(result, RuleOfShowGDB.class);
                    // A state of "-1" reports a server failure and leaves the form untouched; any
                    // other state is treated as success.
                    if (ruleOfShowGDB.getState().equals("-1")) {
                        showToast("请求已有设置，服务器错误！");
                        Log.e(TAG, "onSuccess: 上传位置请求，服务器错误！state = -1");
                    } else {
                        if (ruleOfShowGDB != null) {
                            showRules();
                        }
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取已有设置错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the form keeps whatever it showed before.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showRules() {
        // Caches the id and start date so a later submit refers to this carousel and passes the
        // date check without a new calendar pick.
        carouselId = ruleOfShowGDB.getCarousel().getId();
        startDate = ruleOfShowGDB.getCarousel().getStartTime();
        // A saved top of 0 is shown as 10; any other value is shown as is, e.g. 0 gives "10" and
        // 25 gives "25".
        rank_num_et.setText(String.valueOf(ruleOfShowGDB.getCarousel().getTop()).equals("0") ? "10" : String.valueOf(ruleOfShowGDB.getCarousel().getTop()));
        // An empty saved start time shows the placeholder prompt, which the show button's date
        // check rejects.
        latest_date_tv.setText(ruleOfShowGDB.getCarousel().getStartTime().equals("") ? "请选择日期" : ruleOfShowGDB.getCarousel().getStartTime());
        if (ruleOfShowGDB.getCarousel().getDistance() != null && !ruleOfShowGDB.getCarousel().getDistance().equals("")) {
            int distance = Integer.valueOf(ruleOfShowGDB.getCarousel().getDistance());
            // Values below 1 are raised to 1 so the index is never negative, e.g. "0" and "1" both
            // select index 0.
            distance = distance >= 1 ? distance : 1;
            distance_spinner.setSelection(distance - 1);
        } else {
            distance_spinner.setSelection(0);
        }
        // With no lists to show, the empty view replaces the list and the button is made
        // unclickable, since every submit path needs at least one entry.
        if (ruleOfShowGDB.getGdxList() == null || ruleOfShowGDB.getGdxList().size() == 0) {
            gdb_list_lv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            show_btn.setClickable(false);
        } else {
            // Cast mode uses rows with a radio button that is checked only at selectedGdbPosition,
            // so single selection comes from rebinding rows rather than from a RadioGroup.
            if (fromCast) {
                adapter = new CommonBaseAdapter<RuleOfShowGDB.GdxListBean>(mContext, R.layout.item_gdb_name_list_rule_select,
                        ruleOfShowGDB.getGdxList()) {
                    @Override
                    public void convert(ViewHolder holder, RuleOfShowGDB.GdxListBean bean, int position) {
                        TextView textView = holder.getView(R.id.item_gdb_select_name_tv);
                        // Rows are numbered from 1, so position 0 shows "1. " followed by the
                        // name.
                        textView.setText(String.valueOf(position + 1) + ". " + bean.getName());
                        RadioButton rb = holder.getView(R.id.item_gdb_select_rb);
                        if (position == selectedGdbPosition) {
                            rb.setChecked(true);
                        } else {
                            rb.setChecked(false);
                        }
                    }
                };
                gdb_list_lv.setAdapter(adapter);
            } else {
                // Outside cast mode the rows are read-only numbered names, and taps only change
                // selectedGdbPosition.
                adapter = new CommonBaseAdapter<RuleOfShowGDB.GdxListBean>(mContext, R.layout.item_gdb_name_list_rule,
                        ruleOfShowGDB.getGdxList()) {
                    @Override
                    public void convert(ViewHolder holder, RuleOfShowGDB.GdxListBean bean, int position) {
                        TextView textView = holder.getView(R.id.item_gdb_name_tv);
                        textView.setText(String.valueOf(position + 1) + ". " + bean.getName());
                    }
                };
                gdb_list_lv.setAdapter(adapter);
            }

        }
    }

    private void initListener() {
        latest_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow();
            }
        });
        if_nearby_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching the radio group shows or hides the distance row and records the choice
                // for later submission.
                switch (checkedId) {
                    case R.id.show_nearby_rb:
                        nearby_rl.setVisibility(View.VISIBLE);
                        showNearby = true;
                        break;
                    case R.id.not_show_nearby_rb:
                        nearby_rl.setVisibility(View.GONE);
                        showNearby = false;
                        break;
                    default:

                }
            }
        });
        gdb_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the tapped row, then rebinds all rows so the previously checked radio
                // button clears.
                selectedGdbPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the rules have loaded does nothing. After that the checks run in
                // order: a list exists, the rank text is non-empty, a date is chosen, and in cast
                // mode a list is picked. Only then is upRules called.
                if (ruleOfShowGDB != null) {
                    if (ruleOfShowGDB.getGdxList() != null && ruleOfShowGDB.getGdxList().size() != 0) {
                        if (rank_num_et.getText().toString().trim().isEmpty()) {
                            showToast("请输入排名数");
                        } else {
                            // Both the label and startDate are checked, because the label can show
                            // the placeholder while startDate is still null or empty.
                            if (latest_date_tv.getText().toString().isEmpty() || latest_date_tv.getText().toString().endsWith("请选择日期") || startDate == null) {
                                showToast("请选择日期！");
                            } else {
                                if (fromCast) {
                                    if (selectedGdbPosition == -1) {
                                        showToast("请选择功德榜！");
                                    } else {
                                        upRules();
                                    }
                                } else {
                                    upRules();
                                }
                            }
                        }
                    } else {
                        showToast("没有功德榜可展示！");
                    }
                }

            }
        });

    }


    private void upRules() {
        // The location comes from shared preferences; a missing value or the text "null" stops
        // submission before any request is sent.
        String myLat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
        String myLng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
        if (myLat == null || myLng == null || myLat.equals("null") || myLng.endsWith("null")) {
            showToast("无法获取你的位置信息，请确认开启了定位权限！");
            return;
        }
        RequestParams params = new RequestParams(Settings.URL(3, "gdx/find/addCarousel.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("clanId", getString(R.string.clan_id));
        if (carouselId != 0) {
            params.addParameter("carouselId", carouselId);
        }
        // The rank is sent as the trimmed text, and its numeric value is not checked here.
        params.addParameter("top", rank_num_et.getText().toString().trim());
        params.addParameter("startTime", startDate);
        params.addParameter("distance", distance);
        params.addParameter("type", true);
        // The stored coordinate strings are converted to Double here, so they must hold numbers by
        // this point.
        params.addParameter("longitude", Double.valueOf(myLng));
        params.addParameter("latitude", Double.valueOf(myLat));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    UpRuleState upRuleState = JSON.parseObject(result, UpRuleState.class);
                    // States "-1" and "0" only report the problem, "1" continues the flow, and any
                    // other state does nothing.
                    switch (upRuleState.getState()) {
                        case "-1":
                            showToast("上传规则，服务器错误！");
                            Log.e(TAG, "onSuccess: 上传规则，服务器错误！state = -1");
                            break;
                        case "0":
                            showToast("token验证失败！");
                            Log.e(TAG, "onSuccess: token验证失败！state = 0");
                            break;
                        case "1":
                            if (fromCast){
                                // The chosen list's id and the carousel id returned by the server
                                // together identify the data that getData fetches.
                                int gdbId = ruleOfShowGDB.getGdxList().get(selectedGdbPosition).getId();
                                getData(gdbId, upRuleState.getId());
                            }else {
                                Intent intent = new Intent(mContext, ShowGDBActivity.class);
                                Bundle bundle = new Bundle();
                                // ShowGDBActivity receives the whole fetched rule object, the
                                // entered rank text, the carousel id returned by the server and
                                // the nearby flag.
                                bundle.putSerializable("rule", ruleOfShowGDB);
                                intent.putExtras(bundle);
                                intent.putExtra("topNum", rank_num_et.getText().toString().trim());
                                intent.putExtra("carouselId", upRuleState.getId());
                                intent.putExtra("ifShowNearby", showNearby);
                                startActivity(intent);
                            }
                            break;
                    }
                } else {
                    Log.e(TAG, "onSuccess: 上传规则错误！result is null or empty");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the shared error toast and leaves the form in place.
                toastRequestError();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getData(final int gdxId, final int carouselId) {
        // The progress dialog opened here is closed in onFinished, which xUtils calls after
        // success, error or cancellation.
        loadProgress("获取功德榜数据中...");
        RequestParams gdbPar = new RequestParams(Settings.URL(3, "gdx/find/GdxData.do"));
        gdbPar.addParameter("token", DBUtils.getInstance().getToken());
        gdbPar.addParameter("customerId", DBUtils.getInstance().getUserId());
        gdbPar.addParameter("gdxId", gdxId);
        gdbPar.addParameter("carouselId", carouselId);
        x.http().post(gdbPar, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()) {
                    GDBShowList gdbListData = JSON.parseObject(result, GDBShowList.class);
                    if (gdbListData != null) {
                        // A state of "-1" stops the flow with the screen still open; any other
                        // state delivers the data.
                        if (gdbListData.getState().equals("-1")){
                            showToast("获取功德榜展示数据错误，服务器错误！");
                            Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");
                            return;
                        }else {
                            // 展示列表
                            CastListInfo castListInfo = new CastListInfo();
                            // Bundles the fetched data with the form's choices: the rank text,
                            // both ids, the nearby flag and the three description check boxes. The
                            // content type is set to 1.
                            castListInfo.setContentType(1);
                            castListInfo.setGdbShowList(gdbListData);
                            castListInfo.setTopNum(rank_num_et.getText().toString().trim());
                            castListInfo.setCarouselId((long) carouselId);
                            castListInfo.setGdxId((long) gdxId);
                            castListInfo.setShowNearby(showNearby);
                            castListInfo.setShowDescInTop(top_desc_cb.isChecked());
                            castListInfo.setShowDescInAddress(address_desc_cb.isChecked());
                            castListInfo.setShowDescInLatest(latest_desc_cb.isChecked());
                            // 通过 EventBus 发送
                            EventBus.getDefault().post(castListInfo);
                            // The screen finishes right after posting, so any EventBus subscriber
                            // receives the result without this activity waiting for a reply.
                            finish();
                        }


                    } else {
                        showToast("返回数据错误！");
                    }
                } else {
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty" );
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors here are only logged, and the screen stays open so the user can submit
                // again.
                Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
                ex.printStackTrace();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });

    }


    private void showCalWindow() {
        // A new full-screen focusable popup is built on every tap, so nothing from an earlier
        // calendar is reused.
        View calView = LayoutInflater.from(this).inflate(R.layout.cal_window, null);
        MaterialCalendarView calendarView = (MaterialCalendarView) calView.findViewById(R.id.calendarView);
        // Today is preselected, so the calendar opens on the current month.
        calendarView.setSelectedDate(new Date());
        calPopupWindow = new PopupWindow(calView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        calPopupWindow.setTouchable(true);
        calPopupWindow.showAtLocation(calView, Gravity.CENTER, 0, 0);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Future days are rejected, while today and earlier days are accepted.
                if (date.isAfter(CalendarDay.today())) {
                    showToast("请选择今天之前的日期！");
                } else {
                    // The label adds one to CalendarDay's zero-based month and does not pad the
                    // numbers, while startDate uses the padded pattern. For example, month index 2
                    // and day 7 show as -3-7 on the label but -03-07 in startDate.
                    String sDate = String.valueOf(date.getYear()) + "-" + String.valueOf(date.getMonth() + 1) + "-" + String.valueOf(date.getDay());
                    latest_date_tv.setText(sDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startDate = sdf.format(date.getDate());
                    // The popup closes only when a day is selected; a deselect event leaves it
                    // open.
                    if (selected) calPopupWindow.dismiss();

                }
            }
        });
    }
}
