/*
 * A live wallpaper service whose engines each own an App in the wallpaper role, size its stage to
 * the surface, and copy rendered frames onto the surface. Drawing runs through one handler on the
 * main looper. Visibility changes, surface size changes and a repeating one-second post all call
 * draw. Draw first cancels any pending post, so at most one is queued at a time. Hiding the
 * wallpaper or losing the surface stops the cycle until visibility is reported again.
 */
package yo.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rs.lib.pixi.StageRenderer;

import yo.app.App;

/**
 * The live wallpaper: each engine runs an App in the wallpaper role and draws its stage on the
 * surface while visible, on changes and once per interval.
 */
public class Wallpaper extends WallpaperService {
    private static final long DRAW_INTERVAL_MS = 1000;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    private class WallpaperEngine extends Engine {
        /**
         * Posts to the main looper, so every scheduled draw runs on the main thread.
         */
        private final Handler myHandler = new Handler(Looper.getMainLooper());
        private App myApp;
        private boolean myIsVisible;
        private Runnable myDraw = new Runnable() {
            public void run() {
                draw();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            myApp = new App(Wallpaper.this, App.ROLE_WALLPAPER);
            myApp.start();
        }

        @Override
        public void onDestroy() {
            // Cancelled before disposing, so no queued draw reaches a disposed App.
            myHandler.removeCallbacks(myDraw);
            myApp.dispose();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            myIsVisible = visible;
            draw();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            myApp.getView().getStage().setSize(width, height);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Cleared along with the queued draw, so the cycle stays stopped until
            // onVisibilityChanged reports true again.
            myIsVisible = false;
            myHandler.removeCallbacks(myDraw);
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Draws a frame and schedules the next one; nothing is drawn or scheduled while hidden.
         */
        private void draw() {
            myHandler.removeCallbacks(myDraw);
            if (!myIsVisible) {
                return;
            }
            StageRenderer renderer = myApp.getView().getRenderer();
            renderer.onDrawFrame(null);
            // No frame while the stage has no size yet
            Bitmap frame = renderer.getFrame();
            SurfaceHolder holder = getSurfaceHolder();
            // No canvas is locked when there is no frame, and lockCanvas may itself return null;
            // in both cases this frame is skipped, but the next draw is still scheduled.
            Canvas canvas = frame == null ? null : holder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(frame, 0, 0, null);
                holder.unlockCanvasAndPost(canvas);
            }
            myHandler.postDelayed(myDraw, DRAW_INTERVAL_MS);
        }
    }
}
