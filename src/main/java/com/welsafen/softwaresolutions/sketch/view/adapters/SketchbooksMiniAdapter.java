/*
 * Shows sketchbook names in a list, each row with an icon that is visible only when its item is
 * marked selected. getView inflates item_sketchbook rows and reuses recycled rows through a holder
 * kept as the view tag. It also shows the default sketchbook name in place of the sketch roll's
 * marker title.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchbookItemViewModel;

import java.util.List;

/**
 * Adapter that lists sketchbook names and marks the selected ones
 */
public class SketchbooksMiniAdapter extends ArrayAdapter<SketchbookItemViewModel> {

    private Context context;
    /**
     * Kept by reference alongside the list given to the superclass; getView reads each row's data
     * from this field.
     */
    private List<SketchbookItemViewModel> sketchbookItems;


    public SketchbooksMiniAdapter(Context context, List<SketchbookItemViewModel> sketchbookItems) {
        // The resource id -1 is not used for inflation, since getView below builds every row
        // itself.
        super(context, -1, sketchbookItems);
        this.context = context;
        this.sketchbookItems = sketchbookItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ApplicationViewHolder viewHolder;
        View item;

        // A null convertView means no recycled row is available. A new row is inflated and its
        // holder stored as the tag, so later reuse skips findViewById.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_sketchbook, parent, false);

            viewHolder = new ApplicationViewHolder();
            viewHolder.mSketchbookName = convertView.findViewById(R.id.txt_sketchbook_name);
            viewHolder.mSelected = convertView.findViewById(R.id.img_sketchbook_selected);

            item = convertView;
            convertView.setTag(viewHolder);
        }
        else {
            item = convertView;
            // Recycled rows carry the holder set when they were first inflated.
            viewHolder = (ApplicationViewHolder) item.getTag();
        }

        // The sketch roll's stored title is a marker; it shows under the default sketchbook name.
        String name = sketchbookItems.get(position).getSketchbookName();
        viewHolder.mSketchbookName.setText(name.equals(context.getString(R.string.sketch_roll_universal_language)) ? context.getString(R.string.string_default_sketchbook) : name);

        // Both branches set visibility, since a recycled row may still show the icon from its
        // previous item.
        if(sketchbookItems.get(position).isSelected()){
            viewHolder.mSelected.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mSelected.setVisibility(View.GONE);
        }

        return item;
    }

    /**
     * Holds the two row views looked up once per inflated row.
     */
    public class ApplicationViewHolder {
        public TextView mSketchbookName;
        public ImageView mSelected;
    }


}
