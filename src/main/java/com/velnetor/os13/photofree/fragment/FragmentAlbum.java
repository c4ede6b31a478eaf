/*
 * Fills the album tab with three parts: a row of albums, with Favorites first when any liked photo
 * still exists, a row of places built from photo EXIF addresses, and eight category counters.
 * updateData scans the activity's photos on a background thread. handler then copies the results
 * into arrAlbum, arrPlace and count on the main thread, and update binds them to the views.
 * isLoadData tells onViewCreated whether there is already data to bind. Tapping an album, a place
 * or a counter gathers the matching photos and opens ListActivity with them as JSON.
 */
package com.velnetor.os13.photofree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.ListActivity;
import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.adapter.AdapterAlbum;
import com.velnetor.os13.photofree.custom.ViewMediaType;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.item.ItemPlace;
import com.velnetor.os13.photofree.item.ItemShow;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FragmentAlbum extends BaseFragmentGallery implements View.OnClickListener {
    private MainActivity activity;
    private RecyclerView rvMy, rvPlace;
    private LinearLayout llMy, llPlace;
    /**
     * count and vs share one index order, taken from idViews: video, selfies, gif, zoom, square,
     * panoramas, hidden, deleted.
     */
    private int[] count = new int[8];
    private ViewMediaType[] vs = new ViewMediaType[8];
    private ArrayList<ItemPlace> arrAlbum, arrPlace;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The lists and counts that the worker built replace the shown ones here, on the
                // main thread.
                if (msg.obj != null) {
                    Object[] result = (Object[]) msg.obj;
                    arrAlbum.clear();
                    arrAlbum.addAll((ArrayList<ItemPlace>) result[0]);
                    arrPlace.clear();
                    arrPlace.addAll((ArrayList<ItemPlace>) result[1]);
                    System.arraycopy((int[]) result[2], 0, count, 0, count.length);
                }
                update();
                isLoadData = true;
                return true;
            }
        });

        // activity must be set before updateData, because the worker reads it; if it is null, the
        // worker posts a null result and the handler only refreshes the views.
        activity = (MainActivity) getActivity();
        // Reloads when there is no data or the album row is not showing. The lists are created
        // once and reused, because each load is copied into them instead of replacing them.
        if (arrAlbum == null || arrAlbum.size() == 0 || llMy == null || llMy.getVisibility() == View.GONE) {
            if (arrAlbum == null) {
                arrAlbum = new ArrayList<>();
                arrPlace = new ArrayList<>();
            }
            updateData();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int[] idViews = {R.id.v_video, R.id.v_selfies, R.id.v_gif, R.id.v_zoom, R.id.v_square, R.id.v_panoramas, R.id.v_hidden, R.id.v_del};
        for (int i = 0; i < 8; i++) {
            vs[i] = view.findViewById(idViews[i]);
            vs[i].setOnClickListener(this);
            // When the view is recreated, the counters show the counts from the last load without
            // waiting for a new scan.
            vs[i].setCount(count[i]);
        }

        llMy = view.findViewById(R.id.ll_my_album);
        llPlace = view.findViewById(R.id.ll_album_place);
        rvMy = view.findViewById(R.id.rv_my_photo);
        rvPlace = view.findViewById(R.id.rv_place);

        // If no load has finished yet, the handler calls update itself when the scan completes.
        if (isLoadData)
            update();
    }

    private void update() {
        // A load can finish before the view exists; the views are then still null, and
        // onViewCreated calls update later.
        if (llMy == null)
            return;

        if (arrAlbum.size() > 0) {
            // Fewer than four albums fit on one horizontal row; four or more are laid out in two
            // rows.
            int numSpan = arrAlbum.size() < 4 ? 1 : 2;
            rvMy.setLayoutManager(new GridLayoutManager(getContext(), numSpan, GridLayoutManager.HORIZONTAL, false));
            llMy.setVisibility(View.VISIBLE);
            AdapterAlbum adapter = new AdapterAlbum(arrAlbum, new AdapterAlbum.AlbumResult() {
                @Override
                public void onItemClick(int position, ItemPlace itemPlace) {
                    ArrayList<ItemPhoto> tempArr = new ArrayList<>();
                    String title = "";
                    // Only the entry at position 0 named Favorites is the liked-photos entry built
                    // in updateData; an album with that name at any other position falls through
                    // to the default match on album name.
                    switch (position == 0 && itemPlace.getAlbum().equals("Favorites") ? 0 : 1) {
                        case 0: // Favorite
                            title = "Favorites";
                            ArrayList<Long> arrLove = MyShare.getArrLove(activity);
                            for (ItemPhoto itemPhoto : activity.getArr()) {
                                for (long love : arrLove) {
                                    if (love == itemPhoto.getId())
                                        tempArr.add(itemPhoto);
                                }
                            }
                            break;
                        default:
                            for (ItemPhoto itemPhoto : activity.getArr()) {
                                if (itemPhoto.getAlbum().equals(itemPlace.getAlbum())) {
                                    tempArr.add(itemPhoto);
                                    // The title becomes the album name of the first matching
                                    // photo, and stays empty if none match.
                                    if (title.isEmpty())
                                        title = itemPhoto.getAlbum();
                                }
                            }
                            break;
                    }
                    onStartShow(title, tempArr);
                }
            });
            rvMy.setAdapter(adapter);
        }

        if (arrPlace.size() > 0) {
            llPlace.setVisibility(View.VISIBLE);
            rvPlace.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            AdapterAlbum adapter = new AdapterAlbum(arrPlace, new AdapterAlbum.AlbumResult() {
                @Override
                public void onItemClick(int position, ItemPlace itemPlace) {
                    ArrayList<ItemPhoto> tempArr = new ArrayList<>();
                    String title = "";
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        try {
                            // Every tap reads the EXIF data and looks up the address of each photo
                            // again, then matches by exact address string. The title keeps the
                            // text after the first comma: for "Street, City" it is " City", and an
                            // address with no comma gives indexOf -1, so the whole address is
                            // kept.
                            String address = OtherUntil.getAddress(activity, new ExifInterface(itemPhoto.getPath()));
                            if (address.equals(itemPlace.getAddress())) {
                                tempArr.add(itemPhoto);
                                if (title.isEmpty())
                                    title = address.substring(address.indexOf(",") + 1);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    onStartShow(title, tempArr);
                }
            });
            rvPlace.setAdapter(adapter);
        }

        for (int i = 0; i < vs.length; i++)
            vs[i].setCount(count[i]);
    }

    @Override
    public void onClick(View v) {
        ArrayList<ItemPhoto> tempArr = new ArrayList<>();
        // Each case sets check from its counter, so tapping an empty category shows a toast
        // instead of opening an empty list; a view with no matching case does the same.
        boolean check = true;
        String title = "";
        switch (v.getId()) {
            case R.id.v_video: // videos
                title = "Videos";
                check = count[0] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        if (itemPhoto.getType().contains("video"))
                            tempArr.add(itemPhoto);
                    }
                }
                break;

            case R.id.v_selfies: // selfies
                title = "Selfies";
                check = count[1] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        try {
                            ExifInterface exif = new ExifInterface(itemPhoto.getPath());
                            if (OtherUntil.isSelfies(exif))
                                tempArr.add(itemPhoto);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.v_gif: // gif
                title = "Gifs";
                check = count[2] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        if (itemPhoto.getType().contains("gif"))
                            tempArr.add(itemPhoto);
                    }
                }
                break;

            case R.id.v_zoom: // zooms
                title = "Zooms";
                check = count[3] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        try {
                            ExifInterface exif = new ExifInterface(itemPhoto.getPath());
                            if (OtherUntil.isZoom(exif))
                                tempArr.add(itemPhoto);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case R.id.v_square: // squares
                title = "Squares";
                check = count[4] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        // These tests match the ones in updateData, so the list agrees with the
                        // shown count. A square needs equal, nonzero sides.
                        if (itemPhoto.getW() == itemPhoto.getH() && itemPhoto.getW() != 0)
                            tempArr.add(itemPhoto);
                    }
                }
                break;

            case R.id.v_panoramas: // panoramas
                title = "Panoramas";
                check = count[5] > 0;
                if (check) {
                    for (ItemPhoto itemPhoto : activity.getArr()) {
                        // The long side must be more than twice the short side; for example,
                        // 4000x1800 gives 2.22. A zero height with a nonzero width gives an
                        // infinite ratio and also passes.
                        if ((float) itemPhoto.getW() / itemPhoto.getH() > 2 || (float) itemPhoto.getH() / itemPhoto.getW() > 2)
                            tempArr.add(itemPhoto);
                    }
                }
                break;

            case R.id.v_hidden: // hidden album
            case R.id.v_del: // del album
                title = "Hidden";
                check = count[6] > 0;
                // Hidden and deleted share one case and differ only in folder, title and counter.
                // Their items come from files in the app's external data folder, not from the
                // activity's photo list.
                String path = Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/.hidden";
                if (v.getId() == R.id.v_del) {
                    title = "Deletes";
                    check = count[7] > 0;
                    path =  Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/.delete";
                }
                if (check) {
                    File[] fileArr = new File(path).listFiles();
                    // listFiles gives null when the folder is missing or cannot be read; the list
                    // then opens empty.
                    if (fileArr != null)
                        for (File file : fileArr)
                            tempArr.add(new ItemPhoto(-1, file.getPath(), "", OtherUntil.getMimeType(file.getPath()), 0, 0, 0));
                }
                break;

            default:
                check = false;
                break;
        }

        if (check)
            onStartShow(title, tempArr);
        else
            Toast.makeText(activity, "No photo", Toast.LENGTH_SHORT).show();
    }

    private void onStartShow(String title, ArrayList<ItemPhoto> arr) {
        Intent intent = new Intent(getContext(), ListActivity.class);
        // The whole list travels as one Gson JSON string under "arr_photo", with the title under
        // "title".
        intent.putExtra("arr_photo", new Gson().toJson(arr));
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void updateData() {
        // Runs off the main thread on a copy of the photos, and builds fresh lists and counts that
        // handleMessage copies into the shown ones.
        final ArrayList<ItemPhoto> photos = activity == null ? null : new ArrayList<>(activity.getArr());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object[] result = null;
                if (activity != null) {
                    ArrayList<ItemPlace> arrAlbum = new ArrayList<>(), arrPlace = new ArrayList<>();
                    int[] count = new int[8];

                    ArrayList<Long> arrLove = MyShare.getArrLove(activity);
                    String key = "Favorites";
                    // Liked ids are walked from the end, so removing one by index does not shift
                    // the ids still to be checked. The first match creates the Favorites entry
                    // from that photo and later matches raise its count, so index 0 is Favorites
                    // only when at least one liked id matched.
                    if (arrLove.size() > 0) {
                        for (int i = arrLove.size() - 1; i >= 0; i--) {
                            boolean delete = true;
                            for (ItemPhoto itemPhoto : photos) {
                                if (itemPhoto.getId() == arrLove.get(i)) {
                                    if (arrAlbum.size() == 0) {
                                        ItemPlace place = new ItemPlace(itemPhoto, "");
                                        place.setAlbum(key);
                                        arrAlbum.add(place);
                                    } else
                                        arrAlbum.get(0).setCount(arrAlbum.get(0).getCount() + 1);
                                    delete = false;
                                    break;
                                }
                            }

                            // A liked id that matches no current photo is removed, and the
                            // shortened list is saved at once.
                            if (delete) {
                                arrLove.remove(i);
                                MyShare.putArrLove(activity, arrLove);
                            }
                        }
                    }

                    // Photos are walked from the end, so each album entry is created from the last
                    // photo of that album in the list, and later matches only raise its count.
                    for (int i = photos.size() - 1; i >= 0; i--) {
                        ItemPhoto itemPhoto = photos.get(i);
                        boolean add = true;
                        for (ItemShow item : arrAlbum) {
                            if (item.getAlbum().equals(itemPhoto.getAlbum())) {
                                item.setCount(item.getCount() + 1);
                                add = false;
                                break;
                            }
                        }
                        if (add)
                            arrAlbum.add(new ItemPlace(itemPhoto, ""));
                        // Video takes priority over gif; square and panorama exclude each other
                        // because a square has ratio 1.
                        if (itemPhoto.getType().contains("video"))
                            count[0]++;
                        else if (itemPhoto.getType().contains("gif"))
                            count[2]++;
                        if (itemPhoto.getW() == itemPhoto.getH() && itemPhoto.getW() != 0)
                            count[4]++;
                        else if ((float) itemPhoto.getW() / itemPhoto.getH() > 2 || (float) itemPhoto.getH() / itemPhoto.getW() > 2)
                            count[5]++;
                        // If EXIF reading fails, this photo is skipped for places, selfies and
                        // zooms, but it has already been counted in its album and in the type and
                        // shape counters above.
                        try {
                            ExifInterface exif = new ExifInterface(itemPhoto.getPath());
                            String address = OtherUntil.getAddress(activity, exif);
                            // An empty address means no location; places are grouped by the exact
                            // address string.
                            if (!address.isEmpty()) {
                                add = true;
                                for (ItemPlace itemPlace : arrPlace) {
                                    if (itemPlace.getAddress().equals(address)) {
                                        add = false;
                                        itemPlace.setCount(itemPlace.getCount() + 1);
                                        break;
                                    }
                                }
                                if (add)
                                    arrPlace.add(new ItemPlace(itemPhoto, address));
                            }

                            if (OtherUntil.isSelfies(exif))
                                count[1]++;
                            if (OtherUntil.isZoom(exif))
                                count[3]++;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The hidden and deleted counters are the number of entries in each folder,
                    // and stay 0 when the folder is missing or cannot be listed.
                    String path = Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/";
                    File file = new File(path + ".hidden");
                    if (file.exists()) {
                        String[] arr = file.list();
                        if (arr != null)
                            count[6] = arr.length;
                    }
                    file = new File(path + ".delete");
                    if (file.exists()) {
                        String[] arr = file.list();
                        if (arr != null)
                            count[7] = arr.length;
                    }
                    result = new Object[]{arrAlbum, arrPlace, count};
                }
                // result is null when activity was null, so the handler only refreshes the views
                // and marks the load as done; the handler does not check the message code.
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }
}
