package com.app.controller.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageController;
import com.app.model.UserSession;
import com.app.transform.ResizeTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.n;
import com.squareup.picasso.o;
import com.squareup.picasso.y;

/**
 * 图片加载多级缓存控制器
 */
public class ImageLoader implements ImageController {

    private static ImageLoader instance = null;
    private Context context = null;
    private Picasso picasso = null;
    private static int placeholderResId = -1;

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
        builder.a(Bitmap.Config.RGB_565);
        picasso = builder.a();
    }


    @Override
    public void loadImage(String url, ImageView imageView, boolean iscache, final DataCallback<Boolean> callback) {
        url = UserSession.getInstance().getFullUrl(url);
        com.squareup.picasso.d cb = null;
        if (callback != null) {
            cb = new com.squareup.picasso.d() {
                @Override
                public void a() {
                    callback.dataCallback(true);
                }

                @Override
                public void b() {
                    callback.dataCallback(false);
                }

            };
        }
        if (iscache && url != null) {
            picasso.a(url).b()
                    .a(imageView, cb);
        } else {
            picasso.a(url).a(n.NO_CACHE, n.NO_STORE)
                    .a(o.NO_CACHE, o.NO_STORE).b()
                    .a(imageView, cb);
        }
    }

    @Override
    public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
        picasso.a(url)
                .a(new y() {
                    @Override
                    public void a(Bitmap bitmap, Picasso.c from) {
                        callback.dataCallback(bitmap);
                    }

                    @Override
                    public void a(Drawable errorDrawable) {
                        callback.dataCallback(null);
                    }

                    @Override
                    public void b(Drawable placeHolderDrawable) {
                    }
                });
    }

    @Override
    public void loadImageWithTransform(String url, ImageView imageView, int width, final DataCallback<Boolean> callback) {
        com.squareup.picasso.d cb = null;
        if (callback != null) {
            cb = new com.squareup.picasso.d() {
                @Override
                public void a() {
                    callback.dataCallback(true);
                }

                @Override
                public void b() {
                    callback.dataCallback(false);
                }

            };
        }

        picasso.a(url)
                .a(new ResizeTransform(width, 0))
                .a(imageView, cb);
    }


}
