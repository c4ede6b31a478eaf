/*
 * Shows seven fixed filter tiles in list order and keeps one selected index, pos, which starts at
 * -1 so nothing is highlighted. A tap stores the tile's position and rebinds every tile so only
 * the new one gets the blue background. It then reports that tile's filter number and maximum
 * through FilterResult.
 */
package com.velnetor.os13.photofree.edit_photo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.item.ItemFilter;

import java.util.ArrayList;

/**
 * Filter presets. A tap highlights the preset and reports its EFFECT_CONFIGS index and the top of
 * its intensity range in percent.
 */
public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.Holder> {
    private ArrayList<ItemFilter> arr = new ArrayList<>();
    private FilterResult filterResult;
    /**
     * Stays -1 until the first tap; each bound position is compared with it to choose blue or
     * transparent.
     */
    private int pos = -1;

    public AdapterFilter(FilterResult filterResult) {
        this.filterResult = filterResult;
        // Filter numbers run 1 to 7 in list order, so position i reports i + 1; tapping the third
        // tile calls onNumFilter(3, 100).
        arr.add(new ItemFilter(R.drawable.ic_filter_vivid, 1, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_mono, 2, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_fade, 3, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_warm, 4, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_dark, 5, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_bright, 6, 100));
        arr.add(new ItemFilter(R.drawable.ic_filter_punch, 7, 100));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        imageView.setImageResource(arr.get(position).getImage());
        imageView.setBackgroundResource(position == pos ? R.color.c_blue : android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = getAdapterPosition();
                    // A full refresh repaints the old tile as well, clearing its highlight before
                    // the result goes out.
                    notifyDataSetChanged();
                    filterResult.onNumFilter(arr.get(pos).getNumFilter(), arr.get(pos).getMax());
                }
            });
        }
    }

    public interface FilterResult {
        /**
         * Called after the highlight has moved.
         */
        void onNumFilter(int numFilter, int max);
    }
}
