/*
 * Hosts photo editing. It decodes the image named by the launching intent's data URI into bm, with
 * bmOrg keeping that first decode, then shows FragmentHome. Fragments push edited bitmaps through
 * updateBitmap and trigger save. save writes bm as a JPEG on a background thread, then messages
 * the handler, which closes the loading dialog and shows a toast. Back either pops a fragment
 * added with a back-stack entry or asks to confirm exit. Confirming exit shows a full-screen ad,
 * and closing that ad finishes the activity.
 */
package com.velnetor.os13.photofree.edit_photo;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.dialog.LoadingDialog;
import com.velnetor.os13.photofree.edit_photo.fragment.FragmentHome;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.kha.crop.AdFull;

import java.io.IOException;
import java.io.InputStream;

import org.wysaid.nativePort.CGENativeLibrary;

public class ActivityEdit extends AppCompatActivity {

    private FragmentHome fragmentHome;
    private boolean isBack;
    public Bitmap bm, bmOrg;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        try {
            if (getIntent().getData() != null) {
                InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
                bm = BitmapFactory.decodeStream(inputStream, null, null);
                // Both fields point to the same bitmap here. updateBitmap later reassigns only bm,
                // so bmOrg still holds the first decode.
                bmOrg = bm;
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers a missing data URI, a failed open and a failed decode alike. Returning here means
        // no fragment, dialog, handler or ad is created.
        if (bm == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Lets the native filter library load named images from the app's assets through
        // mLoadImageCallback.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        fragmentHome = new FragmentHome();
        addFragment(fragmentHome, false);

        loadingDialog = new LoadingDialog(this);

        // The handler is created in onCreate on the main thread, so handleMessage runs where the
        // dialog and toast may be touched. The message's contents are ignored.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                Toast.makeText(ActivityEdit.this, "Saved", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onLoad() {

            }

            @Override
            public void onAdClose() {
                finish();
            }
        });
    }

    /**
     * isBack records only the latest call. Adding a back-stack fragment and then a plain one
     * leaves isBack false.
     */
    public void addFragment(Fragment fragment, boolean isBack) {
        this.isBack = isBack;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        if (isBack) {
            fragmentTransaction.addToBackStack(fragment.getTag());
        }
        fragmentTransaction.commit();
    }

    public void save(View view) {
        loadingDialog.showWithText("Saving...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
                // The millisecond timestamp gives each save its own file name, so earlier saves
                // are not overwritten.
                String fileName = "img" + System.currentTimeMillis() + ".jpg";
                OtherUntil.saveImage(ActivityEdit.this, path, fileName, bm);
                // Sent after saveImage returns, so the "Saved" toast appears only once writing has
                // finished.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    public void updateBitmap(Bitmap bitmap) {
        bm = bitmap;
        fragmentHome.updateImage();
    }

    @Override
    public void onBackPressed() {
        // Only one pop is tracked. After the first back press clears isBack, the next back press
        // shows the exit dialog even if more entries remain on the back stack.
        if (isBack) {
            isBack = false;
            super.onBackPressed();
        } else {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder(this))
                    .setTitle("Exit")
                    .setMessage("Do you sure you want to exit?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The activity does not finish here. It finishes in onAdClose once the
                            // ad is dismissed.
                            adFull.showAd();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //Do not Thing Just Close
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    @Override
    protected void onDestroy() {
        // adFull stays null when onCreate returned early on a failed decode, hence the check.
        if (adFull != null) {
            adFull.destroy();
        }
        super.onDestroy();
    }

    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(String name, Object arg) {
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (final IOException e) {
                // A missing or unreadable asset yields null rather than an exception.
                return null;
            }
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (final IOException e) {
                // The bitmap is already decoded, so a failed close does not lose it.
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // The bitmap is recycled once the library hands it back, freeing its pixel memory. The
            // bitmap returned by loadImage must not be used anywhere else afterwards.
            bmp.recycle();
        }
    };
}
