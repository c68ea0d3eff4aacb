/*
 * Lets the banner widget load its images through xUtils: each banner item is turned into a URL and
 * bound to the ImageView, center-cropped to fill it.
 */
package com.xc.app.one_seven_two.util;

import android.content.Context;
import android.widget.ImageView;

import com.xc.app.one_seven_two.http.response.RecommendNewsResponse;
import com.youth.banner.loader.ImageLoader;

import org.xutils.x;

/**
 * 轮播图加载：条目是 RecommendNewsResponse 时取 img_path，否则当作图片地址
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any other object goes through String.valueOf, so a null item becomes the text "null".
        String url = path instanceof RecommendNewsResponse
                ? ((RecommendNewsResponse) path).getImg_path() : String.valueOf(path);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        x.image().bind(imageView, url);
    }
}
