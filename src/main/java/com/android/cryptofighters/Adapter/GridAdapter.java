/*
 * Supplies GridView cells for a list of Fighter objects, inflating item_grid for each entry and
 * filling its two text views and image from that fighter. When showBanner is set, position 2
 * instead shows a grid_banner view whose image Glide loads from imageUrl, so the fighter at that
 * index is not drawn. The grid's size comes straight from the list held in fighters; the
 * ArrayAdapter base is given no items of its own.
 */
package com.android.cryptofighters.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cryptofighters.Fighter;
import com.android.cryptofighters.R;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapter extends ArrayAdapter<Fighter> {
    /**
     * Fixed at construction; true turns position 2 into the banner cell.
     */
    boolean showBanner;

    ArrayList<Fighter> fighters;
    LayoutInflater inflater;
    Context context;

    String imageUrl;

    public GridAdapter(Context context, int resource, String imageUrl, boolean showBanner, ArrayList<Fighter> fighters) {
        // The list is kept in a field and not passed to super, so the base adapter's own storage
        // stays empty and the overridden getCount is what sizes the grid.
        super(context, resource);
        this.fighters = fighters;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageUrl = imageUrl;
        this.showBanner = showBanner;
    }

    /**
     * The banner takes one of these slots rather than adding one: six fighters give six cells,
     * with or without the banner.
     */
    @Override
    public int getCount() {
        return fighters.size();
    }

    @Override
    public Fighter getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Both layouts share the adapter's single view type, so convertView may be either kind of
     * cell; the banner branch checks which kind it was given before reusing it.
     */
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // In this mode only fighter cells exist, so any recycled view already has the children
        // looked up below.
        if(!showBanner){
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_grid,
                        parent, false);
            }
            TextView tvName = view.findViewById(R.id.tvName);
            TextView tvGen = view.findViewById(R.id.tvGeneral);
            tvName.setText(fighters.get(position).getHash());
            tvGen.setText(fighters.get(position).getGeneral());
            ImageView imageView = view.findViewById(R.id.img_fighter);

            // Picasso cancels any earlier request on a reused image view before starting this one,
            // so a scrolled cell does not keep a stale picture.
            Picasso.with(context).load(fighters.get(position).getImage()).into(imageView);
            return view;
        }else{
            if(position == 2){
                View bannerView = convertView;
                // A NullPointerException while inflating or loading the banner is logged rather
                // than thrown, and bannerView is returned as it stands.
                try {
                    // A recycled fighter cell has no imgBan, so it is replaced by a fresh banner
                    // layout rather than reused.
                    if (bannerView == null || bannerView.findViewById(R.id.imgBan) == null) {
                        bannerView = inflater.inflate(R.layout.grid_banner,
                                parent, false);
                    }
                    ImageView bannerImage = bannerView.findViewById(R.id.imgBan);
                    Glide.with(context).load(imageUrl).into(bannerImage);
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }
                return bannerView;
            }else{
                View view = convertView;
                // The converse check: a recycled banner view has no tvName, and reusing it would
                // leave the lookups below null.
                if (view == null || view.findViewById(R.id.tvName) == null) {
                    view = inflater.inflate(R.layout.item_grid,
                            parent, false);
                }
                TextView tvName = view.findViewById(R.id.tvName);
                TextView tvGen = view.findViewById(R.id.tvGeneral);
                tvName.setText(fighters.get(position).getHash());
                tvGen.setText(fighters.get(position).getGeneral());
                ImageView imageView = view.findViewById(R.id.img_fighter);

                Picasso.with(context).load(fighters.get(position).getImage()).into(imageView);
                return view;
            }
        }
    }
}
