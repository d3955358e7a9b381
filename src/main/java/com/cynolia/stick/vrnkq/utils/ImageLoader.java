/*
 * Wraps Glide loads into an ImageView with the app icon as placeholder, from either an in-memory
 * Bitmap or a URL string. loadAvatar instead uses a default avatar placeholder and crops the
 * result to a circle.
 */
package com.cynolia.stick.vrnkq.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.cynolia.stick.vrnkq.R;

public class ImageLoader
{
    public static void loadImage(Context context, ImageView imageView, Bitmap bitmap)
    {
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the load is in progress.
        options.placeholder(R.mipmap.app_icon);
        Glide.with(context).load(bitmap).apply(options).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url)
    {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.app_icon);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadAvatar(Context context, ImageView imageView, String url)
    {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_default_touxiang);
        // CircleCrop crops the loaded image to a circle.
        options.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
