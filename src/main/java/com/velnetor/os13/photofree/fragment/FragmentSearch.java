/*
 * Builds three horizontal rows of photo groups, by album, by year and by place, and opens a list
 * of the matching photos when a group is tapped. updateData groups a copy of the activity's photos
 * on a worker thread and posts the result to a main-thread handler. That handler copies the groups
 * into the three field lists and calls update to bind adapters. The worker can finish before or
 * after the view exists, so update binds nothing until onViewCreated has found the rows, and
 * onViewCreated calls update itself once isLoadData is set. Tapping a group rescans the activity's
 * photos to collect its members, and onStartShow passes them as JSON to ListActivity.
 */
package com.velnetor.os13.photofree.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.ListActivity;
import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.adapter.AdapterAlbum;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.item.ItemPlace;
import com.velnetor.os13.photofree.item.ItemShow;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentSearch extends BaseFragmentGallery {

    /**
     * Main-thread handler that receives the worker's grouped lists; onCreate builds it before
     * calling updateData, because the worker posts to it.
     */
    private Handler handler;
    private MainActivity activity;

    /**
     * Shown groups, each holding one representative ItemPlace per album, year or place with its
     * count; the handler refills these same list objects rather than replacing them.
     */
    private ArrayList<ItemPlace> arrYear, arrPlace,arrCate;
    private RecyclerView rvPlace, rvYear, rvCate;
    private LinearLayout llYear, llCate, llPlace;
    /**
     * Adapters are rebuilt on each update and stay null until their list first has items, which
     * the search listener checks.
     */
    private AdapterAlbum adCate, adPlace, adYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The groups that the worker built replace the shown ones here, on the main thread.
                if (msg.obj != null) {
                    // The order year, place, album matches the array the worker builds.
                    ArrayList<ItemPlace>[] result = (ArrayList<ItemPlace>[]) msg.obj;
                    arrYear.clear();
                    arrYear.addAll(result[0]);
                    arrPlace.clear();
                    arrPlace.addAll(result[1]);
                    arrCate.clear();
                    arrCate.addAll(result[2]);
                }
                // update runs even when obj is null, and isLoadData lets a later onViewCreated
                // bind rows that could not be bound yet.
                update();
                isLoadData = true;
                return true;
            }
        });
        activity = (MainActivity) getActivity();

        // Regrouping is skipped when year groups already exist and the year row is not hidden with
        // GONE.
        if (arrYear != null && arrYear.size() != 0 && llYear != null && llYear.getVisibility() != View.GONE) {
            return;
        }

        // The three lists are always created together, so a non-null arrYear stands for all of
        // them.
        if (arrYear == null) {
            arrYear = new ArrayList<>();
            arrCate = new ArrayList<>();
            arrPlace = new ArrayList<>();
        }
        updateData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llYear = view.findViewById(R.id.ll_year);
        llCate = view.findViewById(R.id.ll_category);
        llPlace = view.findViewById(R.id.ll_album_place);
        rvYear = view.findViewById(R.id.rv_year);
        rvPlace = view.findViewById(R.id.rv_place);
        rvCate = view.findViewById(R.id.rv_category);

        rvYear.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCate.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPlace.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        EditText edt = view.findViewById(R.id.edt_search);
        edt.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Place and year rows are filtered only when the album adapter exists; each
                // adapter receives the same text lower-cased.
                if (adCate != null) {
                    adCate.search(s.toString().toLowerCase());
                    if (adPlace != null) {
                        adPlace.search(s.toString().toLowerCase());
                    }
                    if (adYear != null) {
                        adYear.search(s.toString().toLowerCase());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // If the grouping finished before this view existed, update ran with llPlace null and
        // bound nothing, so the rows are bound here.
        if (isLoadData) {
            update();
        }
    }

    private void update() {
        // Before onViewCreated every row field is null, so llPlace being null means there is no
        // view to bind.
        if (llPlace != null) {
            // A row whose list is empty keeps the visibility set in the layout, and its adapter is
            // left unchanged.
            if (arrCate.size() > 0) {
                llCate.setVisibility(View.VISIBLE);
                adCate = new AdapterAlbum(arrCate, new AdapterAlbum.AlbumResult() {
                    @Override
                    public void onItemClick(int position, ItemPlace itemPlace) {
                        ArrayList<ItemPhoto> arrShow = new ArrayList<>();
                        String title = "";
                        // Collects every photo whose album equals the tapped group's album; the
                        // title is the first match's album, or empty when none match.
                        for (ItemPhoto item : activity.getArr()) {
                            if (item.getAlbum().equals(itemPlace.getAlbum())) {
                                arrShow.add(item);
                                if (title.isEmpty()){
                                    title=item.getAlbum();
                                }
                            }
                        }
                        onStartShow(title, arrShow);
                    }
                });
                rvCate.setAdapter(adCate);
            }

            if (arrPlace.size() > 0) {
                llPlace.setVisibility(View.VISIBLE);
                adPlace = new AdapterAlbum(arrPlace, new AdapterAlbum.AlbumResult() {
                    @Override
                    public void onItemClick(int position, ItemPlace itemPlace) {
                        ArrayList<ItemPhoto> arrShow = new ArrayList<>();
                        String title = "";
                        // Each photo's EXIF is read again and its address looked up, so one tap
                        // costs a file read per photo; a photo whose file cannot be read is left
                        // out.
                        for (ItemPhoto item : activity.getArr()) {
                            try {
                                ExifInterface exifInterface = new ExifInterface(item.getPath());
                                String address = OtherUntil.getAddress(activity, exifInterface);
                                if (address.equals(itemPlace.getAddress())) {
                                    arrShow.add(item);
                                    if (title.isEmpty()){
                                        // The title is the text after the first comma, so "X, Y"
                                        // gives " Y"; with no comma indexOf returns -1 and the
                                        // whole address is used.
                                        title= address.substring(address.indexOf(",") + 1);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        onStartShow(title, arrShow);
                    }
                });
                rvPlace.setAdapter(adPlace);
            }

            if (arrYear.size() > 0) {
                llYear.setVisibility(View.VISIBLE);
                adYear = new AdapterAlbum(arrYear, new AdapterAlbum.AlbumResult() {
                    @Override
                    public void onItemClick(int position, ItemPlace itemPlace) {
                        ArrayList<ItemPhoto> arrShow = new ArrayList<>();
                        String title = "";
                        for (ItemPhoto item : activity.getArr()) {
                            // A photo matches when its year equals the year of the group's
                            // representative photo; the title is that year as text.
                            if (OtherUntil.getYears(item.getDate()) == OtherUntil.getYears(itemPlace.getDate())) {
                                arrShow.add(item);
                                if (title.isEmpty()){
                                    title=OtherUntil.getYears(item.getDate())+"";
                                }
                            }
                        }
                        onStartShow(title, arrShow);
                    }
                });
                rvYear.setAdapter(adYear);
            }
        }
    }

    private void onStartShow(String title, ArrayList<ItemPhoto> arr) {
        Intent intent = new Intent(getContext(), ListActivity.class);
        // The photo list goes as a Gson JSON string under "arr_photo", and the title goes under
        // "title".
        intent.putExtra("arr_photo", new Gson().toJson(arr));
        intent.putExtra("title", title);
        startActivity(intent);
    }

    // Groups the photos by album, year and place on a background thread
    @Override
    public void updateData() {
        // The worker reads a copy of the photos and fills fresh lists, which handleMessage copies
        // into the shown ones.
        final ArrayList<ItemPhoto> photos = activity == null ? null : new ArrayList<>(activity.getArr());
        // When activity is null the worker still posts a message with a null result, so the
        // handler refreshes the rows without changing the lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemPlace>[] result = null;
                if (activity != null) {
                    ArrayList<ItemPlace> arrYear = new ArrayList<>(), arrPlace = new ArrayList<>(), arrCate = new ArrayList<>();
                    boolean add;
                    // Walks from the last photo to the first, so each group's representative is
                    // the last photo in the list that belongs to it, and earlier ones only raise
                    // its count. For albums A1, B1, A2, A2 becomes album A's item, then B1 is
                    // added, then A1 increments A's count. Each lookup is a linear scan, so the
                    // cost grows with photos times groups.
                    for (int i = photos.size() - 1; i >= 0; i--) {
                        ItemPhoto curr = photos.get(i);
                        add = true;
                        // ItemPlace values can be iterated as ItemShow because they are assignable
                        // to it; getAlbum and setCount come from that type.
                        for (ItemShow show:arrCate){
                            if (show.getAlbum().equals(curr.getAlbum())){
                                add = false;
                                show.setCount(show.getCount()+1);
                                break;
                            }
                        }
                        if (add) {
                            arrCate.add(new ItemPlace(curr,""));
                        }

                        add = true;
                        for (ItemPlace item : arrYear) {
                            if (OtherUntil.getYears(item.getDate()) == OtherUntil.getYears(curr.getDate())) {
                                add = false;
                                item.setCount(item.getCount() + 1);
                                break;
                            }
                        }
                        if (add) {
                            // Year items carry ", " followed by the photo's year as their second
                            // value, album items carry "", and place items carry the address.
                            arrYear.add(new ItemPlace(curr, ", " + OtherUntil.getYear(curr.getDate())));
                        }

                        // If a file's EXIF cannot be read, the photo still counts toward its album
                        // and year but joins no place.
                        try {
                            ExifInterface exifInterface = new ExifInterface(curr.getPath());
                            String strPlace = OtherUntil.getAddress(activity, exifInterface);
                            // Photos with an empty address form no place group.
                            if (!strPlace.isEmpty()) {
                                add = true;
                                for (ItemPlace item : arrPlace) {
                                    if (item.getAddress().equals(strPlace)) {
                                        add = false;
                                        item.setCount(item.getCount() + 1);
                                        break;
                                    }
                                }
                                if (add) {
                                    arrPlace.add(new ItemPlace(curr, strPlace));
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    result = new ArrayList[]{arrYear, arrPlace, arrCate};
                }
                // The message's what value is 1, and the handler does not read it.
                handler.sendMessage(handler.obtainMessage(1, result));
            }
        }).start();
    }
}
