/*
 * Shows a three-column grid of the photos sent as a JSON list in the "arr_photo" extra, under the
 * title from the "title" extra. The user can select photos and delete them, long-press one to open
 * a dialog, or tap one to open ShowActivity. Deletions are handed to ReadPhoto, and entries leave
 * the list only when an ACTION_DEL or ACTION_REC broadcast arrives. Once the list is empty, the
 * screen goes back. Back always goes through a full-screen ad, and the ad's close callback is what
 * finishes the activity.
 */
package com.velnetor.os13.photofree;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.adapter.AdapterShowPhoto;
import com.velnetor.os13.photofree.adapter.ShowPhotoResult;
import com.velnetor.os13.photofree.dialog.DialogShowPhoto;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.item.ItemShow;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.velnetor.os13.photofree.until.ReadPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kha.crop.AdFull;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListActivity extends AppCompatActivity implements ShowPhotoResult {
    private String title;
    private ArrayList<ItemShow> items;

    private TextView tvCount, tvSel;
    private RelativeLayout rlDel;
    private ImageView imDel;

    private AdapterShowPhoto adapterShowPhoto;

    private AdFull adFull;

    /**
     * onNewIntent may call finish and leave items null. Returning here skips the layout, the ad
     * and the receiver for an activity that is already closing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
        if (items == null)
            return;
        setContentView(R.layout.activity_list);
        initView();

        // onAdClose is the only place this activity finishes after back, so onBackPressed depends
        // on this callback.
        adFull = new AdFull(this, new AdFull.AdClose() {
            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onLoad() {

            }
        });

        IntentFilter filter = new IntentFilter(OtherUntil.ACTION_DEL);
        filter.addAction(OtherUntil.ACTION_REC);
        // Registered as not exported, so other apps cannot deliver these actions to the receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each parsed ItemPhoto is wrapped in an ItemShow, which carries the chosen flag that the grid
     * and the delete button read. A missing extra or a null parse result finishes the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            title = intent.getStringExtra("title");
            String data = intent.getStringExtra("arr_photo");
            if (data != null) {
                Type type = new TypeToken<ArrayList<ItemPhoto>>() {
                }.getType();
                ArrayList<ItemPhoto> photos = new Gson().fromJson(data, type);
                if (photos != null) {
                    items = new ArrayList<>();
                    for (ItemPhoto photo : photos) {
                        items.add(new ItemShow(photo));
                    }
                    return;
                }
            }
        }
        finish();
    }


    @SuppressLint("WrongConstant")
    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls the title without end, and setSelected(true) is what lets
        // the marquee run.
        tvTitle.setMarqueeRepeatLimit(-1);
        tvTitle.setSelected(true);

        rlDel = findViewById(R.id.rl_sel);
        tvSel = findViewById(R.id.tv_sel);
        tvCount = findViewById(R.id.tv_sel_count);
        imDel = findViewById(R.id.im_del);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The adapter is handed the same items list, so removals made by the receiver appear after
        // notifyDataSetChanged. It also gets the love list from MyShare, which onResume loads
        // again.
        adapterShowPhoto = new AdapterShowPhoto(this, items, MyShare.getArrLove(this));
        rv.setAdapter(adapterShowPhoto);
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
            case R.id.tv_back:
                onBackPressed();
                break;

            case R.id.tv_sel:
                // The visibility of the delete bar serves as the select-mode flag. Entering select
                // mode first resets the count label to zero, and leaving it switches choosing off
                // in the adapter.
                if (rlDel.getVisibility() == View.GONE) {
                    onCount(0);
                    rlDel.setVisibility(View.VISIBLE);
                    tvSel.setText(getString(R.string.cancel));
                    adapterShowPhoto.setChoose(true);
                } else {
                    rlDel.setVisibility(View.GONE);
                    tvSel.setText(getString(R.string.select));
                    adapterShowPhoto.setChoose(false);
                }
                break;

            case R.id.im_del:
                ArrayList<ItemDel> arr = new ArrayList<>();
                // Chosen items are gathered from the last position to the first, so the delete
                // list is in reverse grid order.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).isChoose()) {
                        arr.add(new ItemDel(items.get(i).getId(), items.get(i).getPath(), items.get(i).getType()));
                    }
                }

                // With nothing chosen, nothing happens. Otherwise choosing is switched off and the
                // deletion is started. The recursive call with tvSel finds the bar visible and
                // leaves select mode. The items stay in the list until the receiver removes them.
                if (arr.size() > 0) {
                    adapterShowPhoto.setChoose(false);
                    ReadPhoto.delPhoto(this, arr);
                    onViewClick(tvSel);
                }
                break;
        }
    }

    @Override
    public void onItemPhoto(int pos) {
        // The whole current list and the tapped position are sent on, under the same "arr_photo"
        // key this activity reads.
        Intent intent = new Intent(this, ShowActivity.class);
        intent.putExtra("arr_photo", new Gson().toJson(items));
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The love list is reloaded each time the activity resumes, including when it comes back
        // from ShowActivity or the dialog.
        adapterShowPhoto.updateLove(MyShare.getArrLove(this));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCount(int num) {
        // A zero count gives the gray icon and the prompt text. Any other count turns the delete
        // icon blue and shows the number.
        if (num == 0) {
            tvCount.setText("Select Items");
            imDel.setColorFilter(getResources().getColor(R.color.c_gray));
        } else {
            imDel.setColorFilter(getResources().getColor(R.color.c_blue));
            tvCount.setText(num + " Photos Selected");
        }
    }

    @Override
    public void onLong(int pos) {
        // The dialog hands back an ItemDel for the long-pressed photo, which goes to del.
        new DialogShowPhoto(this, items.get(pos), new DialogShowPhoto.ShowPhotoResult() {
            @Override
            public void onDel(ItemDel itemDel) {
                del(itemDel);
            }
        }).show();
    }


    /**
     * This only refreshes the grid and starts the deletion. The entry leaves items when the
     * matching broadcast comes back.
     */
    private void del(ItemDel itemDel) {
        adapterShowPhoto.notifyDataSetChanged();
        ReadPhoto.delPhoto(this, itemDel);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches read the "data" extra: for ACTION_DEL it holds a JSON list of ItemDel,
            // and for the other action it holds a single path.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(OtherUntil.ACTION_DEL)) {
                    String data = intent.getStringExtra("data");
                    if (data != null) {
                        Type type = new TypeToken<ArrayList<ItemDel>>() {
                        }.getType();
                        ArrayList<ItemDel> arrDel = new Gson().fromJson(data, type);
                        if (arrDel != null) {
                            for (ItemDel deleted : arrDel) {
                                for (ItemPhoto photo : items) {
                                    if (deleted.getPath().equals(photo.getPath())) {
                                        // Matched by path, since every Deleted entry has id -1.
                                        // Each match is removed and the scan breaks at once.
                                        // Iterating further after remove would throw
                                        // ConcurrentModificationException.
                                        items.remove(photo);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any action other than action_del, which here can only be action_rec,
                    // identifies the photo by path too.
                    String path = intent.getStringExtra("data");
                    if (path != null) {
                        for (ItemShow item : items) {
                            if (item.getPath().equals(path)) {
                                items.remove(item);
                                break;
                            }
                        }
                    }
                }

                // An empty grid is not kept. Back is pressed for the user, which shows the ad and
                // then finishes.
                if (items.size() != 0)
                    adapterShowPhoto.notifyDataSetChanged();
                else
                    onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The activity does not finish here. Finishing waits for the ad's onAdClose set up in
        // onCreate.
        adFull.showAd();
    }

    @Override
    protected void onDestroy() {
        adFull.destroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
