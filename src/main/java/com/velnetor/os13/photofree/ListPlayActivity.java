/*
 * Shows one album as a grid below a header. The header holds the album title, a square cover of
 * the first photo, a play button and a select toggle. The photo list arrives as JSON in the "data"
 * extra. Play sends the list to ActivityPlay, and a tap outside select mode opens ShowActivity at
 * that position. In select mode, taps mark photos in the adapter. Delete removes the marked photos
 * from this screen's list only, reloads the cover and leaves select mode, or finishes when nothing
 * is left.
 */
package com.velnetor.os13.photofree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.adapter.AdapterPhotoPlay;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListPlayActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String title;
    private ArrayList<ItemPhoto> items;
    private AdapterPhotoPlay adapterPhotoPlay;
    private TextView tvSel, tvTitleSel;
    private ImageView imH, imDel;
    private LinearLayout llDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_play);

        onNewIntent(getIntent());
        initView();
    }

    /**
     * Unlike the other screens, an absent extra does not finish the activity. In that case items
     * keeps whatever it held before.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        title = intent.getStringExtra("title");
        String data = intent.getStringExtra("data");
        if (data != null) {
            Type type = new TypeToken<ArrayList<ItemPhoto>>() {
            }.getType();
            items = new Gson().fromJson(data, type);
        }
    }

    private void initView() {
        GridViewWithHeaderAndFooter gv = findViewById(R.id.gv_photo);
        gv.setOnItemClickListener(this);
        adapterPhotoPlay = new AdapterPhotoPlay(this, R.layout.item_photo_play, items);

        View headerView = LayoutInflater.from(this).inflate(R.layout.header, null);

        TextView tvName = headerView.findViewById(R.id.tv_name);
        tvName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sf-ui-display-heavy-586470160b9e5.otf"));
        tvName.setText(title);

        headerView.findViewById(R.id.im_play).setOnClickListener(this);
        tvSel = headerView.findViewById(R.id.tv_sel);
        tvSel.setOnClickListener(this);
        imH = headerView.findViewById(R.id.im_header);
        // The cover is made square, with each side equal to the screen width in pixels.
        int wd = getResources().getDisplayMetrics().widthPixels;
        imH.setLayoutParams(new RelativeLayout.LayoutParams(wd, wd));

        gv.addHeaderView(headerView);
        gv.setAdapter(adapterPhotoPlay);

        // The cover always shows the list's first photo, so it is loaded again after each
        // deletion.
        Glide.with(this).load(items.get(0).getPath()).placeholder(R.drawable.im_pla).into(imH);

        tvTitleSel = findViewById(R.id.tv_sel_title);
        llDel = findViewById(R.id.ll_del);
        imDel = findViewById(R.id.im_del);
        imDel.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sel:
                // Select mode is read from the toggle's own text: showing the select string means
                // select mode is off. tvTitleSel's visibility is set in the same branches and
                // serves as the flag in onItemClick.
                if (tvSel.getText().toString().equals(getString(R.string.select))) {
                    tvSel.setText(getString(R.string.cancel));
                    llDel.setVisibility(View.VISIBLE);
                    imDel.setColorFilter(getResources().getColor(R.color.c_gray));
                    tvTitleSel.setText("Select Items");
                    tvTitleSel.setVisibility(View.VISIBLE);
                } else {
                    tvSel.setText(getString(R.string.select));
                    llDel.setVisibility(View.GONE);
                    // Leaving select mode clears the adapter's choices through cancel.
                    adapterPhotoPlay.cancel();
                    tvTitleSel.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.im_play:
                Intent intent = new Intent(this, ActivityPlay.class);
                // Sent under the same "data" key that ActivityPlay parses.
                intent.putExtra("data", new Gson().toJson(items));
                startActivity(intent);
                break;

            case R.id.im_del:
                // For each chosen id, the list is scanned from the end and the first match is
                // removed. For example, with items whose ids are 5, 7 and 9 and id 7 chosen, index
                // 2 is skipped and index 1 is removed, leaving 5 and 9. The break limits each
                // chosen id to one removal.
                for (Long chosenId : adapterPhotoPlay.getArrChoose()) {
                    for (int index = items.size() - 1; index >= 0; index--) {
                        if (chosenId == items.get(index).getId()) {
                            items.remove(index);
                            break;
                        }
                    }
                }
                // Finishing and returning here comes before items.get(0), which needs at least one
                // photo.
                if (items.size() == 0) {
                    finish();
                    return;
                }

                Glide.with(this).load(items.get(0).getPath())
                        .placeholder(R.drawable.im_pla)
                        .into(imH);
                // The toggle now shows the cancel string, so this call takes the branch that
                // leaves select mode.
                onClick(tvSel);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap toggles that photo in the adapter. The delete icon colour and the
        // title then follow the new count.
        if (tvTitleSel.getVisibility() == View.VISIBLE) {
            adapterPhotoPlay.setChoose(position);

            if (adapterPhotoPlay.getChooseCount() > 0) {
                imDel.setColorFilter(getResources().getColor(R.color.c_blue));
                tvTitleSel.setText(adapterPhotoPlay.getChooseCount() + " Photos Selected");
            } else {
                imDel.setColorFilter(getResources().getColor(R.color.c_gray));
                tvTitleSel.setText("Select Items");
            }
        } else {
            // Outside select mode, the position and the full list go to ShowActivity under "pos"
            // and "arr_photo".
            Intent intent = new Intent(this, ShowActivity.class);
            intent.putExtra("pos", position);
            intent.putExtra("arr_photo", new Gson().toJson(items));
            startActivity(intent);
        }
    }
}
