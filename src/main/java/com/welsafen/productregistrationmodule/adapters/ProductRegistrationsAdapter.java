/*
 * Binds a list of product registration view models to recycled card rows, showing an invitation to
 * register for unregistered products and a confirmation for registered ones. onCreateViewHolder
 * inflates the item layout and the ViewHolder looks up its views once. onBindViewHolder then
 * restyles each row from its model and the theme flag given at construction. Taps on a row's
 * action button go back to the caller through OnItemClicked with the bound model. The list is kept
 * as passed, so getItemCount and binding see whatever the caller's list holds at that moment.
 */
package com.welsafen.productregistrationmodule.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;

import java.util.List;

public class ProductRegistrationsAdapter extends RecyclerView.Adapter<ProductRegistrationsAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<ProductRegistrationViewModel> items;
    private Context context;
    private OnItemClicked listener;
    /**
     * Set only in the constructor, so every row uses the theme chosen when the adapter was made.
     */
    private boolean darkTheme;

    public ProductRegistrationsAdapter(Context context, List<ProductRegistrationViewModel> items,  boolean isDarkColorThemeSelected, OnItemClicked listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.darkTheme = isDarkColorThemeSelected;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With no listener set, taps are ignored.
     */
    private void notifyItemClicked(ProductRegistrationViewModel productRegistrationViewModel, View v) {
        if (listener != null)
            listener.onClick(productRegistrationViewModel);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductRegistrationViewModel currentItemModel = items.get(position);

        if (currentItemModel == null || currentItemModel.getProductInfo() == null) {
            // Simply return in the case the currentItemMode or the productInfo object is null.
            return;
        }

        // Rows are recycled, so each branch sets the button background, icon visibility, label
        // text, alignment, typeface, colour and hint visibility again, and no styling leaks from
        // the state a reused row showed last.
        if (!currentItemModel.isRegistered()) {
            // Change button colors
            holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_red_button));
            holder.registeredIcon.setVisibility(View.GONE);

            // Display the item info & construct the string depending on the available data
            if (currentItemModel.getProductInfo() != null) {

                String textToDisplay;

                // Example: model "ab12" with serial "sn9" fills the serial format string with
                // "AB12" and "SN9", while with no serial only "AB12" goes into the shorter format.
                // The model is upper-cased directly, so it must be non-null here.
                if (currentItemModel.getProductInfo().getSerialNumber() == null)
                    textToDisplay = String.format(
                            context.getString(R.string.register_your_product_name),
                            currentItemModel.getProductInfo().getModel().toUpperCase());
                else
                    textToDisplay = String.format(
                            context.getString(R.string.register_your_product_name_serial_number),
                            currentItemModel.getProductInfo().getModel().toUpperCase(),
                            currentItemModel.getProductInfo().getSerialNumber().toUpperCase());

                // Set text view label
                holder.registerButtonLabel.setText(textToDisplay);

                LinearLayout.LayoutParams registerBtnLabelLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                registerBtnLabelLayoutParams.gravity = Gravity.CENTER;
                holder.registerButtonLabel.setLayoutParams(registerBtnLabelLayoutParams);
                // Keeps the current font family and adds bold, and the registered branch resets
                // it.
                holder.registerButtonLabel.setTypeface(holder.registerButtonLabel.getTypeface(), Typeface.BOLD);
            }

            // White text on the red button in both themes.
            holder.registerButtonLabel.setTextColor(ContextCompat.getColor(context, R.color.white));

            holder.tapHereLabel.setVisibility(View.GONE);
        } else {

            // Change button colors & labels
            if (darkTheme) {
                holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_related_apps_card_background));
                holder.registerButtonLabel.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_gray_button));
            } else {
                holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.light_related_apps_card_background));
                holder.registerButtonLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                // In the light theme the registered button becomes a plain white colour instead of
                // a selector drawable.
                holder.actionButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            holder.registeredIcon.setVisibility(View.VISIBLE);

            if (currentItemModel.getProductInfo() != null) {

                String textToDisplay;

                // Unlike the unregistered text, model and serial appear in their stored case here,
                // so "ab12" stays "ab12".
                if (currentItemModel.getProductInfo().getSerialNumber() == null)
                    textToDisplay = String.format(
                            context.getString(R.string.your_product_name_is_registered),
                            currentItemModel.getProductInfo().getModel());
                else
                    textToDisplay = String.format(
                            context.getString(R.string.your_product_name_serial_number_is_registered),
                            currentItemModel.getProductInfo().getModel(),
                            currentItemModel.getProductInfo().getSerialNumber());

                // Set text view label
                holder.registerButtonLabel.setText(textToDisplay);

                // Fresh params with START gravity undo the CENTER alignment that a recycled
                // unregistered row may carry.
                LinearLayout.LayoutParams registerBtnLabelLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                registerBtnLabelLayoutParams.gravity = Gravity.START;
                holder.registerButtonLabel.setLayoutParams(registerBtnLabelLayoutParams);
                // A null typeface falls back to the default family, which drops the bold set for
                // unregistered rows.
                holder.registerButtonLabel.setTypeface(null, Typeface.NORMAL);
            }

            // The tap-here hint shows only for registered products.
            holder.tapHereLabel.setVisibility(View.VISIBLE);
        }

        // Assign correct background to the card view depending on day or night color selection
        if (darkTheme)
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.dark_related_apps_card_background));
        else
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.light_related_apps_card_background));


        // Replaces any listener from an earlier bind of this row. The lambda captures this bind's
        // model, so a tap reports the item currently shown until the next bind replaces it.
        holder.actionButton.setOnClickListener(v -> {
            notifyItemClicked(currentItemModel, v);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout's params are resolved against it.
        View view = inflater.inflate(R.layout.product_registration_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's views, found once at creation, so binding does not repeat the findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout actionButton;
        ImageView registeredIcon;
        TextView registerButtonLabel;
        TextView tapHereLabel;
        RelativeLayout rootView;

        ViewHolder(View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(R.id.action_bttn);
            registeredIcon = itemView.findViewById(R.id.product_registered_icon);
            registerButtonLabel = itemView.findViewById(R.id.register_btn_label);
            tapHereLabel = itemView.findViewById(R.id.tap_here_label);
            rootView = itemView.findViewById(R.id.root_view);
        }
    }

    // Callback invoked when an item's action button is tapped.
    public interface OnItemClicked {
        void onClick(ProductRegistrationViewModel productRegistrationViewModel);
    }
}
