/*
 * Sets up two swipeable pages under the 我的收益 title, pairing a SmartTabLayout strip with a
 * ViewPager whose pages are AccumulativeFragment and CashOutFragment. The fragments are created by
 * FragmentPagerItemAdapter from their classes, so each page handles its own data.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.fragment.AccumulativeFragment;
import com.xc.app.one_seven_two.ui.fragment.CashOutFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收益：本月累计、可提现两个分页
 */
@ContentView(R.layout.activity_accumulative_money)
public class AccumulativeMoneyActivity extends BaseActivity {

    @ViewInject(R.id.accumulative_money_vp)
    private ViewPager viewPager;
    @ViewInject(R.id.accumulative_money_tab)
    private SmartTabLayout viewPagerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("我的收益", true);
        // Page order here is tab order: index 0 is the monthly total, index 1 the withdrawable
        // amount.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("本月累计", AccumulativeFragment.class));
        pages.add(FragmentPagerItem.of("可提现", CashOutFragment.class));
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        // Comes after setAdapter because the tab strip builds its tabs from the pager's adapter
        // and titles.
        viewPagerTab.setViewPager(viewPager);
    }
}
