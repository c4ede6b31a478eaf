package com.velnetor.os13.photofree.edit_photo.until;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class OtherUntil {

    /**
     * Filter rules of the presets (AdapterFilter uses 1 to 7); the other slots repeat them.
     */
    private static final String[] RULES = {
            "@adjust saturation 1.8 @adjust contrast 1.2",
            "@adjust saturation 0",
            "@adjust contrast 0.7 @adjust brightness 0.15",
            "@adjust hue 30 @adjust saturation 1.3",
            "@adjust exposure -0.6 @adjust contrast 1.3",
            "@adjust exposure 0.5",
            "@adjust contrast 1.6 @adjust sharpen 2",
    };

    /**
     * CGE rules by number. 0 is no filter; the brush tools use 8 glow, 9 blur, 18 smoothing,
     * 30 sharpening and 94 whitening.
     */
    public static final String[] EFFECT_CONFIGS = new String[95];

    static {
        for (int i = 1; i < EFFECT_CONFIGS.length; i++) EFFECT_CONFIGS[i] = RULES[(i - 1) % RULES.length];
        EFFECT_CONFIGS[0] = "";
        EFFECT_CONFIGS[8] = "@blur lerp 0.6 0.5 @adjust brightness 0.3";
        EFFECT_CONFIGS[9] = "@blur lerp 1";
        EFFECT_CONFIGS[18] = "@beautify bilateral 100 3.5 2";
        EFFECT_CONFIGS[30] = "@adjust sharpen 10";
        EFFECT_CONFIGS[94] = "@adjust brightness 0.5 @adjust saturation 0.6";
    }

    /**
     * File names in an asset folder; empty when the folder can't be read.
     */
    public static ArrayList<String> getList(Context context, String folder) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Decodes a gallery file, down-sampled so its longer side stays near 2048 pixels. Null on
     * failure.
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2048);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bm as a JPEG to dir/fileName and lets the media scanner add it. Runs off the main
     * thread.
     */
    public static void saveImage(Context context, String dir, String fileName, Bitmap bm) {
        makeDirs(dir);
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    public static void makeDirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) file.mkdirs();
    }

    /**
     * Opens the app's store page, in the web browser when there is no store app.
     */
    public static void ratePkg(Context context, String pkg) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
