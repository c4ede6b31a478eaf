package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * Stands in for the phone's media store (its MediaProvider, authority "media"): the Images and
 * Video rows of every picture and video below one folder, in an in-memory SQLite table like the
 * phone's "files" table. Columns: _id (stable, given in path order), _data, _display_name,
 * bucket_display_name (parent folder), mime_type (by extension), datetaken (EXIF DateTimeOriginal,
 * else the file time), width, height (0 for videos). Delete removes the rows and their files;
 * insert with a _data path is how the scanner stand-in adds a file.
 */
public class MediaProvider extends ContentProvider {
    private static final String TYPES = " jpg image/jpeg jpeg image/jpeg png image/png gif image/gif webp image/webp"
            + " bmp image/bmp heic image/heic mp4 video/mp4 3gp video/3gpp mkv video/x-matroska webm video/webm mov video/quicktime";
    private SQLiteDatabase db;

    /** Registers a new media store under "media" holding every picture and video below folder. */
    public static MediaProvider register(File folder) {
        MediaProvider p = Robolectric.setupContentProvider(MediaProvider.class, "media");
        p.scan(folder);
        return p;
    }

    private void scan(File f) {
        File[] l = f.listFiles();
        if (l == null) {
            add(f);
            return;
        }
        Arrays.sort(l);
        for (File c : l) scan(c);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT UNIQUE,"
                + " _display_name TEXT, bucket_display_name TEXT, mime_type TEXT, datetaken INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** Adds a file (or finds its row) and returns its uri, or null when it is no picture or video. */
    private Uri add(File f) {
        String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        int i = TYPES.indexOf(" " + ext + " ");
        if (i < 0 || !f.isFile()) return null;
        String mime = TYPES.substring(i + ext.length() + 2).split(" ")[0];
        boolean video = mime.startsWith("video");
        Uri base = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = db.query("files", new String[]{"_id"}, "_data=?", new String[]{f.getAbsolutePath()}, null, null, null)) {
            if (c.moveToFirst()) return ContentUris.withAppendedId(base, c.getLong(0));
        }
        long date = f.lastModified();
        int w = 0, h = 0;
        if (!video) {
            try {
                String s = new ExifInterface(f.getPath()).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (s != null) date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(s).getTime();
            } catch (Exception ignored) {
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), o);
            w = Math.max(o.outWidth, 0);
            h = Math.max(o.outHeight, 0);
        }
        ContentValues v = new ContentValues();
        v.put("media_type", video ? 3 : 1);
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("mime_type", mime);
        v.put("datetaken", date);
        v.put("width", w);
        v.put("height", h);
        return ContentUris.withAppendedId(base, db.insert("files", null, v));
    }

    /** Narrows a selection to the uri's collection (images or video) and to its id, if it has one. */
    private String where(Uri uri, String sel, String[] args, ArrayList<String> out) {
        String col = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        String w = "1";
        if (col.equals("images") || col.equals("video")) {
            w = "media_type=?";
            out.add(col.equals("video") ? "3" : "1");
        }
        if (uri.getPathSegments().size() > 3) {
            w += " AND _id=?";
            out.add(String.valueOf(ContentUris.parseId(uri)));
        }
        if (sel != null) w += " AND (" + sel + ")";
        if (args != null) Collections.addAll(out, args);
        return w;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        ArrayList<String> a = new ArrayList<>();
        String w = where(uri, selection, args, a);
        return db.query("files", projection, w, a.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        ArrayList<String> a = new ArrayList<>();
        String w = where(uri, selection, args, a);
        String[] sa = a.toArray(new String[0]);
        try (Cursor c = db.query("files", new String[]{"_data"}, w, sa, null, null, null)) {
            while (c.moveToNext()) new File(c.getString(0)).delete();
        }
        return db.delete("files", w, sa);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return add(new File(values.getAsString("_data")));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        ArrayList<String> a = new ArrayList<>();
        return db.update("files", values, where(uri, selection, args, a), a.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
