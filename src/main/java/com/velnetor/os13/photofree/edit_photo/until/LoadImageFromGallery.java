/*
 * Each execute call starts a new thread that reads the DATA column of every row in the media
 * store's external images collection into a fresh list, then posts that list to the main looper,
 * where the ReadGalleryComplete given to the constructor receives it.
 */
package com.velnetor.os13.photofree.edit_photo.until;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the paths of the gallery's images on a background thread and delivers them on the main
 * thread.
 */
public class LoadImageFromGallery {
    private Context context;
    private ReadGalleryComplete readGalleryComplete;

    public LoadImageFromGallery(Context context, ReadGalleryComplete readGalleryComplete) {
        this.context = context;
        this.readGalleryComplete = readGalleryComplete;
    }

    public void execute() {
        // The handler is bound to the main looper, so execute may be called from any thread and
        // the callback still runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> list = new ArrayList<>();
                // Only the DATA column is projected, so getString(0) is each file path; the null
                // selection and sort order take every image in the provider's default order.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                // When the query returns no cursor the list stays empty, but the callback below
                // still fires with it.
                if (cursor != null) {
                    while (cursor.moveToNext()) list.add(cursor.getString(0));
                    cursor.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        readGalleryComplete.loadComplete(list);
                    }
                });
            }
        }).start();
    }

    public interface ReadGalleryComplete {
        void loadComplete(ArrayList<String> list);
    }
}
