/*
 * Longitude is never wrapped while panning, and only one copy of the world is drawn, so the world
 * does not repeat east and west as it does on the real map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the maps library's map: a camera over a Web Mercator world of 256 px tiles, and a
 * plain View that draws the visible tile overlays from their providers, pans on a drag and zooms
 * on a pinch.
 */
public class GoogleMap {
    private static final int TILE_SIZE = 256;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final List<TileOverlay> mOverlays = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2f;
    private OnCameraChangeListener mCameraListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    GoogleMap(Context context) {
        mView = new MapView(context);
    }

    View getView() {
        return mView;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    /**
     * The zoom is taken as given, without the clamping to the map's zoom range that the real map
     * applies.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.mTarget != null) {
            mTarget = update.mTarget;
        }
        if (!Float.isNaN(update.mZoom)) {
            mZoom = update.mZoom;
        }
        onCameraMoved();
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options, mOverlays, mView);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    /**
     * This is a fixed 21, while the real map gives the maximum for its current map type and camera
     * position.
     */
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public Projection getProjection() {
        return new Projection();
    }

    private void onCameraMoved() {
        mView.invalidate();
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(getCameraPosition());
        }
    }

    /** The stand-in map has no built-in controls to switch. */
    public static class UiSettings {
        /**
         * This does nothing, while on the real map it shows or hides the map toolbar.
         */
        public void setMapToolbarEnabled(boolean enabled) {
        }
    }

    public class Projection {
        /** The bounds of the view's rectangle around the camera target. */
        public VisibleRegion getVisibleRegion() {
            double world = worldSize(mZoom);
            double cx = worldX(mTarget.longitude, world);
            double cy = worldY(mTarget.latitude, world);
            double halfW = mView.getWidth() / 2.0;
            double halfH = mView.getHeight() / 2.0;
            LatLng southwest = new LatLng(lat(cy + halfH, world), lng(cx - halfW, world));
            LatLng northeast = new LatLng(lat(cy - halfH, world), lng(cx + halfW, world));
            return new VisibleRegion(new LatLngBounds(southwest, northeast));
        }
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double world) {
        return (lng + 180) / 360 * world;
    }

    private static double worldY(double lat, double world) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    private static double lng(double x, double world) {
        return x / world * 360 - 180;
    }

    private static double lat(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    private class MapView extends View {
        private float mLastX;
        private float mLastY;
        private boolean mDragged;
        private final ScaleGestureDetector mScaleDetector;

        MapView(Context context) {
            super(context);
            setBackgroundColor(0xFFE8EAED);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The pinch zooms about the camera target, not about the gesture's focal point
                    // as on the real map.
                    double zoom = mZoom + Math.log(detector.getScaleFactor()) / Math.log(2);
                    mZoom = (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
                    mDragged = true;
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int z = (int) mZoom;
            int count = 1 << z;
            float scale = (float) Math.pow(2, mZoom - z);
            double world = worldSize(z);
            double left = worldX(mTarget.longitude, world) - getWidth() / 2.0 / scale;
            double top = worldY(mTarget.latitude, world) - getHeight() / 2.0 / scale;
            int x0 = Math.max(0, (int) Math.floor(left / TILE_SIZE));
            int y0 = Math.max(0, (int) Math.floor(top / TILE_SIZE));
            int x1 = Math.min(count - 1, (int) ((left + getWidth() / scale) / TILE_SIZE));
            int y1 = Math.min(count - 1, (int) ((top + getHeight() / scale) / TILE_SIZE));
            for (TileOverlay overlay : mOverlays) {
                if (!overlay.isVisible()) {
                    continue;
                }
                for (int x = x0; x <= x1; x++) {
                    for (int y = y0; y <= y1; y++) {
                        // Providers are called on the UI thread on every redraw, with no tile
                        // cache, unlike the real map, which fetches tiles on background threads
                        // and caches them.
                        Bitmap bitmap = tileBitmap(overlay, x, y, z);
                        if (bitmap != null) {
                            float l = (float) ((x * TILE_SIZE - left) * scale);
                            float t = (float) ((y * TILE_SIZE - top) * scale);
                            canvas.drawBitmap(bitmap, null, new RectF(l, t, l + TILE_SIZE * scale, t + TILE_SIZE * scale), null);
                        }
                    }
                }
            }
        }

        /** A provider that throws or gives no tile leaves it empty, as across the real map's process boundary. */
        private Bitmap tileBitmap(TileOverlay overlay, int x, int y, int z) {
            Tile tile;
            try {
                tile = overlay.provider.getTile(x, y, z);
            } catch (RuntimeException e) {
                return null;
            }
            if (tile == null || tile.data == null || tile.data.length == 0) {
                return null;
            }
            return BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        break;
                    }
                    double world = worldSize(mZoom);
                    double x = worldX(mTarget.longitude, world) - (event.getX() - mLastX);
                    double y = worldY(mTarget.latitude, world) - (event.getY() - mLastY);
                    mTarget = new LatLng(lat(y, world), lng(x, world));
                    mDragged = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragged) {
                        onCameraMoved();
                    }
                    break;
            }
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }
    }
}
