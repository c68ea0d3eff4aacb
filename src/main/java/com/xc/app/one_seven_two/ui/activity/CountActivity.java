/*
 * Shows three ranking boards (contributions, reads and likes) in one pull-to-refresh list, picked
 * with a bottom radio group, along with the signed-in user's own contribution rank. Every board
 * request sends the same filter fields: clan id, city id, start time, end time and page index.
 * These live in activity fields that the area picker, the surname pick event and the date popup
 * change before calling requestData, which reloads page 1 of the current board. Each board keeps
 * its own data list and adapter. A page-1 result replaces the list and rebinds the adapter, and
 * pull-up pages append to it. The currunt field decides which board paging, reloads and item
 * clicks act on.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.FirstNamePickEvent;
import com.xc.app.one_seven_two.ui.adapter.CountRankAdapter;
import com.xc.app.one_seven_two.ui.adapter.LikeCountRankAdapter;
import com.xc.app.one_seven_two.ui.adapter.ReadCountRankAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.AreaBean;
import com.xc.app.one_seven_two.ui.entity.ContributeCountRank;
import com.xc.app.one_seven_two.ui.entity.LikeCountRank;
import com.xc.app.one_seven_two.ui.entity.MyCountRankInfo;
import com.xc.app.one_seven_two.ui.entity.ReadCountRank;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields below are bound from
 * its view ids. init and the loaders use these fields directly, so binding must be done before
 * init runs.
 */
@ContentView(R.layout.activity_count)
public class CountActivity extends BaseActivity {

    public static final String TAG = "gsfh";
    public static final String COUNT_NEWS_URL = "url";

    @ViewInject(R.id.count_lv)
    PullToRefreshListView mListView;

    @ViewInject(R.id.count_bottom_bar_rg)
    RadioGroup radioGroup;

    @ViewInject(R.id.count_area)
    TextView area;

    @ViewInject(R.id.count_first_name)
    TextView firstName;

    @ViewInject(R.id.count_date)
    TextView date;

    /**
     * Shown or hidden only through changeMyInfoView. It holds the nickname, rank and count filled
     * by getMyRankData.
     */
    @ViewInject(R.id.count_my_info_rl)
    RelativeLayout my_info_rl;

    @ViewInject(R.id.my_nick_name)
    TextView my_nick_name_tv;

    @ViewInject(R.id.my_rank)
    TextView my_rank_tv;

    @ViewInject(R.id.my_count)
    TextView my_count_tv;


    public static final int REQUEST_CODE = 0x00000063;

    /**
     * Each board owns one list object for the whole activity. Its adapter wraps that same object,
     * so clear and addAll followed by notifyDataSetChanged update the rows in place.
     */
    private List<ContributeCountRank.ResultBean> mContributeCountList = new ArrayList<>();//数据源
    private List<ReadCountRank.ResultBean> mReadCountList = new ArrayList<>();
    private List<LikeCountRank.ResultBean> mLikeCountList = new ArrayList<>();

    private CountRankAdapter countRankAdapter;
    private ReadCountRankAdapter readCountRankAdapter;
    private LikeCountRankAdapter likeCountRankAdapter;

    /**
     * Read once in init. It decides whether the user's rank is requested, whether the my-info row
     * can show, and whether the token is appended to article URLs.
     */
    private boolean isLogin = false;
    private String token;
    private int userId;

    /**
     * Starts as the clan_id string resource. A surname pick replaces it with a comma-joined id
     * list, and a tab switch restores the resource value.
     */
    private String clanId;
    private String cityId;
    /**
     * Shared by all three boards. It is reset to 1 by a tab switch and by requestData, and raised
     * by one on each pull-up.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server exactly as written. init replaces endTime with today's unpadded date
     * string before the first request.
     */
    private String startTime = "2017-01-01", endTime = "0";

    private List<AreaBean> areaData;
    private PopupWindow popupWindow, calPopupWindow;
    private TextView startDateTv, endDateTv;
    /**
     * The last calendar picks, kept across popup openings. The start/end order check compares a
     * new pick against these.
     */
    private CalendarDay startDateChoose, endDateChoose;
    /**
     * Formatted year-month-day strings. They are copied into startTime and endTime only when the
     * date popup is confirmed.
     */
    private String startDate, endDate;

    public static final int START_DATE = 0, END_DATE = 1;

    /**
     * Any value other than 1, 2 or 3 makes the paging, reload and item-click switches do nothing.
     */
    private int currunt = 1; //1全国贡献榜，2全国阅读榜，3全国点赞榜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventBus总线
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // init must run first: it sets isLogin, clanId, cityId and endTime, and initData's
        // requests read all of them.
        init();
        initData();
        initListener();
    }

    private void init(){
        initActionBar("排行榜");
        // The login flag and the token are taken once here. Logging in or out while this screen is
        // open is not seen until it is recreated.
        isLogin = DBUtils.getInstance().isLogin();
        if (isLogin) {
            token = DBUtils.getInstance().getToken();
        } else {
            token = null;
        }
        clanId = getString(R.string.clan_id);
        userId = DBUtils.getInstance().getUserId();
        // Every board starts with city id "0". The tab listener resets cityId to this value again.
        cityId = "0";
        endTime = getCurruntDate();
        // Mode.BOTH turns on both callbacks of the refresh listener: pulling down reloads page 1,
        // and pulling up fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Builds an unpadded year-month-day string. Time.month is zero-based, so month 2 and monthDay
     * 5 give "…-3-5", not "…-03-05".
     */
    private String getCurruntDate() {
        Time t=new Time();
        t.setToNow();
        int year=t.year;
        int month=t.month;
        int date=t.monthDay;
        return year + "-" + (month + 1) + "-" + date;
    }

    /**
     * 进入页面的时候加载默认贡献榜数据
     */
    private void initData() {
        // Only the contribute board is loaded at start, which matches currunt's starting value of
        // 1.
        getMyRankData();
        getContributeData(1);
    }

    /**
     *  加载我的排行榜
     */
    private void getMyRankData() {
        // Logged-out users send no request, so the my-info texts keep whatever the layout holds.
        if (isLogin) {
            RequestParams rankParams = new RequestParams(Settings.URL(2, "webpage/rankingByUserToId"));
            rankParams.addParameter("clan_id", clanId);
            rankParams.addParameter("city_id", cityId);
            rankParams.addParameter("startTime", startTime);
            rankParams.addParameter("endTime", endTime);
            rankParams.addParameter("user_id", userId);
            x.http().get(rankParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        // An empty body counts as "no contributions": the nickname shows a notice
                        // and the count shows 0. The rank text is left unchanged.
                        if(result.equals("")) {
                            my_nick_name_tv.setText("您还没有投稿");
                            my_count_tv.setText("0");
                            return;
                        }
                        // The body is parsed as one MyCountRankInfo. Its rownum fills the rank
                        // field and its count fills the count field.
                        MyCountRankInfo myCountRankInfo = JSON.parseObject(result, MyCountRankInfo.class);
                        my_nick_name_tv.setText(myCountRankInfo.getUsername());
                        my_rank_tv.setText(String.valueOf(myCountRankInfo.getRownum()));
                        my_count_tv.setText(String.valueOf(myCountRankInfo.getCount()));
                    } else {
                        my_nick_name_tv.setText("您还没有投稿");
                        my_count_tv.setText("0");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures are only printed. The my-info row keeps its previous text and
                    // nothing is retried.
                    ex.printStackTrace();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    cex.printStackTrace();
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 加载贡献榜数据
     */
    private void getContributeData(int pageIndex) {
        // The pageIndex parameter hides the field of the same name, so the callback below compares
        // against the page this request asked for, not a value changed later.
        RequestParams rankParams = new RequestParams(Settings.URL(2,"webpage/userRanking"));
        rankParams.addParameter("clan_id",clanId);
        rankParams.addParameter("city_id", cityId);
        rankParams.addParameter("startTime", startTime);
        rankParams.addParameter("endTime", endTime);
        rankParams.addParameter("pageIndex", pageIndex);

        x.http().get(rankParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(null != result) {
                    Log.i(TAG, "getContributeData.onSuccess: result:" + result);
                    // An empty body is read as the end of paging; an empty first page shows the
                    // toast and this board's empty list.
                    if(result.equals("")) {
                        showToast("没有更多数据了！");
                        if(pageIndex == 1) {
                            mContributeCountList.clear();
                            initContributeAdapter();
                        }
                        // Each outcome, including onError and onCancelled below, calls
                        // onRefreshComplete so the pull indicator stops.
                        mListView.onRefreshComplete();
                    } else {
                        ContributeCountRank contributeCountRank = JSON.parseObject(result, ContributeCountRank.class);
                        // Page 1 replaces the list and builds a new adapter; later pages append to
                        // the same list and build the adapter only if no page-1 load made one.
                        if(pageIndex == 1) {
                            mContributeCountList.clear();
                        }
                        mContributeCountList.addAll(contributeCountRank.getResult());
                        // Example: after a tab switch, page 2 arrives with the adapter already
                        // made, so the new rows are appended and only a notify is needed.
                        if(pageIndex > 1 && countRankAdapter != null) {
                            countRankAdapter.notifyDataSetChanged();
                        } else {
                            initContributeAdapter();
                        }
                        mListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载阅读榜数据
     */
    private void getReadData(int pageIndex) {
        // Same filter fields and the same empty-body and page rules as the contribute loader, but
        // results go to mReadCountList and readCountRankAdapter.
        RequestParams readParams = new RequestParams(Settings.URL(2,"webpage/rankingByReadCount"));
        readParams.addParameter("clan_id", clanId);
        readParams.addParameter("city_id", cityId);
        readParams.addParameter("startTime", startTime);
        readParams.addParameter("endTime", endTime);
        readParams.addParameter("pageIndex", pageIndex);

        x.http().get(readParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(null != result) {
                    Log.i(TAG, "getReadData.onSuccess: result:" + result);
                    if(result.equals("")) {
                        showToast("没有更多数据了！");
                        if(pageIndex == 1) {
                            mReadCountList.clear();
                            initReadAdapter();
                        }
                        mListView.onRefreshComplete();
                    } else {
                        ReadCountRank readCount = JSON.parseObject(result, ReadCountRank.class);
                        if(pageIndex == 1) {
                            mReadCountList.clear();
                        }
                        // The parsed result list is appended without a null check, so a body whose
                        // result field is missing would fail here.
                        mReadCountList.addAll(readCount.getResult());
                        if(pageIndex > 1 && readCountRankAdapter != null) {
                            readCountRankAdapter.notifyDataSetChanged();
                        } else {
                            initReadAdapter();
                        }
                        mListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载点赞榜数据
     */
    private void getLikeData(int pageIndex) {
        // Mirrors getReadData for the likes board, using mLikeCountList and likeCountRankAdapter.
        RequestParams likeParams = new RequestParams(Settings.URL(2,"webpage/rankingByLike"));
        likeParams.addParameter("clan_id", clanId);
        likeParams.addParameter("city_id", cityId);
        likeParams.addParameter("startTime", startTime);
        likeParams.addParameter("endTime", endTime);
        likeParams.addParameter("pageIndex", pageIndex);

        x.http().get(likeParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(null != result) {
                    Log.i(TAG, "getLikeData.onSuccess: result:" + result);
                    if(result.equals("")) {
                        showToast("没有更多数据了！");
                        if(pageIndex == 1) {
                            mLikeCountList.clear();
                            initLikeAdapter();
                        }
                        mListView.onRefreshComplete();
                    } else {
                        LikeCountRank likeCountRank = JSON.parseObject(result, LikeCountRank.class);
                        if(pageIndex == 1) {
                            mLikeCountList.clear();
                        }
                        mLikeCountList.addAll(likeCountRank.getResult());
                        if(pageIndex > 1 && likeCountRankAdapter != null) {
                            likeCountRankAdapter.notifyDataSetChanged();
                        } else {
                            initLikeAdapter();
                        }
                        mListView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                mListView.onRefreshComplete();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 贡献榜适配器
     */
    private void initContributeAdapter() {
        // A new adapter over the same list is made on every call. setAdapter then switches the
        // shared ListView to this board.
        countRankAdapter = new CountRankAdapter(this, R.layout.item_count_contribute_count, mContributeCountList);
        mListView.setAdapter(countRankAdapter);
    }

    /**
     * 阅读榜适配器
     */
    private void initReadAdapter() {
        // Binding this adapter is what makes the read board visible. The other boards' lists stay
        // untouched in memory.
        readCountRankAdapter = new ReadCountRankAdapter(this, R.layout.item_count_read_count, mReadCountList);
        mListView.setAdapter(readCountRankAdapter);
    }

    /**
     * 点赞榜适配器
     */
    private void initLikeAdapter() {
        likeCountRankAdapter = new LikeCountRankAdapter(this, R.layout.item_count_like_count, mLikeCountList);
        mListView.setAdapter(likeCountRankAdapter);
    }

    private void initListener() {
        // 底部单选按钮事件监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Switching tabs resets every filter (clan, city, date range) and paging, so a new
                // board always starts unfiltered from page 1; its own list is shown at once.
                clanId = getString(R.string.clan_id);
                cityId = "0";
                startTime = "2017-01-01";
                endTime = getCurruntDate();
                switch (checkedId) {
                    case R.id.rb_contribute:
                        // Only the contribute board shows the user's own row, and changeMyInfoView
                        // still hides it when logged out.
                        changeMyInfoView(true);
                        currunt = 1;
                        pageIndex = 1;
                        initContributeAdapter();
                        getContributeData(1);
                        break;
                    case R.id.rb_read:
                        changeMyInfoView(false);
                        currunt = 2;
                        pageIndex = 1;
                        initReadAdapter();
                        getReadData(1);
                        break;
                    case R.id.rb_like:
                        changeMyInfoView(false);
                        currunt = 3;
                        pageIndex = 1;
                        initLikeAdapter();
                        getLikeData(1);
                        break;
                    default:
                        break;
                }
            }
        });

        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens from the bundled city list, and a picked city reloads the
                // current board.
                onAddress2Picker(v);
            }
        });

        firstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read from this activity. A surname choice arrives through
                // pickSurnames when a FirstNamePickEvent is posted.
                Intent intent = new Intent(CountActivity.this, FirstNamePickActivity.class);
                startActivity(intent);
            }
        });

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDateWindow();
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes through requestData, which resets paging to 1 and, for the
                // contribute board, also refreshes the user's rank.
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request. Example: with page 1 shown, a pull-up
                // asks for page 2 of the board named by currunt.
                pageIndex ++;
                switch (currunt) {
                    case 1:
                        getContributeData(pageIndex);
                        break;
                    case 2:
                        getReadData(pageIndex);
                        break;
                    case 3:
                        getLikeData(pageIndex);
                        break;
                    default:
                        break;
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The web intent is built on every click but is started only for the read and like
                // boards. Contributor rows open MyArticleActivity instead.
                Intent intent = new Intent(CountActivity.this, BaseWebActivity.class);
                intent.putExtra("WebView", 131);
                String url;
                switch (currunt) {
                    case 1:
                        //跳到个人文章列表
                        Intent articlesIntent = new Intent(CountActivity.this, MyArticleActivity.class);
                        articlesIntent.putExtra("from", "other");
                        // position counts one row ahead of the data list, so row 1 maps to element
                        // 0.
                        articlesIntent.putExtra("uid", mContributeCountList.get(position - 1).getUser_id());
                        Log.i(TAG, "onItemClick: " + mContributeCountList.get(position - 1).getUser_id());
                        startActivity(articlesIntent);
                        break;
                    case 2:
                        if(isLogin) {
                            // Example: an item with url U and news id 7 opens "U?id=7&token=T"
                            // when logged in, and "U?id=7" otherwise.
                            url = mReadCountList.get(position - 1).getUrl()
                                    + "?id=" + mReadCountList.get(position - 1).getNews_info_id()
                                    + "&token=" + token;
                        } else {
                            url = mReadCountList.get(position - 1).getUrl()
                                    + "?id=" + mReadCountList.get(position - 1).getNews_info_id();
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                        break;
                    case 3:
                        if(isLogin) {
                            url = mLikeCountList.get(position - 1).getUrl()
                                    + "?id=" + mLikeCountList.get(position - 1).getNews_info_id()
                                    + "&token=" + token;
                        } else {
                            url = mLikeCountList.get(position - 1).getUrl()
                                    + "?id=" + mLikeCountList.get(position - 1).getNews_info_id();
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reloads page 1 of the current board with the present filters. Only the contribute case also
     * refreshes the my-rank row. Case 3 has no break, but it falls into an empty default.
     */
    private void requestData() {
        pageIndex = 1;
        switch (currunt) {
            case 1:
                getContributeData(1);
                getMyRankData();
                break;
            case 2:
                getReadData(1);
                break;
            case 3:
                getLikeData(1);
            default:
                break;
        }
    }

    /**
     * The row is visible only when the user is logged in and show is true. Every other combination
     * hides it.
     */
    private void changeMyInfoView(Boolean show) {
        if(!isLogin) {
            my_info_rl.setVisibility(View.GONE);
        } else if(show) {
            my_info_rl.setVisibility(View.VISIBLE);
        } else {
            my_info_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Province list from the asset city2.json on every tap. Any read or parse exception
     * is printed and no picker appears.
     */
    public void onAddress2Picker(View view) {
        try {
            ArrayList<Province> data = new ArrayList<>();
            String json = ConvertUtils.toString(getAssets().open("city2.json"));
            data.addAll(JSON.parseArray(json, Province.class));
            AddressPicker picker = new AddressPicker(this, data);
            picker.setShadowVisible(true);
            // The county column is hidden and the "全国" entry is preselected, so picks happen at
            // city level.
            picker.setHideCounty(true);
            picker.setSelectedItem("全国", "全国", "");
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(Province province, City city, County county) {
                    // Only the picked city's id is kept as the filter. Province and county are
                    // ignored.
                    cityId = city.getId().toString();
                    requestData();
                }
            });
            picker.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日期选择框
     */
    private void showChooseDateWindow() {
        // Each call inflates a new popup. The startDateTv and endDateTv fields are pointed at its
        // new, empty text views.
        View view = LayoutInflater.from(this).inflate(R.layout.choose_date_window, null);
        LinearLayout startDatell = (LinearLayout) view.findViewById(R.id.choose_start_date_ll);
        LinearLayout endDatell = (LinearLayout) view.findViewById(R.id.choose_end_date_ll);
        startDateTv = (TextView) view.findViewById(R.id.start_date_tv);
        endDateTv = (TextView) view.findViewById(R.id.end_date_tv);

        Button startToSearch = (Button) view.findViewById(R.id.choose_date_confirm_btn);
        ImageView cancel = (ImageView) view.findViewById(R.id.choose_date_cancel_icon);
        // The popup fills the screen and is focusable, so it takes input until it is confirmed or
        // cancelled.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        startDatell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow(START_DATE);
            }
        });
        endDatell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalWindow(END_DATE);
            }
        });
        startToSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both text views start empty in each new popup, so both dates must be picked
                // again in this popup before confirming, even if startDate and endDate still hold
                // earlier values.
                if(!TextUtils.isEmpty(endDateTv.getText()) && !TextUtils.isEmpty(startDateTv.getText())) {
                    startTime = startDate;
                    endTime = endDate;
                    popupWindow.dismiss();
                    requestData();
                } else {
                    showToast("请选择日期！");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void showCalWindow(final int which) {
        // Each tap opens a new calendar popup, and it starts with today selected.
        View view = LayoutInflater.from(this).inflate(R.layout.cal_window, null);
        MaterialCalendarView calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setSelectedDate(new Date());
        calPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        calPopupWindow.setTouchable(true);
        calPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                switch (which) {
                    case START_DATE:
                        startDateChoose = date;
                        if(null != endDateChoose) {
                            // Only checked when the other end has been picked before. A start
                            // later than the recorded end shows a toast, and the return keeps the
                            // calendar open.
                            if(endDateChoose.isBefore(date)) {
                                showToast("请选择结束时期之前的日期！");
                                selected = false; //做个标记不关闭日历
                                return;
                            }
                        }
                        // Uses the same unpadded format as getCurruntDate. CalendarDay months are
                        // zero-based here as well, hence the +1.
                        startDate = String.valueOf(date.getYear())+"-"+String.valueOf(date.getMonth()+1)+"-"+String.valueOf(date.getDay());
                        startDateTv.setText(startDate);
                        break;
                    case END_DATE:
                        endDateChoose = date;
                        if(null != startDateChoose) {
                            if(startDateChoose.isAfter(date)) {
                                showToast("请选择开始时期之后的日期！");
                                selected = false;
                                return;
                            }
                        }
                        endDate = String.valueOf(date.getYear())+"-"+String.valueOf(date.getMonth()+1)+"-"+String.valueOf(date.getDay());
                        endDateTv.setText(endDate);
                        break;
                    default:
                        break;
                }
                // Reached only by an accepted pick, so the calendar closes after a valid date.
                if(selected) {
                    calPopupWindow.dismiss();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pickSurnames(FirstNamePickEvent event) {
        // The event's id list replaces surnameIds and is then joined into clanId.
        surnameIds = event.getSurnameIds();
        for (int i = 0; i < surnameIds.size(); i++ ) {
            // The first id drops the old clanId, and each id adds a trailing comma. Example: ids
            // 12 and 34 give "12," then "12,34,". An empty list leaves clanId unchanged, but the
            // reload still runs.
            clanId = (i == 0 ? "" : clanId) + surnameIds.get(i) + ",";
        }
        // Runs on the main thread because of ThreadMode.MAIN, so the reload can touch the views
        // directly.
        requestData();
    }

    /**
     * Holds the id list from the most recent surname event, and only pickSurnames reads it.
     */
    private List<String> surnameIds= new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events are no longer delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
