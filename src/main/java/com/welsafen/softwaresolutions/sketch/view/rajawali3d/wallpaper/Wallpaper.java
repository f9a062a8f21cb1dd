/*
 * Runs a live wallpaper whose engine hosts a Rajawali surface view and passes wallpaper lifecycle,
 * offset and touch events on to one renderer. A subclass supplies the engine from the service's
 * onCreateEngine. The engine's onCreate builds and configures the view and attaches the renderer.
 * Visibility changes resume or pause it, and onDestroy tears down the renderer and then releases
 * the surface. The view reports the engine's own surface holder, so drawing lands on the wallpaper
 * surface. In preview mode the renderer gets a fixed x offset instead of the real one.
 */
package com.welsafen.softwaresolutions.sketch.view.rajawali3d.wallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;
import org.rajawali3d.surface.RajawaliSurfaceView;
import org.rajawali3d.util.Capabilities;

/**
 * A base implementation of a Live Wallpaper. This class handles most of the
 * code necessary for setting up the wallpaper.
 */
public abstract class Wallpaper extends WallpaperService {

    protected class WallpaperEngine extends Engine {

        protected Context mContext;

        protected WallpaperSurfaceView mSurfaceView;

        /**
         * X offset sent to the renderer while in preview; the constructor sets it to 0.5, the
         * middle of the 0 to 1 offset range.
         */
        protected float mDefaultPreviewOffsetX;

        /**
         * Set to null in onDestroy; the offset and touch handlers check for null, so events that
         * arrive after teardown are dropped.
         */
        protected IRajawaliSurfaceRenderer mRenderer;

        protected IRajawaliSurface.ANTI_ALIASING_CONFIG mAntiAliasingConfig;

        public WallpaperEngine(Context context, IRajawaliSurfaceRenderer renderer) {
            // Delegates with anti-aliasing turned off.
            this(context, renderer, IRajawaliSurface.ANTI_ALIASING_CONFIG.NONE);
        }

        public WallpaperEngine(Context context, IRajawaliSurfaceRenderer renderer,
                               IRajawaliSurface.ANTI_ALIASING_CONFIG config) {
            super();
            mContext = context;
            mRenderer = renderer;
            mAntiAliasingConfig = config;
            mDefaultPreviewOffsetX = 0.5f;
        }

        /**
         * Subclasses can return false so the preview passes the real xOffset to the renderer.
         */
        public boolean enableDefaultXOffsetInPreview() {
            return true;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // This serves to create the surface
            mSurfaceView = new WallpaperSurfaceView(mContext);
            // The GL ES major version comes from Capabilities, so the requested context matches
            // what the device reports.
            mSurfaceView.setEGLContextClientVersion(Capabilities.getGLESMajorVersion());
            mSurfaceView.setRenderMode(0);
            // Anti-aliasing and the renderer are applied after the context version, all inside
            // onCreate before any visibility change resumes the view.
            mSurfaceView.setAntiAliasingMode(mAntiAliasingConfig);
            mSurfaceView.setSurfaceRenderer(mRenderer);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            setTouchEventsEnabled(false);
            // The renderer is told the surface is gone before the field is cleared; it receives
            // null rather than a surface object.
            mRenderer.onRenderSurfaceDestroyed(null);
            mRenderer = null;
            // Runs the view's detach teardown through releaseSurface, after the renderer has been
            // released.
            mSurfaceView.releaseSurface();
            super.onDestroy();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            if (mRenderer != null) {
                // For example, in preview with the default setting, a swipe reporting xOffset 0.0
                // still reaches the renderer as 0.5. Outside preview the real 0.0 is passed.
                mRenderer.onOffsetsChanged(isPreview() && enableDefaultXOffsetInPreview() ? mDefaultPreviewOffsetX : xOffset,
                        yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (mRenderer != null) {
                mRenderer.onTouchEvent(event);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Uses mSurfaceView without a null check, so it relies on onCreate having already run.
            if (visible) {
                mSurfaceView.onResume();
            } else {
                mSurfaceView.onPause();
            }
        }

        @Override
        @TargetApi(15)
        public void setOffsetNotificationsEnabled(boolean enabled) {
            // Below API 15 the call is skipped and offset notifications keep their default
            // behavior.
            if (Build.VERSION.SDK_INT >= 15) {
                super.setOffsetNotificationsEnabled(enabled);
            }
        }

        class WallpaperSurfaceView extends RajawaliSurfaceView {
            WallpaperSurfaceView(Context context) {
                super(context);
            }

            public void releaseSurface() {
                // Calls the view's detach handler directly to release its rendering resources on
                // demand.
                super.onDetachedFromWindow();
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returns the wallpaper engine's holder instead of the view's own, so the GL
                // surface is the wallpaper surface.
                return WallpaperEngine.this.getSurfaceHolder();
            }
        }
    }
}
