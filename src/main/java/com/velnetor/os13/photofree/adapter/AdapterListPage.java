/*
 * RecyclerView adapter for page cards with three sizing modes fixed at construction: large, small,
 * and out, which also uses a separate item layout. The holder sizes a square thumbnail and sets
 * fonts from those flags, binding sets edge padding by position and loads the image, name and
 * time, and clicks report the position through ListPageResult.
 */
package com.velnetor.os13.photofree.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.item.ItemPage;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class AdapterListPage extends RecyclerView.Adapter<AdapterListPage.HolderPage> {
    private ArrayList<ItemPage> arr;
    private ListPageResult listPageResult;
    private boolean small;
    /**
     * Set only by the four-argument constructor; the three-argument one leaves it false.
     */
    private boolean  out;

    public AdapterListPage(boolean small, ArrayList<ItemPage> arr, ListPageResult listPageResult) {
        this.arr = arr;
        this.small = small;
        this.listPageResult = listPageResult;
        out=false;
    }
    public AdapterListPage(boolean small,boolean out, ArrayList<ItemPage> arr, ListPageResult listPageResult) {
        this.arr = arr;
        this.small = small;
        this.out = out;
        this.listPageResult = listPageResult;
    }

    public interface ListPageResult {
        void onItemPageClick(int pos);
    }

    class HolderPage extends RecyclerView.ViewHolder implements View.OnClickListener {
        SelectableRoundedImageView im;
        TextView tvName, tvDate;
        View v;

        HolderPage(View itemView) {
            super(itemView);
            v = itemView;
            v.setOnClickListener(this);
            im = itemView.findViewById(R.id.im_item_page);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
            // Thumbnail width is the full width minus two margin units in large and out modes,
            // e.g. 1080 px with a 40 px unit gives 1000; in small mode two cards share a row,
            // (1080 - 40 * 5 / 2) / 2 = 490.
            int w;
            if (!out) {
                if (!small) {
                    w = (int) (itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimension(R.dimen._15sdp) * 2);
                    // Out mode sets no text sizes here, keeping the layout's.
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    w = (int) ((itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimension(R.dimen._15sdp) * 5 / 2) / 2);
                }
            } else {
                w = (int) (itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimension(R.dimen._15sdp) * 2);
            }
            im.setLayoutParams(new RelativeLayout.LayoutParams(w, w));

            // Fonts are loaded from assets each time a holder is created.
            tvName.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/sf-ui-display-heavy-586470160b9e5.otf"));
            tvDate.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/VNTIME.TTF"));
        }

        @Override
        public void onClick(View v) {
            listPageResult.onItemPageClick(getLayoutPosition());
        }
    }

    @NonNull
    @Override
    public HolderPage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // out picks a different item layout; small uses the normal one.
        if(out) layout = R.layout.item_page_out;
        else layout = R.layout.item_page;
        return new HolderPage(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolderPage holder, int position) {
        int pad = (int) holder.im.getContext().getResources().getDimension(R.dimen._15sdp);
        // Small mode treats items in pairs: positions 0 and 1 get the wide left edge and the last
        // pair (the last item alone when the count is odd) the wide right edge. The bottom gap is
        // half the unit.
        if (small && !out) {
            if (position < 2) {
                holder.v.setPadding(pad, 0, pad / 4, pad / 2);
            } else if (position >= (arr.size()-1)/2*2) {
                holder.v.setPadding(pad / 4, 0, pad, pad / 2);
            } else {
                holder.v.setPadding(pad / 4, 0, pad / 4, pad / 2);
            }
        } else {
            // Outside small mode the first card gets the wide left edge and the last the wide
            // right, with quarter-unit gaps between; a single item gets only the left.
            if (position == 0) {
                holder.v.setPadding(pad, 0, pad / 4, 0);
            } else if (position == arr.size() - 1) {
                holder.v.setPadding(pad / 4, 0, pad, 0);
            } else {
                holder.v.setPadding(pad / 4, 0, pad / 4, 0);
            }
        }

        ItemPage i = arr.get(position);

        Glide.with(holder.im.getContext()).load(i.getPath()).placeholder(R.drawable.im_pla).into(holder.im);
        holder.tvDate.setText(i.getTime());
        holder.tvName.setText(i.getName());
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

}
