package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen: no layout. It decodes the source, scales it down to fit the
 * maximum size, writes a JPEG to the output and returns RESULT_OK with the output; on any failure
 * it returns RESULT_CANCELED.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri dst = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            int w = intent.getIntExtra(UCrop.EXTRA_MAX_WIDTH, bm.getWidth());
            int h = intent.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, bm.getHeight());
            float scale = Math.min(1f, Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight()));
            if (scale < 1f) {
                bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                        Math.max(1, Math.round(bm.getHeight() * scale)), true);
            }
            // dst is a file Uri, as uCrop expects.
            OutputStream out = new FileOutputStream(dst.getPath());
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, dst));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
