/*
 * Opens the Umeng share board for a title, text, link and image and reports the result with
 * toasts. getInstance keeps one shared object but points it at the activity passed on each call,
 * and both displayShareboard and the listener use that activity. The board offers WeChat, WeChat
 * Moments, QQ and Qzone.
 */
package com.xc.app.one_seven_two.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.xc.app.one_seven_two.R;

public class ShareUtils {
    private static final String TAG = "ShareUtils";
    private static ShareUtils instance;
    private static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };
    private Activity mActivity;

    public static ShareUtils getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils(activity);
                }
            }
        }
        // Reassigned on every call, so toasts and the share action belong to the latest caller's
        // activity.
        instance.mActivity = activity;
        return instance;
    }

    public ShareUtils(Activity activity) {
        mActivity = activity;
    }

    public void displayShareboard(String title, String content, String targetUrl,String imgUrl) {
        UMImage     image;
        Bitmap      bitmap;

        // An empty imgUrl uses the bundled ic_link bitmap instead of a remote image; a null imgUrl
        // throws NullPointerException here.
        if (imgUrl.equals("")) {
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_link);
            image = new UMImage(mActivity, bitmap);
        } else {
            image = new UMImage(mActivity, imgUrl);
        }

        new ShareAction(mActivity).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(image)
                .setCallback(umShareListener).open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // WeChat favourites is matched by enum name and gets a "saved" message; WeChat and
            // Moments get their own texts and other platforms a generic one with the platform
            // name.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity, platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    Toast.makeText(mActivity, "微信分享成功", Toast.LENGTH_SHORT).show();
                } else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    Toast.makeText(mActivity, "朋友圈分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling only logs, with no toast.
            android.util.Log.i(TAG, "onCancel: " + platform + "分享取消");
        }
    };


}
