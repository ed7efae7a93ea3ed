/*
 * Starts a single-image gallery pick on whichever activity is in front, and turns the returned
 * intent into a list of picked media. selectAvatar launches PictureSelector with request code
 * REQUEST_AVATAR. That activity's onActivityResult later passes the intent to getSelectResult.
 * Thumbnails and previews in the picker are drawn through a private engine that hands every load
 * to ImageLoader.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.app.activity.SimpleCoreActivity;
import com.app.presenter.ImageLoader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one avatar image with PictureSelector. The result comes back to the activity in front as
 * request code 15; getSelectResult reads it.
 */
public class PictureSelectUtil {
    public static final int REQUEST_AVATAR = 15;

    /**
     * Opens the gallery from the activity in front; nothing happens when there is none.
     */
    public static void selectAvatar() {
        Activity activity = SimpleCoreActivity.getCurrentActivity();
        if (activity == null) {
            MLog.e("PictureSelectUtil", "no activity to pick an image from");
            return;
        }
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new LoaderImageEngine())
                .maxSelectNum(1)
                .forResult(REQUEST_AVATAR);
    }

    /**
     * The picked images; empty when there is no result.
     */
    public static List<LocalMedia> getSelectResult(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        // Falls back to a new empty list when the library returns null, so callers can iterate
        // without null checks.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        return result != null ? result : new ArrayList<LocalMedia>();
    }

    /**
     * Shows the picker's thumbnails and previews with ImageLoader.
     */
    private static class LoaderImageEngine implements ImageEngine {
        /**
         * One ImageLoader per engine; selectAvatar builds a new engine, and so a new loader, on
         * every pick.
         */
        private final ImageLoader loader = new ImageLoader();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            loader.displayImage(url, imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Shows the image in the plain ImageView only, the same way as the other three loads.
            loader.displayImage(url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            loader.displayImage(url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loader.displayImage(url, imageView);
        }
    }
}
