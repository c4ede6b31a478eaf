/*
 * Hosts the four tab screens and owns the one photo list they share. On start, when
 * OtherUntil.checkPer is true for either storage permission, it hands off to SplashActivity.
 * Otherwise it loads all images on a background thread and opens the first tab once the list
 * arrives. Fragments read the list through getArr. ACTION_DEL broadcasts remove photos by id, and
 * any other registered action triggers a full reload; after either, each cached fragment is asked
 * to update. Back shows a rate dialog unless isRate already returns true.
 */
package com.velnetor.os13.photofree;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velnetor.os13.photofree.custom.TabBar;
import com.velnetor.os13.photofree.fragment.FragmentAlbum;
import com.velnetor.os13.photofree.fragment.FragmentForYou;
import com.velnetor.os13.photofree.fragment.FragmentPhoto;
import com.velnetor.os13.photofree.fragment.FragmentSearch;
import com.velnetor.os13.photofree.item.ItemDel;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.velnetor.os13.photofree.until.ReadPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kha.crop.PhotoKha;
import com.kha.crop.billing.BillingKha;
import com.velnetor.os13.photofree.edit_photo.dialog.MyRateDialog;
import com.kha.crop.until.ShareSave;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements TabBar.TabResult {
    /**
     * Set only on the branch that registers the receiver, so onDestroy does not unregister a
     * receiver after the splash hand-off.
     */
    private boolean receiverRegistered = false;

    // Made at once, as tabs restored with a rebuilt screen read it before the first load.
    private ArrayList<ItemPhoto> photos = new ArrayList<>();

    private FragmentAlbum fragmentAlbum;
    private FragmentSearch fragmentSearch;
    private FragmentPhoto photoFragment;

    private TextView tvEmpty;
    private TabBar tabBar;

    private BillingKha billingKha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This branch ends the activity without a layout, data, receiver or billing, which is why
        // the other members are checked for null or guarded later.
        if (OtherUntil.checkPer(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                OtherUntil.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            initView();

            // With first set to true, the loaded list opens tab 0 instead of updating fragments.
            initData(true);
            receiverRegistered = true;

            IntentFilter filter = new IntentFilter(OtherUntil.ACTION_DEL);
            filter.addAction(OtherUntil.ACTION_REC);
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            new PhotoKha(this);

            // Billing is set up only when getPay is false. Otherwise billingKha stays null, and
            // the null checks in onGoPremium, onResume and onDestroy rely on that.
            if (!new ShareSave(this).getPay()) {
                billingKha = new BillingKha(this);
            }
        }
    }

    private void initData(final boolean first) {
        // The Handler is created on the main thread, so handleMessage runs on the UI thread after
        // the background load. The message code is ignored; the branch depends on the captured
        // first flag.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The loaded photos refill the list here, on the main thread, where the fragments
                // read it. It is refilled in place rather than replaced, so the reference handed
                // out by getArr stays valid across reloads.
                photos.clear();
                if (msg.obj != null)
                    photos.addAll((ArrayList<ItemPhoto>) msg.obj);
                if (photos.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
                // The first load opens tab 0, which creates the photo fragment. Later loads
                // instead tell each fragment already created to refresh from the shared list.
                if (first) {
                    onItemClick(0);
                } else {
                    if (photoFragment != null)
                        photoFragment.updateData();
                    if (fragmentAlbum != null)
                        fragmentAlbum.updateData();
                    if (fragmentSearch != null)
                        fragmentSearch.updateData();
                }
                return true;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // All images are read off the main thread, and the result travels to the handler
                // as the message's obj.
                ArrayList<ItemPhoto> ph = ReadPhoto.getAllShownImagesPath(MainActivity.this);
                if (first) {
                    handler.sendMessage(handler.obtainMessage(1, ph));
                } else {
                    handler.sendMessage(handler.obtainMessage(2, ph));
                }

            }
        }).start();
    }

    private void initView() {
        tvEmpty = findViewById(R.id.tv_empty);
        tabBar = findViewById(R.id.tab_bar);
        tabBar.setTabResult(this);
    }

    @Override
    public void onItemClick(int pos) {
        // With an empty list no tab opens and only a toast appears, so after an empty first load
        // the frame shows nothing but the empty-text view.
        if (photos.size() > 0) {
            switch (pos) {
                case 0:
                    // The photo, album and search fragments are created once and kept, so reloads
                    // and deletions can reach them through updateData. The ForYou tab gets a new
                    // instance each time and is never updated. Positions other than 0 to 3 do
                    // nothing.
                    if (photoFragment == null)
                        photoFragment = new FragmentPhoto();
                    showFragment(photoFragment);
                    break;
                case 1:
                    showFragment(new FragmentForYou());
                    break;
                case 2:
                    if (fragmentAlbum == null)
                        fragmentAlbum = new FragmentAlbum();
                    showFragment(fragmentAlbum);
                    break;
                case 3:
                    if (fragmentSearch == null)
                        fragmentSearch = new FragmentSearch();
                    showFragment(fragmentSearch);
                    break;
            }
        } else {
            Toast.makeText(this, "No Photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * replace swaps out whatever fragment sits in the frame. A kept fragment returns as the same
     * object with its fields intact.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.frame, fragment);
        trans.commit();
    }

    /**
     * Returns the live list, not a copy, so fragments see later reloads and deletions once they
     * update.
     */
    public ArrayList<ItemPhoto> getArr() {
        return photos;
    }

    public void hideAndShow(boolean hide) {
        if (hide) {
            // INVISIBLE keeps the tab bar's space in the layout, unlike GONE.
            tabBar.setVisibility(View.INVISIBLE);
        } else {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    public void onGoPremium() {
        // Does nothing when billing was not set up because getPay was true.
        if (billingKha != null) {
            billingKha.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingKha != null) {
            billingKha.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingKha != null) {
            billingKha.onDestroy();
        }
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Here deleted photos are matched by id, with one removal per ItemDel. The break
                // ends the scan right after the removal.
                if (action.equals(OtherUntil.ACTION_DEL)) {
                    String data = intent.getStringExtra("data");
                    if (data != null) {
                        Type type = new TypeToken<ArrayList<ItemDel>>() {
                        }.getType();
                        ArrayList<ItemDel> arrDel = new Gson().fromJson(data, type);
                        if (arrDel != null) {
                            for (ItemDel deleted : arrDel) {
                                for (ItemPhoto photo : photos) {
                                    if (deleted.getId() == photo.getId()) {
                                        photos.remove(photo);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (photoFragment != null)
                        photoFragment.updateData();
                    if (fragmentAlbum != null)
                        fragmentAlbum.updateData();
                    if (fragmentSearch != null)
                        fragmentSearch.updateData();
                } else {
                    // Any other action reloads every image from storage with first set to false,
                    // so the list is replaced wholesale and the fragments are updated afterwards.
                    initData(false);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        MyRateDialog dialog = new MyRateDialog(this, new MyRateDialog.RateResult() {
            @Override
            public void onRateClick() {
                finish();
            }
        });

        // When isRate is already true the app closes without the dialog. Otherwise closing waits
        // for onRateClick.
        if (dialog.isRate()) {
            finish();
        } else {
            dialog.show();
        }
    }

}
