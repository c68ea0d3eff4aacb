/*
 * Full-screen view of a single image whose address arrives in the "data" extra. The image is bound
 * to the only ImageView in onCreate, with a large loading drawable shown until it arrives. Tapping
 * the image finishes the screen.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看大图：extra "data" 为图片地址，点击关闭
 */
@ContentView(R.layout.activity_zoom_image)
public class ZoomImageActivity extends BaseActivity {

    @ViewInject(R.id.iv_zoom_image)
    private ImageView ivZoomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar is set up here, unlike the other screens that call initActionBar.
        ImageOptions options = new ImageOptions.Builder().setSize(0, 0).setLoadingDrawableId(R.drawable.ic_loading_big).build();
        x.image().bind(ivZoomImage, getIntent().getStringExtra("data"), options);
    }

    @Event(R.id.iv_zoom_image)
    private void toClose(View view) {
        finish();
    }
}
