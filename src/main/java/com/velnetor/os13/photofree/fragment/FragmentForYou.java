/*
 * Builds the four sections of a "for you" page: photos taken in the current month, one entry per
 * country or year, favorites, and up to 15 random photos. onCreate copies the activity's photos
 * and fills the four lists on a worker thread, reading each photo's EXIF data to get a country.
 * When the worker finishes it sends one message, and the handler runs update() on the thread that
 * created the fragment. update() fills only the sections whose lists are not empty, using the
 * views found in onViewCreated. Each tap passes a title and a JSON list of photos to
 * ListPlayActivity through startList.
 */
package com.velnetor.os13.photofree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.ListPlayActivity;
import com.velnetor.os13.photofree.MainActivity;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.adapter.AdapterListPage;
import com.velnetor.os13.photofree.item.ItemPage;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.until.MyShare;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class FragmentForYou extends Fragment {
    /**
     * Row containers; llMemories is also made visible when only the place row has entries.
     */
    private LinearLayout llMemories, llFavorite, llRandom;
    private RecyclerView rvMemories, rvPlace, rvFavorite, rvRandom;
    private MainActivity activity;
    /**
     * Each ItemPage pairs a photo with a display name and a formatted date; these lists are
     * appended to only by the worker in onCreate and are read afterwards by update() and the click
     * callbacks.
     */
    private ArrayList<ItemPage> arrPlace, arrRandom, arrMemory, arrFavorite;
    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        arrPlace = new ArrayList<>();
        arrRandom = new ArrayList<>();
        arrMemory = new ArrayList<>();
        arrFavorite = new ArrayList<>();
        // The handler is created in onCreate, so it uses that thread's looper; its callback
        // ignores the message contents, and any message triggers update().
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                update();
                return true;
            }
        });
        // The four lists are written only here and read by update() only after the message at the
        // end. Adding entries after that message would race with the adapters. The worker reads a
        // copy of the photos, as the main thread may reload them meanwhile.
        final ArrayList<ItemPhoto> photos = new ArrayList<>(activity.getArr());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the month is kept, with no year, so a photo taken in a given month of any
                // year counts as a memory during that month; the same Calendar is then reused to
                // read each photo's date.
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                // Saved favorite ids are read once, before the loop, and matched against every
                // photo.
                ArrayList<Long> arrLove = MyShare.getArrLove(activity);
                for (ItemPhoto itemPhoto : photos) {
                    calendar.setTimeInMillis(itemPhoto.getDate());
                    if (month == calendar.get(Calendar.MONTH)) {
                        // The country comes from EXIF; if the file can't be read or has no
                        // country, the album name is used instead, so a memory entry always has
                        // some name.
                        String address = "";
                        try {
                            ExifInterface exifInterface = new ExifInterface(itemPhoto.getPath());
                            address = OtherUntil.getAddressCountry(activity, exifInterface);
                        } catch (IOException ignored) {
                        }
                        if (address.isEmpty()) {
                            address = itemPhoto.getAlbum();
                        }
                        arrMemory.add(new ItemPage(itemPhoto, address, OtherUntil.longToDate(activity, itemPhoto.getDate())));
                    }
                    // One place entry per distinct country
                    String address = "";
                    // EXIF is read a second time here. The address set in this block, not the one
                    // from the memory block, is what the favorite entry below reuses, so a
                    // favorite with no country gets an empty name rather than its album.
                    try {
                        ExifInterface exifInterface = new ExifInterface(itemPhoto.getPath());
                        address = OtherUntil.getAddressCountry(activity, exifInterface);
                        if (!address.isEmpty()) {
                            // Linear scan by name over the place entries built so far; with n
                            // entries, each photo costs n comparisons.
                            boolean add = true;
                            for (ItemPage itemPage : arrPlace) {
                                if (itemPage.getName().equals(address)) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                arrPlace.add(new ItemPage(itemPhoto, address, OtherUntil.longToDate(activity, itemPhoto.getDate())));
                            }
                        }

                    } catch (IOException ignored) {
                    }

                    // One place entry per distinct year, named by the year
                    boolean add = true;
                    // The years of all existing entries' dates are compared, country entries
                    // included. So when the first photo of year Y already produced a country
                    // entry, no "Y" entry is added.
                    for (ItemPage itemPage : arrPlace) {
                        if (OtherUntil.getYears(itemPage.getDate()) == OtherUntil.getYears(itemPhoto.getDate())) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        // The name is the year as a decimal string; the place click handler relies
                        // on Integer.parseInt succeeding on exactly these names.
                        arrPlace.add(new ItemPage(itemPhoto, OtherUntil.getYears(itemPhoto.getDate()) + "",
                                OtherUntil.longToDate(activity, itemPhoto.getDate())));
                    }

                    // The break keeps a photo to at most one favorite entry, even when its id is
                    // saved more than once.
                    for (Long loveId : arrLove) {
                        if (loveId == itemPhoto.getId()) {
                            arrFavorite.add(new ItemPage(itemPhoto, address, OtherUntil.longToDate(activity, itemPhoto.getDate())));
                            break;
                        }
                    }

                }

                // Shuffles a second copy of the same snapshot, so the loop above saw the original
                // order. The loop stops at index 15, giving at most 15 entries, and fewer when
                // there are fewer photos.
                ArrayList<ItemPhoto> arr = new ArrayList<>(photos);
                Collections.shuffle(arr);
                for (int i = 0; i < arr.size(); i++) {
                    if (i == 15) {
                        break;
                    }
                    String address = "";
                    try {
                        ExifInterface exifInterface = new ExifInterface(arr.get(i).getPath());
                        address = OtherUntil.getAddressCountry(activity, exifInterface);
                    } catch (IOException ignored) {
                    }
                    // Random entries keep an empty name when no country is found; there is no
                    // album fallback here.
                    arrRandom.add(new ItemPage(arr.get(i), address, OtherUntil.longToDate(activity, arr.get(i).getDate())));
                }


                // Sent only after all four lists are complete, which makes this the single handoff
                // from the worker to the UI.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_for_you, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llMemories = view.findViewById(R.id.ll_memory);
        rvMemories = view.findViewById(R.id.rv_memories);
        // PagerSnapHelper makes the memories row settle on one item per swipe; rvPlace gets its
        // layout manager later, in update(), because the layout depends on the entry count.
        rvMemories.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPlace = view.findViewById(R.id.rv_place);
        new PagerSnapHelper().attachToRecyclerView(rvMemories);

        llFavorite = view.findViewById(R.id.ll_favorites);
        rvFavorite = view.findViewById(R.id.rv_favorites);
        rvFavorite.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        llRandom = view.findViewById(R.id.ll_random);
        rvRandom = view.findViewById(R.id.rv_random);
        rvRandom.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(rvRandom);
    }

    private void update() {
        // A section with an empty list is left untouched, keeping whatever visibility the layout
        // gives it.
        if (arrMemory.size() > 0) {
            llMemories.setVisibility(View.VISIBLE);
            rvMemories.setVisibility(View.VISIBLE);
            rvMemories.setAdapter(new AdapterListPage(false, arrMemory, new AdapterListPage.ListPageResult() {
                @Override
                public void onItemPageClick(int pos) {
                    // The tapped position is ignored; the whole memories list is opened, passed as
                    // a copy.
                    startList(activity.getString(R.string.memories), new ArrayList<>(arrMemory));

                }
            }));
        }
        if (arrPlace.size() > 0) {
            llMemories.setVisibility(View.VISIBLE);
            rvPlace.setVisibility(View.VISIBLE);
            // More than 5 entries use a two-row horizontal grid, so 6 entries show as 2 rows of 3
            // columns; 5 or fewer use a single row.
            if (arrPlace.size() > 5) {
                rvPlace.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
            } else {
                rvPlace.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            }
            rvPlace.setAdapter(new AdapterListPage(true, arrPlace, new AdapterListPage.ListPageResult() {
                @Override
                public void onItemPageClick(int pos) {
                    // Matches are taken from activity.getArr() at click time, not from the
                    // worker's snapshot, so they reflect the photos loaded now.
                    ArrayList<ItemPhoto> arr = new ArrayList<>();
                    // Entry names are either a year or a country
                    try {
                        // Year names parse here. Country names throw NumberFormatException and
                        // fall into the EXIF scan below.
                        int year = Integer.parseInt(arrPlace.get(pos).getName());
                        for (ItemPhoto itemPhoto : activity.getArr()) {
                            if (year == OtherUntil.getYears(itemPhoto.getDate())) {
                                arr.add(itemPhoto);
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Re-reads the EXIF data of every photo on the main thread for each
                        // country tap, so the cost grows with the size of the library.
                        for (ItemPhoto itemPhoto : activity.getArr()) {
                            try {
                                ExifInterface exifInterface = new ExifInterface(itemPhoto.getPath());
                                String address = OtherUntil.getAddressCountry(activity, exifInterface);
                                if (!address.isEmpty()) {
                                    if (address.equals(arrPlace.get(pos).getName())) {
                                        arr.add(itemPhoto);
                                    }
                                }

                            } catch (IOException ignored) {
                            }
                        }
                    }
                    startList(arrPlace.get(pos).getName(), arr);

                }
            }));
        }
        if (arrFavorite.size() > 0) {
            llFavorite.setVisibility(View.VISIBLE);
            rvFavorite.setAdapter(new AdapterListPage(true, arrFavorite, new AdapterListPage.ListPageResult() {
                @Override
                public void onItemPageClick(int pos) {
                    // As with memories, any tap opens the full favorites list.
                    startList(activity.getString(R.string.favorites), new ArrayList<>(arrFavorite));
                }
            }));
        }

        if (arrRandom.size() > 0) {
            llRandom.setVisibility(View.VISIBLE);
            rvRandom.setAdapter(new AdapterListPage(false, true, arrRandom, new AdapterListPage.ListPageResult() {
                @Override
                public void onItemPageClick(int pos) {
                    startList(activity.getString(R.string.featured_photos), new ArrayList<>(arrRandom));
                }
            }));
        }

    }

    private void startList(String title, ArrayList<ItemPhoto> data) {
        // The whole list is serialized with Gson under "data", and the title goes under "title".
        Intent intent = new Intent(getContext(), ListPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("data", new Gson().toJson(data));
        startActivity(intent);
    }
}
