/*
 * Hands image URLs to Glide, either as plain loads with a placeholder or as rounded-corner loads,
 * and passes pause, resume and memory-pressure signals from a Context or Fragment on to Glide. A
 * rounded load first builds a new GlideRoundTransform in a static field, then sets its radius,
 * then builds a request that reads that field. So the init, set-radius and build steps must run in
 * that order. The static CenterCrop is made once and shared by every rounded request.
 */
package com.core.app.lucky.calendar.library.glide;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.core.app.lucky.calendar.R;

import java.security.MessageDigest;

/**
 * The image loader
 */
public class ImageLoader {

    /**
     * Made anew by every round-image load, so each request keeps its own radius.
     */
    private static GlideRoundTransform sGlideRoundTransform;

    /**
     * Created on the first rounded load and reused after that, since it carries no per-load
     * setting.
     */
    private static CenterCrop sCenterCrop;

    public static void loadImage(Context context, String urlStr, ImageView targetView) {
        // Delegates with defaultImg 0 as the value handed to placeholder.
        loadImage(context, urlStr, targetView, 0);
    }

    public static void loadImage(Context context, String urlStr, ImageView targetView,
            int defaultImg) {
        // A null context returns silently, so the view is neither loaded nor cleared.
        if (context == null) {
            return;
        }
        GlideRequests glideRequests = GlideApp.with(context);
        loadImageWithGlide(glideRequests, urlStr, targetView, defaultImg);
    }

    public static void loadRoundImage(Context context, final String urlStr,
            final ImageView targetView, int defaultImage) {
        if (context == null) {
            return;
        }
        // The dimension comes in whole pixels, the same value the transform's constructor sets, so
        // this overload keeps the default radius.
        loadRoundImage(context, urlStr, targetView, defaultImage,
                context.getResources().getDimensionPixelSize(R.dimen.round_pic_radius));
    }

    public static void loadRoundImage(Context context, final String urlStr,
            final ImageView targetView, int defaultImage, float radius) {
        if (context == null) {
            return;
        }
        // Must run before setRadius: it makes the transform that this load alone uses.
        initTransform(context);
        // The radius also goes into the transform's disk cache key, so the same URL with a
        // different radius is cached separately.
        sGlideRoundTransform.setRadius(radius);
        GlideRequests glideRequests = GlideApp.with(context);
        // The request reads the static fields while it is built, so it captures the transform
        // instance made just above.
        loadRoundImageWithGlide(glideRequests, urlStr, targetView, defaultImage);
    }

    public static void resumeRequests(Context context) {
        if (context != null) {
            GlideApp.with(context).resumeRequests();
        }
    }

    /**
     * Acts only while the fragment has an activity, which covers a fragment that is not attached.
     */
    public static void resumeRequests(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            GlideApp.with(fragment).resumeRequests();
        }
    }

    public static void pauseRequests(Context context) {
        if (context != null) {
            GlideApp.with(context).pauseRequests();
        }
    }

    public static void pauseRequests(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            GlideApp.with(fragment).pauseRequests();
        }
    }

    /**
     * Unlike pauseRequests, Glide's pauseAllRequests also pauses requests owned by child request
     * managers.
     */
    public static void pauseAllRequests(Context context) {
        if (context != null) {
            GlideApp.with(context).pauseAllRequests();
        }
    }

    public static void pauseAllRequests(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            GlideApp.with(fragment).pauseAllRequests();
        }
    }

    public static void onTrimMemory(Context ctx, int level) {
        // When the UI is hidden, the whole memory cache is dropped first; trimMemory then runs for
        // every level. Unlike the other methods, ctx is not null-checked here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            GlideApp.get(ctx.getApplicationContext()).clearMemory();
        }
        GlideApp.get(ctx.getApplicationContext()).trimMemory(level);
    }

    public static void onLowMemory(Context ctx) {
        // Empties Glide's in-memory caches, using the application context so no Activity is held.
        GlideApp.get(ctx.getApplicationContext()).clearMemory();
    }

    private static void initTransform(Context context) {
        // A new round transform per load: it runs later, off this thread, and must still read this
        // load's radius when another load with another radius has started.
        sGlideRoundTransform = new GlideRoundTransform(context.getApplicationContext());
        if (sCenterCrop == null) {
            sCenterCrop = new CenterCrop();
        }
    }

    private static void loadImageWithGlide(GlideRequests glideRequests, String urlStr,
            ImageView targetView, int defaultImg) {
        GlideRequest<Drawable> glideRequest = glideRequests
                .asDrawable()
                .load(urlStr)
                .placeholder(defaultImg);
        // into cancels any earlier request on the same view before this one starts.
        glideRequest.into(targetView);
    }

    private static void loadRoundImageWithGlide(GlideRequests glideRequests, String urlStr,
            ImageView targetView, int defaultImg) {
        // skipMemoryCache makes each rounded load come from disk or the network instead of memory.
        // The transforms run in order: CenterCrop fits the bitmap to the view, then the corners
        // are rounded on that cropped result.
        GlideRequest<Drawable> glideRequest = glideRequests
                .asDrawable()
                .skipMemoryCache(true)
                .load(urlStr)
                .transforms(sCenterCrop, sGlideRoundTransform)
                .placeholder(defaultImg);
        glideRequest.into(targetView);
    }

    /**
     * Draws the bitmap with rounded corners and a thin border.
     */
    private static class GlideRoundTransform extends BitmapTransformation {
        /**
         * Corner radius in pixels, used for both the fill and the border. The constructor sets it
         * from the dimension resource, and setRadius overrides it.
         */
        private float mCornerRadius;
        private static final int BORDER_WIDTH = 2;
        /**
         * A 2 px stroke is centered on the rectangle edge, so half of it falls outside the bitmap
         * and is cut off.
         */
        private Paint mBorderPaint = new Paint();

        GlideRoundTransform(Context context) {
            super();
            mBorderPaint.setColor(context.getResources().getColor(R.color.normal_div_line_color));
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(BORDER_WIDTH);
            mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_pic_radius);
        }

        public void setRadius(float radius) {
            mCornerRadius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                int outHeight) {
            // The output keeps the input bitmap's size, which CenterCrop has already fitted to the
            // target.
            return roundCrop(pool, toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Class name plus radius: a radius of 12.0 gives the fully qualified
            // ImageLoader$GlideRoundTransform name followed by "12.0", so each radius gets its own
            // key.
            messageDigest.update((getClass().getName() + mCornerRadius).getBytes(CHARSET));
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }

            // Reuses a pooled bitmap of the same size when one exists. ARGB_4444 keeps an alpha
            // channel, so the pixels outside the rounded corners stay transparent.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap
                        .createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The result is the same size as the source, so the CLAMP shader maps source pixels
            // one-to-one.
            paint.setShader(
                    new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, paint);
            final float borderRadius = 0;
            // Spans the same area as the fill rectangle, so the border follows the rounded edge of
            // the image.
            RectF rect = new RectF(
                    borderRadius,
                    borderRadius,
                    source.getWidth(),
                    source.getHeight());

            if (mBorderPaint != null) {
                canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mBorderPaint);
            }

            return result;
        }
    }

}
