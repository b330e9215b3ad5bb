/*
 * Stand-in for the device's screen surface, which Robolectric lacks: a shadow of SurfaceView
 * whose holder calls surfaceCreated when the view is attached to a window and surfaceDestroyed
 * when it is detached, and whose lockCanvas draws on a bitmap the size of the screen that keeps
 * the last frame. Registered with shadows= in robolectric.properties.
 */
package com.gallalio.fly.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowView {
    @RealObject
    private SurfaceView surfaceView;
    private final ScreenHolder holder = new ScreenHolder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            callback.surfaceCreated(holder);
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : holder.callbacks) {
            callback.surfaceDestroyed(holder);
        }
    }

    /** The callbacks added to this view's holder. */
    public List<SurfaceHolder.Callback> getCallbacks() {
        return holder.callbacks;
    }

    /** A copy of the last frame posted, or null before the first one. */
    public Bitmap getFrame() {
        holder.lock.lock();
        try {
            return holder.screen == null ? null : holder.screen.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            holder.lock.unlock();
        }
    }

    private class ScreenHolder implements SurfaceHolder {
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        final ReentrantLock lock = new ReentrantLock();
        Bitmap screen;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            if (screen == null) {
                DisplayMetrics metrics = surfaceView.getResources().getDisplayMetrics();
                screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(screen);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lock.unlock();
        }

        @Override
        public Rect getSurfaceFrame() {
            return screen == null ? new Rect() : new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
