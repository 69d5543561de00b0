/*
 * Shows network images in ImageViews. A request is served from a process-wide LruCache when
 * possible. Otherwise a three-thread daemon pool downloads the file into the cache directory,
 * decodes it scaled toward the view's size, caches it and posts it to the main thread. Downloaded
 * files are named by a hash of the URL and reused for every size, while memory entries are keyed
 * by URL plus size. The view's tag is set to the URL on every call and checked before a late
 * result is shown, so a recycled list row shows only its latest image.
 */
package android.support.v4.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.image.util.FileUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台下载，按目标大小缩小解码，内存缓存（全进程共用）+ 磁盘缓存（缓存目录下的bitmap）。
 * ImageView的tag记着它当前要显示的url，过期的结果不再设置。
 */
public class ImageLoader {
    public static final String DISK_CACHE_DIR = "bitmap";

    /**
     * Capacity is one eighth of the heap limit in KB, e.g. a 64 MB limit gives 65536 / 8 = 8192
     * KB.
     */
    private static final LruCache<String, Bitmap> sMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entry size is counted in KB to match the capacity unit, e.g. 400 row bytes *
                    // 100 rows / 1024 = 39.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
    /**
     * Caps parallel downloads at three; daemon threads do not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the application context, so the loader never keeps an activity.
     */
    private Context mContext;
    private int mLoadingRes;
    /**
     * Zero until initSize is called, which means the size is taken from each view.
     */
    private int mWidth;
    private int mHeight;

    public ImageLoader(Context context, int loadingRes) {
        this.mContext = context.getApplicationContext();
        this.mLoadingRes = loadingRes;
    }

    /** 固定解码的目标大小 */
    public void initSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // Tagged before any return, so an older pending load for this view cannot overwrite it.
        imageView.setTag(url);
        if (url == null || url.length() == 0) {
            imageView.setImageResource(mLoadingRes);
            return;
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Takes the first positive of the fixed size, the measured size and the layout size, else
        // the screen size; MATCH_PARENT and WRAP_CONTENT are negative and fall through.
        final int width = targetSize(mWidth, imageView.getWidth(), lp == null ? 0 : lp.width, dm.widthPixels);
        final int height = targetSize(mHeight, imageView.getHeight(), lp == null ? 0 : lp.height, dm.heightPixels);
        // Size is part of the key, e.g. url#200x150, so one URL decoded for two view sizes takes
        // two entries.
        final String key = url + "#" + width + "x" + height;
        Bitmap cached = sMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(mLoadingRes);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; null means the download or decode failed and the
                // placeholder stays.
                final Bitmap bitmap = fetch(url, width, height);
                if (bitmap == null) {
                    return;
                }
                sMemoryCache.put(key, bitmap);
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the bitmap if the view was rebound to another URL in the meantime.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static int targetSize(int fixed, int measured, int param, int screen) {
        if (fixed > 0) {
            return fixed;
        }
        if (measured > 0) {
            return measured;
        }
        return param > 0 ? param : screen;
    }

    private Bitmap fetch(String url, int width, int height) {
        // The file name ignores size, so all sizes share one download.
        File dir = new File(FileUtils.getExternalCacheDir(mContext), DISK_CACHE_DIR);
        File file = new File(dir, hashKey(url));
        if (!file.exists()) {
            dir.mkdirs();
            download(url, dir, file);
        }
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = decode(file.getPath(), width, height);
        // A file that will not decode is deleted so the next request downloads it again.
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }

    private static void download(String url, File dir, File file) {
        HttpURLConnection conn = null;
        File tmp = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // Writes to a temp file in the same directory so a partial download never appears
            // under the final name.
            tmp = File.createTempFile("img", ".tmp", dir);
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed before the rename so the data is flushed; set to null so finally skips it.
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            // Any I/O failure, including a timeout, discards the partial data.
            if (tmp != null) {
                tmp.delete();
            }
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 按目标大小取2的幂次缩小解码 */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at or above the target, e.g. a 2000x1500
        // file for a 400x300 target gives sample 4 and a 500x375 bitmap.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    /** 经缓冲流解码，不取文件描述符 */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file yields null, the same as a failed decode.
            return null;
        } finally {
            close(in);
        }
    }

    private static String hashKey(String url) {
        try {
            // Produces 32 lowercase hex digits from the MD5 of the UTF-8 URL.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback name when MD5 or UTF-8 is unavailable: the decimal hashCode, possibly
            // negative.
            return String.valueOf(url.hashCode());
        }
    }
}
