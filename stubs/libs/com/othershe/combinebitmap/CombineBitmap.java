package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.ILayoutManager;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for CombineBitmap (com.othershe.combinebitmap, not served by Maven Central): builds
 * one picture out of several (a group cover): the placeholder is shown at once, the pictures are
 * loaded with Glide off the main thread at the part size (one column for 1, two for 2 to 4, three
 * for more), handed to the layout manager, and the result is set on the ImageView unless the view
 * was given another combination in the meantime.
 */
public final class CombineBitmap {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /** The last combination asked for each view (touched on the main thread only). */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();

    private CombineBitmap() {
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private ILayoutManager layoutManager;
        private int sizePx;
        private int gapPx;
        private int gapColor;
        private int placeholder;
        private String[] urls = new String[0];
        private ImageView imageView;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** Size of the whole picture, in dp. */
        public Builder setSize(int sizeDp) {
            this.sizePx = dp(sizeDp);
            return this;
        }

        /** Gap between the parts, in dp. */
        public Builder setGap(int gapDp) {
            this.gapPx = dp(gapDp);
            return this;
        }

        public Builder setGapColor(int gapColor) {
            this.gapColor = gapColor;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls == null ? new String[0] : urls;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        private int subSize(int count) {
            int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
            return Math.max(1, (sizePx - gapPx * (columns + 1)) / columns);
        }

        public void build() {
            final ImageView target = imageView;
            if (target == null || layoutManager == null) {
                return;
            }
            if (placeholder != 0) {
                target.setImageResource(placeholder);
            }
            final String[] parts = urls.clone();
            final String key = Arrays.toString(parts);
            REQUESTS.put(target, key);
            final int size = sizePx;
            final int sub = subSize(parts.length);
            final int gap = gapPx;
            final int color = gapColor;
            final ILayoutManager manager = layoutManager;
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                Bitmap[] bitmaps = new Bitmap[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    try {
                        bitmaps[i] = Glide.with(context).asBitmap().load(parts[i]).centerCrop().submit(sub, sub).get();
                    } catch (Exception e) {
                        bitmaps[i] = null;
                    }
                }
                final Bitmap combined = manager.combineBitmap(size, sub, gap, color, bitmaps);
                main.post(() -> {
                    if (combined != null && key.equals(REQUESTS.get(target))) {
                        target.setImageBitmap(combined);
                    }
                });
            });
        }
    }
}
