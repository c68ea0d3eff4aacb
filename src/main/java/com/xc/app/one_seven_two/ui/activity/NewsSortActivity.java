/*
 * Shows news categories as tabs, each tab backed by an InfomationFragment for one category id.
 * onCreate requests the category list for the clan and the optional city from the NEWS_AT_CITY
 * extra. On success it stores the categories, builds one fragment per category and only then
 * attaches the pager adapter and links the TabLayout to the ViewPager. fragmentList and
 * mTitleDatas run in parallel, index i of each describing the same tab.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.NewsType;
import com.xc.app.one_seven_two.ui.fragment.InfomationFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 新闻分类
 */
public class NewsSortActivity extends BaseActivity {

    /**
     * Extra key read with getStringExtra, so a value stored under it as another type reads as null
     * and is sent as 0.
     */
    public static final String NEWS_AT_CITY = "city";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyViewPagerAdapter mViewPagerAdapter;
    private List<InfomationFragment> fragmentList = new ArrayList<>();
    private List<NewsType> mTitleDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_sort);
        initView();
        initData();
    }

    private void initView() {
        initActionBar("新闻分类");
        mTabLayout = (TabLayout) findViewById(R.id.news_sort_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.news_sort_viewpager);

    }

    private void initData() {
        // Without a city, city_id is sent as 0.
        String city = getIntent().getStringExtra(NEWS_AT_CITY);

        RequestParams params = new RequestParams(Settings.URL(2, "news/showType"));
        params.addParameter("clan_id", getString(R.string.clan_id));
        params.addParameter("city_id", city == null ? 0 : city);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("gsfh", "NewsSortActivity.onSuccess: result:" +result);
                if (result != null) {
                    // The response body has to be a JSON array of NewsType objects.
                    List<NewsType> types = JSON.parseArray(result, NewsType.class);
                    mTitleDatas.clear();
                    mTitleDatas.addAll(types);
                    // Fragments must exist before initAdapter, because the pager calls getCount
                    // and getItem as soon as the adapter is set.
                    initFragment();
                    initAdapter();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only logged; no adapter is attached, so no tabs appear.
                ex.printStackTrace();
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
     * 初始化Fragment
     */
    private void initFragment() {
        for (int i = 0; i < mTitleDatas.size(); i++) {
            // One fragment per category, created with that category's id.
            fragmentList.add(InfomationFragment.newInstance(mTitleDatas.get(i).getId()));
        }

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // setupWithViewPager builds the tabs from getPageTitle, so tab labels are the category
        // type names.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position stays below getCount, and the same index is valid in mTitleDatas because
            // fragmentList is filled by looping over it once.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleDatas.get(position).getTypeName();
        }
    }
}
