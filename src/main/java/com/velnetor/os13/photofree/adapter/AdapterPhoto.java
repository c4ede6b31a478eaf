/*
 * Shows photos in a RecyclerView, either one cell per photo or collapsed into year, month or day
 * groups, with each group drawn as its first photo and a date label. The constructor fills arrShow
 * with one ItemShow per ItemPhoto. setMode rebuilds arrShow from arrAll and rebinds.
 * onBindViewHolder sizes and decorates each cell by mode, and Glide loads the image path. Taps
 * report the current mode and the tapped position in arrShow through PhotoResult, so callers read
 * the matching entry through getArrShow.
 */
package com.velnetor.os13.photofree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.custom.MyBold;
import com.velnetor.os13.photofree.item.ItemPhoto;
import com.velnetor.os13.photofree.item.ItemShow;
import com.velnetor.os13.photofree.until.OtherUntil;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.Holder> {

    /**
     * Source photos in their given order; the adapter only reads this list, to rebuild arrShow.
     */
    private ArrayList<ItemPhoto> arrAll;
    /**
     * Entries actually bound; when grouped, groups appear in the order their first photo appears
     * in arrAll.
     */
    private ArrayList<ItemShow> arrShow;
    private PhotoResult photoResult;
    /**
     * Starts at 0, but the constructor does not group, so arrShow stays one entry per photo until
     * setMode is called.
     */
    private int mode = 0;

    public interface PhotoResult{
        void onPhotoItem(int mode, int pos);
    }

    public AdapterPhoto(ArrayList<ItemPhoto> arr, PhotoResult photoResult) {
        this.arrAll = arr;
        this.arrShow = new ArrayList<>();
        for(ItemPhoto itemPhoto : arrAll){
            arrShow.add(new ItemShow(itemPhoto));
        }
        this.photoResult = photoResult;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Bottom spacer only under the last cell; holders are recycled, so both branches must set
        // visibility.
        if(position == arrShow.size() - 1){
            holder.vB.setVisibility(View.VISIBLE);
        }else{
            holder.vB.setVisibility(View.GONE);
        }

        // Mode 3 gives a top spacer to the first five positions, and any other mode gives one only
        // to the first.
        if(mode == 3){
            if(position < 5){
                holder.vT.setVisibility(View.VISIBLE);
            }else{
                holder.vT.setVisibility(View.GONE);
            }
        }else{
            if(position == 0){
                holder.vT.setVisibility(View.VISIBLE);
            }else{
                holder.vT.setVisibility(View.GONE);
            }
        }

        ItemShow itemShow = arrShow.get(position);

        final Context context = holder.im.getContext();
        // Label text depends on mode: year for 0, month for 1, day for 2; modes outside 0 to 2 set
        // no text here.
        switch (mode) {
            case 0:
                holder.tvDate.setText(OtherUntil.getYear(itemShow.getDate()));
                break;
            case 1:
                holder.tvDate.setText(OtherUntil.getMonth(context,itemShow.getDate()));
                break;
            case 2:
                holder.tvDate.setText(OtherUntil.getDay(context,itemShow.getDate()));
        }
        holder.tvDate.setVisibility(View.VISIBLE);

        // Image size in pixels. Modes 0 and 1 span the screen width less one padding and get
        // rounded corners; other modes span it less three padding_item_photo_3 and get no
        // rounding. Example: a 1080 px screen with 40 px padding gives 1040 wide and, in mode 0,
        // 1040 * 4 / 5 = 832 high.
        int marginTop, width, height;
        float border;
        switch (mode) {
            case 0:
                marginTop = (int) context.getResources().getDimension(R.dimen.padding_item_photo);
                width = context.getResources().getDisplayMetrics().widthPixels - marginTop;
                border = context.getResources().getDimension(R.dimen.border);
                // Multiplying before dividing keeps integer division from losing more than a
                // fraction of a pixel.
                height = width * 4/5;
                break;
            case 1:
                marginTop = (int) context.getResources().getDimension(R.dimen.padding_item_photo);
                width = context.getResources().getDisplayMetrics().widthPixels - marginTop;
                height = width;
                border = context.getResources().getDimension(R.dimen.border);
                break;
            default:
                // The cast truncates the dimension before it is tripled.
                marginTop = 3 * (int) context.getResources().getDimension(R.dimen.padding_item_photo_3);
                width = context.getResources().getDisplayMetrics().widthPixels - marginTop;
                height = width;
                border = 0;
        }
        holder.im.setCornerRadiiDP(border,border,border,border);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placing the image below v_t lets the top spacer's visibility push the image down.
        params.addRule(RelativeLayout.BELOW, R.id.v_t);
        params.setMargins(0,marginTop,0,0);
        holder.im.setLayoutParams(params);

        Glide.with(holder.im.getContext())
                .load(itemShow.getPath())
                .placeholder(R.drawable.im_pla)
                .into(holder.im);
    }

    @Override
    public int getItemCount() {
        return arrShow.size();
    }

    /**
     * Rebuilds arrShow from arrAll: grouped for modes 0 to 2, one entry per photo for any other
     * mode. Positions passed to the callback afterwards index the new list.
     */
    public void setMode(int mode) {
        this.mode = mode;
        arrShow.clear();
        switch (mode) {
            case 0:
                groupByYear();
                break;
            case 1:
                groupByMonth();
                break;
            case 2:
                groupByDay();
                break;
            default:
                for(ItemPhoto itemPhoto : arrAll){
                    arrShow.add(new ItemShow(itemPhoto));
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Collapses photos by calendar year in the default time zone. A photo whose year matches an
     * existing entry raises that entry's count by one; otherwise it opens a new entry that keeps
     * its own path and date. The cost grows with photos times groups. Example: dates in 2021, 2020
     * and 2021 give two entries, 2021 first, with its count raised once.
     */
    private void groupByYear(){
        for(ItemPhoto itemPhoto : arrAll){
            boolean isNew = true;
            // calendar is reused for each existing entry, while itemCalendar holds the current
            // photo's date.
            Calendar calendar = Calendar.getInstance();
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(itemPhoto.getDate());
            int year = itemCalendar.get(Calendar.YEAR);
            for(ItemShow itemShow : arrShow){
                calendar.setTimeInMillis(itemShow.getDate());
                if(calendar.get(Calendar.YEAR) == year){
                    isNew = false;
                    itemShow.setCount(itemShow.getCount() + 1);
                    break;
                }
            }
            if(isNew){
                arrShow.add(new ItemShow(itemPhoto));
            }
        }
    }

    /**
     * Same as groupByYear but keyed on year plus month. Both are needed because MONTH alone repeats
     * every year.
     */
    private void groupByMonth(){
        for(ItemPhoto itemPhoto : arrAll){
            boolean isNew = true;
            Calendar calendar = Calendar.getInstance();
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(itemPhoto.getDate());
            int year = itemCalendar.get(Calendar.YEAR);
            int month = itemCalendar.get(Calendar.MONTH);
            for(ItemShow itemShow : arrShow){
                calendar.setTimeInMillis(itemShow.getDate());
                if((calendar.get(Calendar.YEAR) == year) && (calendar.get(Calendar.MONTH) == month)){
                    isNew = false;
                    itemShow.setCount(itemShow.getCount() + 1);
                    break;
                }
            }
            if(isNew){
                arrShow.add(new ItemShow(itemPhoto));
            }
        }
    }

    /**
     * Keys on YEAR plus DAY_OF_YEAR, so 5 March of two different years stays in two groups.
     */
    private void groupByDay(){
        for(ItemPhoto itemPhoto : arrAll){
            boolean isNew = true;

            Calendar calendar = Calendar.getInstance();
            Calendar itemCalendar = Calendar.getInstance();
            itemCalendar.setTimeInMillis(itemPhoto.getDate());
            int year = itemCalendar.get(Calendar.YEAR);
            int day = itemCalendar.get(Calendar.DAY_OF_YEAR);
            for(ItemShow itemShow : arrShow){
                calendar.setTimeInMillis(itemShow.getDate());
                if((calendar.get(Calendar.YEAR) == year) && (calendar.get(Calendar.DAY_OF_YEAR) == day)){
                    isNew = false;
                    itemShow.setCount(itemShow.getCount() + 1);
                    break;
                }
            }
            if(isNew){
                arrShow.add(new ItemShow(itemPhoto));
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<ItemShow> getArrShow() {
        return arrShow;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View vT, vB;

        SelectableRoundedImageView im;

        MyBold tvDate;

        Holder(@NonNull View v) {
            super(v);

            vT = v.findViewById(R.id.v_t);
            vB = v.findViewById(R.id.v_b);

            im = v.findViewById(R.id.im_item_photo);
            tvDate = v.findViewById(R.id.tv_item_photo);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition indexes arrShow as last laid out, so it matches getArrShow only
            // while that list is unchanged since layout.
            photoResult.onPhotoItem(mode,getLayoutPosition());
        }
    }

}
