package host;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the phone's media scanner: scanFile adds each file to the media store (the
 * MediaProvider stand-in, through its insert) and then calls onScanCompleted with its new uri.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String p : paths) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, p);
            Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
            if (callback != null) callback.onScanCompleted(p, uri);
        }
    }
}
