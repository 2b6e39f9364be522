// Stand-in for Play services' MapView (Play services is a host service absent here): a plain View
// without tiles. It draws the markers of its GoogleMap (image and title) where they stand from the
// camera's point at its zoom, in the Web Mercator projection with 256 dp per world at zoom 0.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends View {

    private static final int LAND = Color.rgb(0xE8, 0xE4, 0xDC);
    private static final int PIN = Color.rgb(0xD3, 0x2F, 0x2F);

    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Nothing to restore: the map starts empty. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The plain map has no rendering to resume; it redraws. */
    public void onResume() {
        invalidate();
    }

    /** The plain map holds no renderer or tiles, so the other lifecycle calls have nothing to do. */
    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Hands the map to the callback on the main thread, at the next turn of its looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(LAND);
        double worldSize = 256 * density * Math.pow(2, map.zoom());
        double[] camera = project(map.cameraTarget(), worldSize);
        float pinSize = 32 * density;
        for (MarkerOptions marker : map.markers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            double[] point = project(marker.getPosition(), worldSize);
            int x = (int) Math.round(point[0] - camera[0] + getWidth() / 2.0);
            int y = (int) Math.round(point[1] - camera[1] + getHeight() / 2.0);
            Drawable icon = marker.getIcon() == null ? null : marker.getIcon().loadDrawable(getContext());
            int top;
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) pinSize;
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) pinSize;
                top = y - h;
                icon.setBounds(x - w / 2, top, x + w / 2, y);
                icon.draw(canvas);
            } else {
                paint.setColor(PIN);
                canvas.drawCircle(x, y - pinSize / 2, pinSize / 3, paint);
                top = (int) (y - pinSize);
            }
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x, top - 4 * density, paint);
            }
        }
    }

    /** Pixel position of a point in a world of the given size (Web Mercator). */
    private static double[] project(LatLng latLng, double worldSize) {
        double x = (latLng.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}
