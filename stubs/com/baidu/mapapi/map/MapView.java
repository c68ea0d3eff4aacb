// Stand-in for the Baidu Map SDK's MapView: a plain view with no map tiles. It draws its BaiduMap's
// markers, my-location dot and info window in Web Mercator around the map centre, and reports a tap
// on a marker to the marker listener and any other tap to the map click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int DEFAULT_ICON_SIZE = 48;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dotPaint.setColor(0xff3385ff);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only clears the overlays, whereas the real MapView also releases its map resources here.
     */
    public void onDestroy() {
        map.clear();
    }

    void redraw() {
        requestLayout();
        invalidate();
    }

    /** The map counts as loaded once it is shown, after the code that set it up has run. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.onLoaded();
            }
        });
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.mapStatus.zoom);
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float centreX() {
        return map.paddingLeft + (getWidth() - map.paddingLeft - map.paddingRight) / 2f;
    }

    private float centreY() {
        return map.paddingTop + (getHeight() - map.paddingTop - map.paddingBottom) / 2f;
    }

    private float screenX(LatLng point) {
        return (float) (centreX() + (mercatorX(point.longitude) - mercatorX(map.mapStatus.target.longitude)) * worldSize());
    }

    private float screenY(LatLng point) {
        return (float) (centreY() + (mercatorY(point.latitude) - mercatorY(map.mapStatus.target.latitude)) * worldSize());
    }

    private LatLng fromScreen(float x, float y) {
        double mx = mercatorX(map.mapStatus.target.longitude) + (x - centreX()) / worldSize();
        double my = mercatorY(map.mapStatus.target.latitude) + (y - centreY()) / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, mx * 360 - 180);
    }

    private Drawable icon(Marker marker) {
        return marker.icon == null ? null : getContext().getDrawable(marker.icon.resourceId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) {
            View view = window.view;
            int x = Math.round(screenX(window.position)) - view.getMeasuredWidth() / 2;
            int y = Math.round(screenY(window.position)) + window.yOffset - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Drawable icon = icon(marker);
                if (icon != null) {
                    int x = Math.round(screenX(marker.position));
                    int y = Math.round(screenY(marker.position));
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
                    icon.setBounds(x - w / 2, y - h, x + w - w / 2, y);
                    icon.draw(canvas);
                }
            }
        }
        MyLocationData data = map.locationData;
        if (map.myLocationEnabled && data != null) {
            LatLng point = new LatLng(data.latitude, data.longitude);
            // A fixed 12-pixel dot: accuracy and direction are not drawn, whereas the real map
            // shows an accuracy circle and a heading.
            canvas.drawCircle(screenX(point), screenY(point), 12, dotPaint);
        }
    }

    /** The topmost marker whose icon (anchored at its bottom centre) covers the point, or null. */
    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            if (map.overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) map.overlays.get(i);
                Drawable icon = icon(marker);
                int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
                int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
                float mx = screenX(marker.position);
                float my = screenY(marker.position);
                if (x >= mx - w / 2f && x <= mx + w / 2f && y >= my - h && y <= my) {
                    return marker;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker marker = markerAt(event.getX(), event.getY());
            if (marker != null && map.onMarkerClickListener != null) {
                map.onMarkerClickListener.onMarkerClick(marker);
            } else if (marker == null && map.onMapClickListener != null) {
                map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
            }
        }
        return true;
    }
}
