// Stand-in for youth Banner 1.x: shows its images one at a time through the app's ImageLoader,
// moves on to the next every delay while auto-playing, shows "n/total" as its indicator and
// reports a tap with the position shown.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView mImageView;
    /**
     * The library's default indicator is a row of dots, with other styles chosen through
     * setBannerStyle; this stub has no such choice and always shows the position as "n/total"
     * text.
     */
    private final TextView mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<?> mImages = new ArrayList<>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    private int mCurrent;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            show((mCurrent + 1) % mImages.size());
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mImages.isEmpty()) mListener.OnBannerClick(mCurrent);
            }
        });
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setShadowLayer(2, 1, 1, Color.BLACK);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        mImages = images;
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    /** Images are swapped without animation whatever transformer is asked for. */
    public void setBannerAnimation(Transformer transformer) {
    }

    /** 5 puts the indicator on the left, 6 in the centre, 7 on the right. */
    public void setIndicatorGravity(int type) {
        int horizontal = type == 5 ? Gravity.LEFT : type == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        mIndicator.requestLayout();
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    /** Shows the first image and starts auto-play. */
    public void start() {
        if (mImages.isEmpty()) {
            mImageView.setImageDrawable(null);
            mIndicator.setText("");
        } else {
            show(0);
        }
        startAutoPlay();
    }

    public void startAutoPlay() {
        mHandler.removeCallbacks(mTask);
        if (mImages.size() > 1) mHandler.postDelayed(mTask, mDelayTime);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mTask);
    }

    private void show(int position) {
        mCurrent = position;
        mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
        mIndicator.setText((position + 1) + "/" + mImages.size());
    }
}
