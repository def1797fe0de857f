package com.mivobex.ash.ketchum.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Thumbnails of asset photos, decoded off the main thread and kept once loaded. The cache is only
 * read and written on the main thread.
 */
public class ThumbnailCache {
    private static final Executor LOADER = Executors.newSingleThreadExecutor();
    private static ThumbnailCache instance;

    private final Context application;
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context application) {
        this.application = application;
    }

    /** One cache per application. */
    public static synchronized ThumbnailCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new ThumbnailCache(application);
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of assetPath, or null after starting to load it; the loaded
     * thumbnail then goes to request on the main thread. A photo that cannot be read gives none.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = thumbnails.get(assetPath);
        if (cached != null) {
            return cached;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = application.getAssets().open(assetPath)) {
                    final BitmapDrawable thumbnail = new BitmapDrawable(application.getResources(), BitmapFactory.decodeStream(in));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            thumbnails.put(assetPath, thumbnail);
                            request.onLoaded(thumbnail);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
