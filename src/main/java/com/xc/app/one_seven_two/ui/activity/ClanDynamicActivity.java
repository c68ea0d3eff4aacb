/*
 * Hosts three pages (all posts, own posts, publish) in a ViewPager with a SmartTabLayout, and runs
 * the image-picking flow for the publish page. While started it listens on EventBus: RefreshUI
 * switches back to the first page, and SelectImage creates a fresh crop file in the external cache
 * and offers camera or album. The camera writes to takePhoto.jpg and the album returns a content
 * Uri; either result goes to a 500 by 500 crop activity that writes into cropFile, and on success
 * its path is passed to the publish fragment's showSelectImg. cropFile is kept in the saved
 * instance state so the chain still works when the screen is rebuilt.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.android.camera.CropImageIntentBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.RefreshUI;
import com.xc.app.one_seven_two.event.SelectImage;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.fragment.AllDynamicFragment;
import com.xc.app.one_seven_two.ui.fragment.MyDynamicFragment;
import com.xc.app.one_seven_two.ui.fragment.PublishDynamicFragment;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 家族动态
 * 包含“全部动态”、“我的动态”、“发布动态”三个页面，使用SmartTabLayout分页
 */
@ContentView(R.layout.activity_clan_dynamic)
public class ClanDynamicActivity extends BaseActivity {

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab; // 分页栏

    /**
     * Kept as a field so onActivityResult can look up the publish page by index.
     */
    private FragmentPagerItemAdapter adapter;
    private static final String TAG = "ClanDynamicActivity";
    /**
     * Replaced on each SelectImage event, used as the crop output target, and deleted when the
     * crop is not completed.
     */
    private File cropFile; //裁剪文件
    /**
     * The three request codes tell onActivityResult which step of camera or album, then crop, has
     * returned.
     */
    public static final int REQUEST_CAMERA = 1; //请求码-拍照
    public static final int REQUEST_ALBUM = 2; //请求码-相册
    public static final int REQUEST_CROP = 3; //请求码-裁剪

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("族谱动态", true);
        initFragments();
        // A screen made again (its process was killed while the camera or album was open) keeps
        // the crop file that its result is written to.
        if (savedInstanceState != null) cropFile = (File) savedInstanceState.getSerializable("cropFile");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putSerializable("cropFile", cropFile);
    }

    /*注册事件*/
    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the screen
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    /*解绑事件*/
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /*刷新事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshUI result) {
        // Index 0 is the first page added in initFragments, the all-posts list.
        viewPager.setCurrentItem(0);  // 切换到（全部动态）界面
    }

    /* 选择图片 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toPhotos(SelectImage result) {
        // A new random name for each selection gives each crop its own file, so a path already
        // handed to showSelectImg is not overwritten by the next crop.
        cropFile = new File(getExternalCacheDir(), "cropped" + UUID.randomUUID() + ".jpg");
        final AlertDialog.Builder dialog = new AlertDialog.Builder(ClanDynamicActivity.this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry in R.array.select_image_resource,
                        // so entry 0 must be the camera and entry 1 the album.
                        switch (which) {
                            case 0: // 拍照
                                Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The photo always goes to the same takePhoto.jpg, overwriting the
                                // previous one; onActivityResult rebuilds this same path to find
                                // it.
                                Uri imageUri = Uri.fromFile(new File(getExternalCacheDir(), "takePhoto.jpg"));
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
                                break;
                            case 1: // 从相册
                                // The picker returns the chosen image's Uri in the result intent,
                                // which REQUEST_ALBUM reads through data.getData().
                                Intent selectPhotoIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, REQUEST_ALBUM);
                                break;
                        }
                    }
                });
        dialog.create().show();
    }

    /*初始化Fragment*/
    private void initFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(this);

        pages.add(FragmentPagerItem.of("全部动态", AllDynamicFragment.class));
        pages.add(FragmentPagerItem.of("我的动态", MyDynamicFragment.class));
        pages.add(FragmentPagerItem.of("发布动态", PublishDynamicFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        // With three pages, a limit of 2 keeps every page alive from either end, so the publish
        // page keeps its state while the user looks at the first page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        Resources res = viewPagerTab.getContext().getResources();
        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 处理拍照、相册、裁剪的返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cropFile is set when a SelectImage event arrives (and kept in the saved state), so any
        // result reaching here is expected to follow toPhotos.
        Uri tempImage = Uri.fromFile(cropFile);
        switch (requestCode) {
            case REQUEST_CAMERA:  // 拍照
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                    // The crop output is 500 by 500 and is written to tempImage, the Uri of
                    // cropFile, whose path REQUEST_CROP later passes on.
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(500, 500, tempImage);
                    cropImage.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    cropImage.setSourceImage(imageUri);
                    startActivityForResult(cropImage.getIntent(ClanDynamicActivity.this), REQUEST_CROP);
                }
                break;
            case REQUEST_ALBUM: // 相册
                if (resultCode == RESULT_OK) {
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(500, 500, tempImage);
                    cropImage.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    // The album result carries its source as a Uri in the intent, not as a file in
                    // the cache.
                    cropImage.setSourceImage(data.getData());
                    startActivityForResult(cropImage.getIntent(ClanDynamicActivity.this), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:  //裁剪
                if (resultCode == RESULT_OK) {    //展示裁剪后的图片
                    String path = cropFile.getAbsolutePath();
                    // Index 2 is the third page added in initFragments ("发布动态"); reordering the
                    // pages would break this cast. instantiateItem gives the page even before the
                    // pager has laid out again (a screen made again, whose pages are restored).
                    PublishDynamicFragment fragment = (PublishDynamicFragment) adapter.instantiateItem(viewPager, 2);  /*获取发布动态fragment*/
                    fragment.showSelectImg(path); /*显示选择的图片*/
                } else { //裁剪未完成
                    // A cancelled or failed crop leaves no useful image, so its file is removed
                    // from the cache.
                    cropFile.delete();
                }
                break;
        }
    }

}
