/*
 * Backs a small grid of sketch thumbnails inside a card, inflating item_inside_landing_card cells
 * and loading each sketch's basic thumbnail file with Picasso. getView reuses recycled cells
 * through a ViewHolder kept in the view tag, and it clears each cell before any new load starts.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CardGridAdapter extends BaseAdapter {

    private List<Sketch> sketches;
    private Context context;

    private LayoutInflater inflater;


    public CardGridAdapter(Context context, List<Sketch> sketches) {
        this.sketches = sketches;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The grid always reports five cells, whatever the list size; getView leaves cells beyond
        // the end of the list blank.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return sketches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View vi = convertView;

        if (convertView == null) {
            // The inflater is fetched only when a new cell has to be built; recycled cells skip
            // this branch.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.item_inside_landing_card, parent, false);
            holder.mImageView = (ImageView) vi.findViewById(R.id.grid_item);
            holder.mImgOverlay = (ImageView) vi.findViewById(R.id.grid_item_overlay);

            holder.mImgOverlay.setClickable(false);
            holder.mImageView.setClickable(false);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cancelling first keeps a slow load started for the cell's previous position from landing
        // here after reuse, and clearing the drawable removes the old thumbnail at once.
        Picasso.with(context).cancelRequest(holder.mImageView);
        holder.mImageView.setImageDrawable(null);
        // With three sketches, positions 3 and 4 fail this check and stay blank.
        if(position < sketches.size()) {
            // A sketch without a thumbnail path leaves its cell blank.
            if(sketches.get(position).getThumbnailBasic()!= null) {
                Picasso.with(context).load(Uri.fromFile(new File(sketches.get(position).getThumbnailBasic()))).into(holder.mImageView);
            }
        }
        return vi;
    }




    public static class ViewHolder {
        public ImageView mImageView;
        public ImageView mImgOverlay;
    }
}
