/*
 * Full-screen pager over a photo list passed in as JSON, showing the current photo's date and time
 * and acting on it: delete, favourite toggle, share, crop then edit, or restore from the trash.
 * onNewIntent parses the list and start index and loads favourite ids, and onCreate builds views
 * only when that produced a list. The pos field is the shared cursor: page selection writes it,
 * each action reads arr.get(pos), and update() refreshes the labels from it. Back press shows a
 * full-screen ad whose close callback finishes the activity.
 */
package com.velnetor.os13.photofree;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velnetor.os13.photofree.adapter.AdapterPagePhoto;
import com.velnetor.os13.photofree.dialog.DeleteDialog;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.velnetor.os13.photofree.until.ReadPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kha.crop.AdFull;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.wysaid.myUtils.MsgUtil;

public class ShowActivity extends AppCompatActivity {
    /**
     * The same list instance is handed to AdapterPagePhoto, so removals here followed by
     * notifyDataSetChanged change the pages.
     */
    private ArrayList<ItemPhoto> arr;
    private ViewPager vp;
    private AdapterPagePhoto adapterPagePhoto;
    private TextView tvEdit;
    private ImageView imLove;
    private TextView tvDate, tvTime;
    /**
     * Ids of favourite photos, loaded from MyShare and written back there after each toggle.
     */
    private ArrayList<Long> arrLove;
    /**
     * Index of the current page in arr; starts from the "pos" extra, default 0.
     */
    private int pos;
    private  AdFull adFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent is called directly to parse the launching intent; on failure it calls
        // finish() and arr stays null, so the check below skips view setup.
        onNewIntent(getIntent());
        if (arr == null) {
            return;
        }
        setContentView(R.layout.activity_show);
        initView();
        systemDir = Environment.getExternalStorageDirectory() +
                "/Android/data/" + getPackageName() + "/system/";
        // Back press only shows the ad; the activity finishes from onAdClose.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onLoad() {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String data = intent.getStringExtra("arr_photo");
            if (data != null) {
                Type type = new TypeToken<ArrayList<ItemPhoto>>() {
                }.getType();
                arr = new Gson().fromJson(data, type);
                pos = intent.getIntExtra("pos", 0);
                arrLove = MyShare.getArrLove(this);
                // Only a non-null parsed list returns early; a null intent, a missing "arr_photo"
                // extra or a null parse result all fall through to finish().
                if (arr != null) {
                    return;
                }
            }
        }
        finish();
    }

    private void initView() {
        tvEdit = findViewById(R.id.tv_edit);
        imLove = findViewById(R.id.im_love);

        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);


        vp = findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so the toolbar actions and update() act on it.
                pos = position;
                update();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapterPagePhoto = new AdapterPagePhoto(getSupportFragmentManager(), arr);
        vp.setAdapter(adapterPagePhoto);
        // update() is called directly so the labels fill even when the start page is already
        // current and no selection event fires.
        vp.setCurrentItem(pos);
        update();
    }

    /**
     * Click handler for the toolbar views, dispatched by view id; every branch works on
     * arr.get(pos).
     */
    public void onClick(View view) {
        boolean loved = false;
        switch (view.getId()) {
            case R.id.im_back:
                onBackPressed();
                break;
            case R.id.im_del:
                // Deletion runs only from the dialog's confirmation callback.
                DeleteDialog deleteDialog = new DeleteDialog(this, getString(R.string.del_content), new DeleteDialog.DeleteResult() {
                    @Override
                    public void delete() {
                        ReadPhoto.delPhoto(ShowActivity.this,
                                new ItemDel(arr.get(pos).getId(), arr.get(pos).getPath(), arr.get(pos).getType()));
                        arr.remove(pos);
                        adapterPagePhoto.notifyDataSetChanged();
                        if (arr.size() == 0) {
                            finish();
                        } else {
                            // After a removal the same index holds the next photo, unless the
                            // removed one was last; e.g. with 3 photos at pos 2 the size drops to
                            // 2, so page 1 is selected instead.
                            if (pos == arr.size()) {
                                vp.setCurrentItem(pos - 1);
                            } else {
                                vp.setCurrentItem(pos);
                            }
                            update();
                        }
                    }
                });

                deleteDialog.show();
                break;
            case R.id.im_love:
                // Removes the id if present, else adds it. Passing the Long object selects
                // remove(Object), so the matching id rather than an index is removed, and the
                // break right after ends the loop before the changed list is iterated again.
                for (Long lovedId : arrLove) {
                    if (lovedId == arr.get(pos).getId()) {
                        arrLove.remove(lovedId);
                        loved = true;
                        break;
                    }
                }
                if (!loved)
                    arrLove.add(arr.get(pos).getId());
                MyShare.putArrLove(this, arrLove);
                update();
                break;
            case R.id.im_share:
                OtherUntil.sharePhoto(this, arr.get(pos).getPath());
                break;

            case R.id.tv_edit:
                // The button label doubles as the mode flag: update() sets it to the edit text for
                // normal photos and to the recover text for trashed ones.
                if (tvEdit.getText().toString().equals(getString(R.string.edit))) {
                    try {
                        // The crop source is the photo file; the output goes to a timestamp-named
                        // file in the cache dir, capped at 3000 by 3000, and arrives in
                        // onActivityResult.
                        com.velnetor.os13.photofree.edit_photo.until.OtherUntil.makeDirs(systemDir);
                        String fileName = System.currentTimeMillis() + ".jpg";
                        Uri uri = Uri.fromFile(new File(arr.get(pos).getPath()));
                        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)))
                                .withMaxResultSize(3000, 3000)
                                .start(this);
                    } catch (Exception ex) {
                        MsgUtil.toastMsg(this, "Error: Can not open image");
                    }
                } else {
                    // Photo is in the trash: restore it to its original location
                    String path = arr.get(pos).getPath();
                    // initPath on the trashed file's name must return "parent/oldPath", so
                    // "a/b.jpg" gives parent "a" and oldPath "b.jpg". Without a "/" the substring
                    // call throws.
                    String originalPath = ReadPhoto.initPath(path.substring(path.lastIndexOf("/") + 1));
                    String oldPath = originalPath.substring(originalPath.indexOf("/") + 1);
                    String parent = originalPath.substring(0, originalPath.indexOf("/"));
                    ReadPhoto.recover(this, parent, oldPath, path);
                    // Removal and page fix-up repeat the delete branch.
                    arr.remove(pos);
                    adapterPagePhoto.notifyDataSetChanged();
                    if (arr.size() == 0) {
                        finish();
                    } else {
                        if (pos == arr.size()) {
                            vp.setCurrentItem(pos - 1);
                        } else {
                            vp.setCurrentItem(pos);
                        }
                        update();
                    }
                }
        }
    }

    /**
     * Directory under the app's external data folder, set in onCreate and created before each
     * crop.
     */
    private String systemDir;

    /**
     * Fills date, time and the edit/recover label from arr.get(pos), so pos must be inside arr. A
     * path containing F_DELETE marks a trashed photo, which hides the favourite icon; otherwise
     * the icon shows whether its id is in arrLove.
     */
    private void update() {
        ItemPhoto item = arr.get(pos);
        tvDate.setText(OtherUntil.longToDate(this, item.getDate()));
        tvTime.setText(OtherUntil.longToTime(item.getDate()));

        if (!item.getPath().contains(OtherUntil.F_DELETE)) {
            tvEdit.setText(R.string.edit);
            imLove.setVisibility(View.VISIBLE);
            boolean loved = false;
            for (Long lovedId : arrLove) {
                if (lovedId == item.getId()) {
                    loved = true;
                    break;
                }
            }
            if (loved)
                imLove.setImageResource(R.drawable.ic_love);
            else
                imLove.setImageResource(R.drawable.ic_not_love);
        } else {
            imLove.setVisibility(View.INVISIBLE);
            tvEdit.setText(R.string.recover);
        }
    }

    /**
     * Crop output, kept between onActivityResult and startEdit.
     */
    private Uri resultUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result opens the editor; cancellations and other request codes
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                resultUri = UCrop.getOutput(data);
                startEdit();
            }
        }
    }

    private void startEdit() {
        Intent intent = new Intent(this, ActivityEdit.class);
        intent.setData(resultUri);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        adFull.showAd();
    }

    @Override
    protected void onDestroy() {
        // adFull stays null when onCreate returned early for a missing list, hence the check.
        if (adFull != null) {
            adFull.destroy();
        }
        super.onDestroy();
    }
}
