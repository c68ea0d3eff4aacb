package com.xc.app.one_seven_two.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.GetLocation;
import com.xc.app.one_seven_two.event.SelectCity;
import com.xc.app.one_seven_two.event.SelectImage;
import com.xc.app.one_seven_two.listener.MyLocationListener;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.fragment.FamilyNameMapFragment;
import com.xc.app.one_seven_two.ui.fragment.MyStoreFragment;
import com.xc.app.one_seven_two.ui.fragment.StoreHotFragment;
import com.xc.app.one_seven_two.ui.fragment.UploadLocationFragment;
import com.xc.app.one_seven_two.util.MediaPathUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 附近：族姓地图、热门店铺、我的店铺、上传店铺四个页面。先定位（位置存入SpUtils），再显示页面；
 * 地图页开始后收到所在城市（GetLocation），选择城市（SelectCity）时输入城市并在地图上显示
 */
@ContentView(R.layout.activity_nearby)
public class NearbyActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;

    private FragmentPagerItemAdapter adapter;
    private LocationClient mLocationClient;
    private String city;
    private static final int REQUEST_IMAGE = 1;
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("附近", true);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof FamilyNameMapFragment && city != null) {
                    EventBus.getDefault().post(new GetLocation(city));
                }
            }
        }, false);
        locate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        mLocationClient.stop();
        super.onDestroy();
    }

    /* 定位：页面用到的经纬度由 MyLocationListener 存入SpUtils */
    private void locate() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                new MyLocationListener().onReceiveLocation(location);
                if (location == null || location.getLocType() != BDLocation.TypeNetWorkLocation) {
                    showToast("定位失败，请稍后再试");
                    return;
                }
                city = location.getCity();
                if (adapter == null) {
                    initFragments();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("族姓地图", FamilyNameMapFragment.class));
        pages.add(FragmentPagerItem.of("热门店铺", StoreHotFragment.class));
        pages.add(FragmentPagerItem.of("我的店铺", MyStoreFragment.class));
        pages.add(FragmentPagerItem.of("上传店铺", UploadLocationFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }

    /* 上传店铺页选图片：从相册选取 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectImage(SelectImage result) {
        imagePosition = result.position;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_IMAGE);
    }

    /* 相册返回的图片和选择位置页（上传店铺页请求码110）返回的地点交给上传店铺页 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UploadLocationFragment upload = (UploadLocationFragment) adapter.getPage(3);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            upload.showSelectImage(imagePosition, MediaPathUtils.getImagePath(this, data.getData()));
        } else if ((requestCode & 0xffff) == 110 && resultCode == RESULT_OK) {
            upload.showLocation(data.getDoubleExtra("longitude", 0), data.getDoubleExtra("latitude", 0),
                    data.getStringExtra("address"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /* 选择城市：输入城市名，地图页显示该城市 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCity(SelectCity result) {
        final EditText editText = new EditText(this);
        editText.setHint("城市名称");
        editText.setText(result.city);
        new AlertDialog.Builder(this)
                .setTitle("选择城市")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        if (name.isEmpty()) {
                            showToast("请输入城市名称");
                            return;
                        }
                        ((FamilyNameMapFragment) adapter.getPage(0)).showBars(name);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
