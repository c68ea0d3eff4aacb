// Stand-in for youth Banner's ImageLoader: the app says how one banner item is drawn into the image view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
