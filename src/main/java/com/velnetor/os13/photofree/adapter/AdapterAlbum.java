/*
 * RecyclerView adapter for album cards that keeps the full list in arr and the visible subset in
 * arrShow. Binding, item count and clicks all read arrShow, and search() rebuilds it from arr and
 * refreshes the list. Each card shows a name, a count and a Glide-loaded thumbnail, and clicks go
 * to the AlbumResult callback.
 */
package com.velnetor.os13.photofree.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPlace;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.Holder> {
    private ArrayList<ItemPlace> arr;
    private ArrayList<ItemPlace> arrShow;
    private AlbumResult albumResult;

    public AdapterAlbum(ArrayList<ItemPlace> arr, AlbumResult albumResult) {
        this.arr = arr;
        // A separate copy, so clearing arrShow during search leaves the full list intact.
        arrShow = new ArrayList<>(arr);
        this.albumResult = albumResult;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SelectableRoundedImageView im;
        TextView tvName, tvCount;
        View vR;

        Holder(View itemView) {
            super(itemView);
            vR = itemView.findViewById(R.id.v);
            im = itemView.findViewById(R.id.im_item_photo);
            // The square thumbnail side is two fifths of the screen width, e.g. 1080 px gives 432
            // px.
            int w = itemView.getContext().getResources().getDisplayMetrics().widthPixels * 2 / 5;
            im.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is looked up in arrShow, so after a search the click reports the
            // filtered item.
            albumResult.onItemClick(getLayoutPosition(), arrShow.get(getLayoutPosition()));
        }
    }

    @NonNull
    @Override
    public AdapterAlbum.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAlbum.Holder holder, int position) {
        ItemPlace item = arrShow.get(position);
        try {
            if (item.getAddress() == null || item.getAddress().isEmpty()) {
                holder.tvName.setText(item.getAlbum());
            } else {
                // Shows the address after the first ", ", or all of it when it has no comma. If
                // that index runs past the end, as with "A,", the catch falls back to the album name.
                int comma = item.getAddress().indexOf(",");
                // E.g. "Street, City" shows "City".
                holder.tvName.setText(comma < 0 ? item.getAddress() : item.getAddress().substring(comma + 2));
            }
        } catch (Exception e) {
            holder.tvName.setText(item.getAlbum());
        }
        holder.tvCount.setText(item.getCount() + "");
        Glide.with(holder.im.getContext()).load(item.getPath()).placeholder(R.drawable.im_pla).into(holder.im);

        // The extra view vR appears only under the last card.
        if (position == arrShow.size() - 1) {
            holder.vR.setVisibility(View.VISIBLE);
        } else {
            holder.vR.setVisibility(View.GONE);
        }
    }

    public interface AlbumResult {
        void onItemClick(int pos, ItemPlace item);
    }

    @Override
    public int getItemCount() {
        return arrShow.size();
    }

    /**
     * The fields are lower-cased but the query is used as given, so only its lower-case form can
     * match them; an empty query restores the full list. Address, the year of the date and album
     * name are each checked, with a null address skipped.
     */
    public void search(String s) {
        arrShow.clear();
        if (s.isEmpty()) {
            arrShow.addAll(arr);
        } else {
            for (ItemPlace i : arr) {
                if ((i.getAddress() != null && i.getAddress().toLowerCase().contains(s))
                        || OtherUntil.getYear(i.getDate()).toLowerCase().contains(s)
                        || i.getAlbum().toLowerCase().contains(s)) {
                    arrShow.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }
}
