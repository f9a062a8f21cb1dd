/*
 * Supplies a fixed palette of eight opaque colors as square ColorView cells for a picker. Every
 * cell shares the one click listener given at construction and carries its color as its view tag,
 * so the listener can read the chosen color back from the clicked view.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.customViews.ColorView;

import java.util.Arrays;
import java.util.List;

public class HorizontalColorPickerAdapter extends BaseAdapter {

    /**
     * Eight colors, all with alpha 255, in display order; the list index doubles as the item id.
     */
    List<Integer> colors = Arrays.asList(Color.argb(255, 192, 26, 50),
            Color.argb(255, 224, 146, 47),
            Color.argb(255, 251, 241, 56),
            Color.argb(255, 111, 179, 83),
            Color.argb(255, 97, 172, 236),
            Color.argb(255, 202, 0, 136),
            Color.argb(255, 246, 247, 248),
            Color.argb(255, 0, 0, 0));

    View.OnClickListener clickListener;

    public HorizontalColorPickerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast runs before the null check, because a null convertView simply casts to null and
        // a new view is then built below.
        ColorView colorView = (ColorView) convertView;
        if (convertView == null) {
            colorView = new ColorView(parent.getContext());
            // Width and height both come from btn_color_size, so each cell is square; getDimension
            // returns pixels and the int cast drops the fraction.
            int w = (int) (parent.getContext().getResources().getDimension(R.dimen.btn_color_size));
            int h = (int) (parent.getContext().getResources().getDimension(R.dimen.btn_color_size));
            colorView.setLayoutParams(new AbsListView.LayoutParams(w, h));
            // The listener is attached only to newly built views, because recycled views already
            // carry it.
            colorView.setOnClickListener(clickListener);
        }
        int color = colors.get(position);
        colorView.setColor(color, false);
        // The tag is set on every bind, since a recycled view may have shown another color before.
        colorView.setTag(color);
        return colorView;
    }
}
