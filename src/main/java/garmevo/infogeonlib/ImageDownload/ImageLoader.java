package garmevo.infogeonlib.ImageDownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garmevo.infogeonlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView. Bitmaps are looked up in a memory cache, then in a
 * file cache under the app's cache folder, and only then downloaded; the file work and the
 * download run on a background pool and the view is set on the main thread.
 */
public class ImageLoader {

    // Shared by every loader, so a bitmap fetched for one row is reused by the next.
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    // The URL each view was last asked to show; a recycled view drops the result of an older request.
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final File cacheDir;
    private final boolean contentImages;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A loader for profile pictures: the view keeps its own picture until the image is there.
     */
    public ImageLoader(Context context) {
        this(context, false);
    }

    /**
     * With contentImages true (channel, module and contest images) the view shows
     * channels_default_image while loading and when the image cannot be had; the two kinds are
     * cached in separate folders.
     */
    public ImageLoader(Context context, boolean contentImages) {
        this.contentImages = contentImages;
        cacheDir = new File(context.getCacheDir(), contentImages ? "ContentImages" : "ProfileImages");
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView, int requiredSize) {
        display(url, imageView, requiredSize, null);
    }

    public void DisplayContentImage(String url, ImageView imageView, int requiredSize) {
        display(url, imageView, requiredSize, null);
    }

    /**
     * letterView holds the first letter of the item's name; it is shown instead of the image view
     * when the image cannot be loaded.
     */
    public void DisplayContentImage(String url, ImageView imageView, int requiredSize, TextView letterView) {
        display(url, imageView, requiredSize, letterView);
    }

    // The header image at the top of a channel or module screen; loaded like the list images.
    public void DisplayContentTopImage(String url, ImageView imageView, int requiredSize, TextView letterView) {
        display(url, imageView, requiredSize, letterView);
    }

    private void display(final String url, final ImageView imageView, final int requiredSize, final TextView letterView) {
        imageViews.put(imageView, url);
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (contentImages)
            imageView.setImageResource(R.drawable.channels_default_image);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url, requiredSize);
                if (bitmap != null)
                    memoryCache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageViews.get(imageView)))
                            return;
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (letterView != null) {
                            imageView.setVisibility(View.GONE);
                            letterView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url, int requiredSize) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = decodeFile(file, requiredSize);
        if (bitmap != null)
            return bitmap;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try {
                InputStream is = conn.getInputStream();
                try {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        Utils.CopyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            return decodeFile(file, requiredSize);
        } catch (Throwable ex) {
            ex.printStackTrace();
            file.delete();
            if (ex instanceof OutOfMemoryError)
                memoryCache.evictAll();
            return null;
        }
    }

    // Decodes at the largest power-of-two reduction that keeps both sides at least requiredSize.
    private static Bitmap decodeFile(File file, int requiredSize) {
        if (!file.exists())
            return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int width = bounds.outWidth, height = bounds.outHeight, scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * Downloads and decodes the image at full size on the calling thread, so it must not be called
     * on the main thread. Returns null when the image cannot be had.
     */
    public static Bitmap getProfileBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
