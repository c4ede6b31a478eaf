/*
 * Lists device images and videos from the media store, moves items into an app-owned deleted
 * folder or removes them for good, and restores them, reporting results by broadcast. Deletion and
 * recovery each run on a new thread. recover hands the restored path back to the main looper so
 * the file is scanned there before listeners hear of it. Files in the deleted folder carry their
 * original path in the name: initName encodes it and initPath decodes it.
 */
package com.velnetor.os13.photofree.until;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReadPhoto {

    /**
     * Queries images and then videos into one list, then sorts by date taken in whole seconds,
     * oldest first. A null cursor skips that kind of media. Any exception discards everything and
     * returns null, so callers must check for null.
     */
    public static ArrayList<ItemPhoto> getAllShownImagesPath(final Activity activity) {
        try {
            ArrayList<ItemPhoto> listOfAllImages = new ArrayList<>();

            Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = { Images.ImageColumns.DATA, Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    Images.ImageColumns.MIME_TYPE, Images.ImageColumns.DATE_TAKEN, Images.ImageColumns.WIDTH,
                    Images.ImageColumns.HEIGHT, Images.ImageColumns._ID};


            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, and indexes 0 to 6 follow the projection order
                    // above, so the projection and these reads must change together.
                    String path = cursor.getString(0);
                    String album = cursor.getString(1);
                    String type = cursor.getString(2);
                    long date = cursor.getLong(3);
                    int w = cursor.getInt(4);
                    int h = cursor.getInt(5);
                    long id = cursor.getInt(6);
                    listOfAllImages.add(new ItemPhoto(id, path, album, type, date,w,h));
                }
                cursor.close();
            }

            // The video projection keeps the same column order, so this loop can read positions
            // exactly as the image loop does and add to the same list.
            projection = new String[]{ Video.VideoColumns.DATA, Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    Video.VideoColumns.MIME_TYPE, Video.VideoColumns.DATE_TAKEN, Video.VideoColumns.WIDTH,
                    Video.VideoColumns.HEIGHT, Video.VideoColumns._ID};
            uri = Video.Media.EXTERNAL_CONTENT_URI;
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String album = cursor.getString(1);
                    String type = cursor.getString(2);
                    long date = cursor.getLong(3);
                    int w = cursor.getInt(4);
                    int h = cursor.getInt(5);
                    long id = cursor.getInt(6);
                    listOfAllImages.add(new ItemPhoto(id, path, album, type, date,w,h));
                }
                cursor.close();
            }

            Collections.sort(listOfAllImages, new Comparator<ItemPhoto>() {
                @Override
                public int compare(ItemPhoto o1, ItemPhoto o2) {
                    // Dividing by 1000 first compares whole seconds. Two items taken within the
                    // same second compare equal and keep their query order, because
                    // Collections.sort is stable.
                    return (int) ((o1.getDate() / 1000) - (o2.getDate() / 1000));

                }
            });

            return listOfAllImages;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Returns at once. The outcome arrives later as an ACTION_DEL broadcast that carries the whole
     * input list as JSON under "data".
     */
    public static void delPhoto(final Context context, final ArrayList<ItemDel> arr){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With a null context nothing is deleted and no broadcast is sent.
                if (context != null) {
                    ContentResolver cr = context.getContentResolver();
                    for (ItemDel item: arr){
                        // A type containing "video" selects the video collection and any other
                        // type selects the image collection, and the item id is appended; for
                        // example, image id 42 gives the images content URI ending in /42.
                        Uri uri = ContentUris.withAppendedId(item.getType().contains("video") ? Video.Media.EXTERNAL_CONTENT_URI : Images.Media.EXTERNAL_CONTENT_URI, item.getId());
                        // An item outside the deleted store is copied into it before its
                        // media-store row is deleted, so the file still exists when it is copied;
                        // a failed copy keeps both. An item already inside the store is deleted
                        // from disk outright.
                        if (!item.getPath().contains(OtherUntil.F_DELETE)) {
                            if (saveDel(context, item.getPath()) != null)
                                cr.delete(uri,null, null);
                        }else new File(item.getPath()).delete();
                    }
                    // Sent once after the loop and listing every requested item, whether or not
                    // its copy succeeded.
                    Intent i = new Intent(OtherUntil.ACTION_DEL);
                    i.putExtra("data",new Gson().toJson(arr));
                    context.sendBroadcast(i);
                }
            }
        }).start();
    }
    /**
     * Wraps one item in a list, so it goes through the same worker thread and single broadcast as
     * a batch.
     */
    public static void delPhoto(final Context context, final ItemDel item){
        ArrayList<ItemDel> a = new ArrayList<>();
        a.add(item);
        delPhoto(context, a);
    }

    /**
     * The copy goes to <external storage>/Android/data/<package>/.delete, named by initName. Returns
     * its path, or null when the copy failed.
     */
    private static String saveDel(Context context, String path){
        return saveImage(Environment.getExternalStorageDirectory() +"/Android/data/"+ context.getPackageName() +"/"+ OtherUntil.F_DELETE,
                initName(path), path);
    }

    /**
     * From Android Q on, this uses the app-specific external files folder, falling back to a fixed
     * path under /storage/emulated/0 when that folder is unavailable. Older versions build the
     * path from the external storage root.
     */
    public static String getStore(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = context.getExternalFilesDir(null);
            return file != null ? file.getAbsolutePath(): "/storage/emulated/0/Android/data/"+ context.getPackageName();
        }
        else return Environment.getExternalStorageDirectory() +"/Android/data/"+ context.getPackageName();
    }

    /**
     * Copies pathImg to path/name on a worker thread and deletes the source once the copy succeeded,
     * else it stops there. The new file is then
     * scanned from the main looper. ACTION_REC, carrying the old path, is broadcast only once the
     * scan completes.
     */
    public static void recover(final Context context, final String path, final String name, final String pathImg){
        final Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // s[0] is the newly copied file to scan, and s[1] is the original path passed on
                // to listeners.
                final String[] s = (String []) message.obj;
                MediaScannerConnection.scanFile(context, new String[] {s[0]}, null,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                            }
                            public void onScanCompleted(String path, Uri uri) {
                                Intent i = new Intent(OtherUntil.ACTION_REC);
                                i.putExtra("data", s[1]);
                                context.sendBroadcast(i);
                            }
                        });
                return true;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                String p = saveImage(path,name,pathImg);
                // A failed copy keeps the source.
                if (p == null) return;
                new File(pathImg).delete();
                Message message = new Message();
                // what is set but never read; the callback uses only obj.
                message.what = 1;
                message.obj = new String[]{p, pathImg};
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Creates missing folders and replaces any file of the same name. It returns the target path,
     * or null when the copy threw, after removing the partial copy.
     */
    private static String saveImage(String path,String name,String pathOld){
        File folder = new File(path);
        if (!folder.exists()) folder.mkdirs();

        File file = new File(path,name);
        if (file.exists())file.delete();
        try {
            file.createNewFile();
            copy(new File(pathOld),file);
        }catch (IOException e){
            file.delete();
            return null;
        }
        return file.getPath();
    }

    /**
     * Copies in 1 KB chunks until read returns no more bytes. The nested finally blocks close the
     * output and then the input, even when a write throws or the output cannot be opened, and the
     * IOException still reaches saveImage.
     */
    private static void copy(File in, File out) throws IOException {
        FileInputStream inputStream = new FileInputStream(in);
        try {
            FileOutputStream outputStream = new FileOutputStream(out);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Puts the current time in milliseconds in front and turns slashes into backslashes, so the
     * whole original path fits in one file name. For example, at time 123 the path
     * /sdcard/DCIM/a.jpg becomes 123\sdcard\DCIM\a.jpg, and the time prefix keeps two deletions of
     * the same path apart.
     */
    private static String initName(String path){
        return System.currentTimeMillis() + path.replace("/","\\");
    }

    /**
     * Reverses initName by dropping everything before the first backslash and turning backslashes
     * back into slashes, so 123\sdcard\DCIM\a.jpg gives /sdcard/DCIM/a.jpg. A name with no
     * backslash makes indexOf return -1, and substring then throws.
     */
    public static String initPath(String name){
        return name.substring(name.indexOf("\\")).replace("\\","/");
    }

}
