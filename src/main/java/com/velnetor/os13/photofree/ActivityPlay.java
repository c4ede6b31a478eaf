/*
 * Plays a slideshow of the photos passed as a JSON list in the "data" extra, using two ViewPlay
 * views that take turns. onNewIntent parses the list and finishes the activity when the extra is
 * absent or parses to null. initView starts the first view at once and the second one view
 * duration later. Each view's done callback moves the shared index forward and shows the next
 * photo on that same view. The activity finishes once the index has run one step past what both
 * views use.
 */
package com.velnetor.os13.photofree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.velnetor.os13.photofree.custom.ViewPlay;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ActivityPlay extends AppCompatActivity {
    private ArrayList<ItemPhoto> photos;
    private ViewPlay firstView, secondView;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);

        onNewIntent(getIntent());
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                Type type = new TypeToken<ArrayList<ItemPhoto>>() {
                }.getType();
                photos = new Gson().fromJson(data, type);
                if (photos != null) return;
            }
        }
        finish();
    }

    /**
     * Both done callbacks and the delayed start move the same shared index, so each of them takes
     * the next photo that no other has yet claimed.
     */
    private void initView() {
        index = 0;
        firstView = findViewById(R.id.v_1);
        secondView = findViewById(R.id.v_2);

        // A view that has no photo left is hidden rather than reused, and check decides whether
        // the whole show is over.
        firstView.setAnimDone(new ViewPlay.AnimDone() {
            @Override
            public void onDone() {
                index++;
                if (index < photos.size()) {
                    firstView.show(photos.get(index));
                } else {
                    firstView.setVisibility(View.GONE);
                    check();
                }
            }
        });

        secondView.setAnimDone(new ViewPlay.AnimDone() {
            @Override
            public void onDone() {
                index++;
                if (index < photos.size()) {
                    secondView.show(photos.get(index));
                } else {
                    secondView.setVisibility(View.GONE);
                    check();
                }
            }
        });

        firstView.show(photos.get(index));

        // Starting the second view one duration late staggers the two views by that duration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                index++;
                if (index < photos.size()) {
                    secondView.show(photos.get(index));
                } else {
                    check();
                }
            }
        }, firstView.getDur());
    }

    /**
     * The finish test waits for size + 1, because the delayed start adds one increment of its own.
     * With two photos: photo 0 shows at index 0, the delayed start shows photo 1 at index 1, the
     * first view ends at 2 and the second at 3, which equals 2 + 1. With one photo the second view
     * never shows: the delayed start reaches 1 and the first view's end reaches 2, which again
     * equals size + 1.
     */
    private void check() {
        if (index == photos.size() + 1) {
            finish();
        }
    }
}
