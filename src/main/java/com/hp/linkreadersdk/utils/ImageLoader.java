package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image from a url into an ImageView, showing a placeholder until it arrives.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(String url, int placeholderResourceId, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(placeholderResourceId).into(imageView);
    }
}
