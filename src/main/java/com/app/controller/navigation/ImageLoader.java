/*
 * Wraps a single Picasso instance to load images into views or as bitmaps, reporting the outcome
 * to DataCallbacks. init must be called before any load, since it builds the Picasso instance with
 * RGB_565 bitmaps; AppNavigator.initApp does this on the default instance.
 */
package com.app.controller.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.model.UserSession;
import com.app.transform.ResizeTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载多级缓存控制器
 */
public class ImageLoader implements ImageController {

    /**
     * Singleton; both getInstance variants are synchronized, so concurrent first calls still
     * create one instance.
     */
    private static ImageLoader instance = null;
    private Context context = null;
    private Picasso picasso = null;
    /**
     * Static and overwritten on every getInstance call, so the last caller's value holds;
     * getDefaultInstance resets it to -1.
     */
    private static int placeholderResId = -1;
    // Picasso holds a Target weakly: loadBitmap keeps each one here until it gets its answer.
    private final Set<Target> targets = new HashSet<>();

    public static synchronized ImageLoader getInstance(int placeholderResId) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        ImageLoader.placeholderResId = placeholderResId;
        return instance;
    }

    public static synchronized ImageLoader getDefaultInstance() {
        return getInstance(-1);
    }

    public void init(Context context) {
        this.context = context;
        Picasso.Builder builder = new Picasso.Builder(context);
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
        builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
        picasso = builder.build();
    }


    @Override
    public void loadImage(String url, ImageView imageView, boolean iscache, final DataCallback<Boolean> callback) {
        // Addresses are expanded through UserSession before loading; loadBitmap and
        // loadImageWithTransform use the url as given.
        url = UserSession.getInstance().getFullUrl(url);
        com.squareup.picasso.Callback cb = null;
        if (callback != null) {
            cb = new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    callback.dataCallback(true);
                }

                @Override
                public void onError() {
                    callback.dataCallback(false);
                }

            };
        }
        // Caches are used only when requested and the url is non-null; otherwise memory and
        // network caches are neither read nor written.
        if (iscache && url != null) {
            picasso.load(url).noFade()
                    .into(imageView, cb);
        } else {
            picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).noFade()
                    .into(imageView, cb);
        }
    }

    @Override
    public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
        picasso.load(url)
                .into(new Target() {
                    {
                        // The instance initializer adds the target before Picasso starts the load,
                        // so it stays reachable until onBitmapLoaded or onBitmapFailed removes it;
                        // a failure reports null to the callback.
                        targets.add(this);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        targets.remove(this);
                        callback.dataCallback(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        targets.remove(this);
                        callback.dataCallback(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    @Override
    public void loadImageWithTransform(String url, ImageView imageView, int width, final DataCallback<Boolean> callback) {
        com.squareup.picasso.Callback cb = null;
        if (callback != null) {
            cb = new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    callback.dataCallback(true);
                }

                @Override
                public void onError() {
                    callback.dataCallback(false);
                }

            };
        }

        // Passes the image through ResizeTransform with the given width and 0; no url expansion or
        // cache policy is applied, and a null callback is passed to Picasso as is.
        picasso.load(url)
                .transform(new ResizeTransform(width, 0))
                .into(imageView, cb);
    }


}
