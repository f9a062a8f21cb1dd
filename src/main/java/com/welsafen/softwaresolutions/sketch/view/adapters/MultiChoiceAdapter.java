/*
 * Supplies rows for a view of the sketches in one sketchbook, with multi-select through a
 * contextual ActionMode, and runs delete, share, save-to-gallery, move and edit on the checked
 * rows. getViewImpl binds each row's thumbnail, title and date. Each selection change goes through
 * onItemSelectedStateChanged to onPrepareActionMode, which swaps between a singular and a plural
 * menu, and the OnMultiChoiceListener is told which sketches its measurements should cover. Share
 * and save-to-gallery first check storage permission; without it the request goes to
 * OnPermissionRequestListener and the choice waits in lastRequestedAction until
 * proceedWithLastRequestedAction is called. The action handlers and onDestroyActionMode share the
 * doneButtonPressed flag, which decides whether the exit event is logged.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.DateUtils;
import com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity_;
import com.welsafen.softwaresolutions.sketch.view.customViews.multichoice.CheckableImageView;
import com.welsafen.softwaresolutions.sketch.view.customViews.multichoice.MultiChoiceBaseAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MultiChoiceAdapter extends MultiChoiceBaseAdapter {

    Context context;
    SketchBook sketchBook;
    List<Sketch> sketches;
    OnMultiChoiceListener listener;
    LayoutInflater inflater;
    /**
     * Starts true, so a plain dismissal of the action mode logs the exit event; handlers that
     * finish the mode themselves set it false first so onDestroyActionMode skips that log, and
     * setDoneButtonPressed is the only other writer.
     */
    boolean doneButtonPressed = true;
    /**
     * Handed unchanged to NewShareManager.shareSketches for both share and save-to-gallery.
     */
    WebView webView;
    @Inject
    AnalyticsLogger analyticsLogger;
    public enum LAST_REQUESTED_ACTION {SHARE, SAVE_TO_LIBRARY}

    /**
     * Records whether share or save-to-gallery was tapped last, so proceedWithLastRequestedAction
     * can run it once storage permission is available; it is null until one of those two items is
     * tapped.
     */
    private LAST_REQUESTED_ACTION lastRequestedAction;
    private MultiChoiceAdapter.OnPermissionRequestListener permissionListener;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    public MultiChoiceAdapter(Context context, SketchBook sketchBook, List<Sketch> sketches, OnMultiChoiceListener listener, WebView webView, OnPermissionRequestListener permissionListener) {
        super(null);
        // Fills the @Inject fields analyticsLogger and sharedPrefsManager; getViewImpl reads the
        // preferences and every menu handler logs through the analytics logger, so this must run
        // before the adapter is used.
        WelsafenSketchApplication.component().inject(this);
        this.sketches = sketches;
        this.sketchBook = sketchBook;
        this.context = context;
        this.listener = listener;
        this.webView = webView;
        this.permissionListener = permissionListener;
    }

    private void askForStoragePermission(){
        if (permissionListener != null) permissionListener.requestStoragePermission();
    }

    @Override
    public ActionMode getActionMode() {
        return super.getActionMode();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, but getItem, getViewImpl and the selection and delete
        // code index the list with no null check, so they need it non-null.
        return sketches != null ? sketches.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sketches.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row and not the sketch; once the
        // list is reloaded after a delete, the same id can refer to a different sketch.
        return position;
    }

    public LAST_REQUESTED_ACTION getLastRequestedAction() {
        return lastRequestedAction;
    }

    /**
     * Collects the checked sketches in list order into a new list, so changing the result leaves
     * the adapter's list untouched.
     */
    public List<Sketch> getSelectedSketches() {
        List<Sketch> selectedSketches = new ArrayList<>();
        for (int i = 0; i <= sketches.size(); i++) {
            if (isChecked(i))
                selectedSketches.add(sketches.get(i));
        }
        return selectedSketches;
    }

    @Override
    protected View getViewImpl(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Holder pattern: a new row is inflated from item_sketch and its three views are cached in
        // the tag, while a recycled row reuses the cached holder instead of looking the views up
        // again.
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.item_sketch, parent, false);
            holder.imageView = (CheckableImageView) convertView.findViewById(R.id.library_item);
            holder.titleView = (TextView) convertView.findViewById(R.id.library_item_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.library_item_date_created);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // A recycled row may still have a Picasso load pending for an earlier sketch; cancelling
        // it and clearing the drawable stops that old image from landing in this row.
        Picasso.with(context).cancelRequest(holder.imageView);
        holder.imageView.setImageDrawable(null);
        // The thumbnail follows the current unit: meters uses the metric thumbnail, feet the
        // imperial one and inches the inches one. If the matching path is null, or the unit is
        // none of these three, the image stays empty after the clear above.
        if(sharedPrefsManager.getCurrentMeasurementUnit().equals(MeasurementUnitsManager.Unit.meters)){
            if(sketches.get(position).getThumbnailDetailedMetric()!= null)
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(position).getThumbnailDetailedMetric()))).into(holder.imageView);
        }
        else if(sharedPrefsManager.getCurrentMeasurementUnit().equals(MeasurementUnitsManager.Unit.feet)){
            if(sketches.get(position).getThumbnailDetailedImperial()!= null)
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(position).getThumbnailDetailedImperial()))).into(holder.imageView);
        }
        else if(sharedPrefsManager.getCurrentMeasurementUnit().equals(MeasurementUnitsManager.Unit.inches)){
            if(sketches.get(position).getThumbnailDetailedInches()!= null)
            Picasso.with(context).load(Uri.fromFile(new File(sketches.get(position).getThumbnailDetailedInches()))).into(holder.imageView);
        }
        // A title stored as the language-neutral no-title marker is shown as the localized
        // no-title text; any other title is shown as stored.
        if(sketches.get(position).getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
            holder.titleView.setText(context.getResources().getString(R.string.new_sketch_no_title));
        } else {
            holder.titleView.setText(sketches.get(position).getTitle());
        }

        holder.dateView.setText(DateUtils.getDateFromMillisCardFormat(sketches.get(position).getCreatedDate()));
        return convertView;

    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, and both share and save-to-gallery are gated on this
     * result.
     */
    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
        Intent intent;
        // Every branch except delete logs its analytics event before acting; delete logs only
        // after the user confirms in the dialog.
        switch (item.getItemId()) {
            case R.id.ic_action_delete: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.string_delete_sketches));
                builder.setPositiveButton(context.getString(R.string.sketch_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // Deletes each checked sketch from the database; when the delete
                            // throws SQLException, that sketch is skipped and its thumbnail file
                            // is kept.
                            for (int i = 0; i < sketches.size(); i++) {
                                if (isChecked(i)) {
                                    try {
                                        SketchDAL.getInstance(context).delete(sketches.get(i));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    // As on the drawing screen, the thumbnail file goes with the sketch.
                                    if (sketches.get(i).getThumbnailBasic() != null) {
                                        new File(sketches.get(i).getThumbnailBasic()).delete();
                                    }
                                }
                            }
                            // The list is rebuilt from the database for this sketchbook rather
                            // than by removing rows one by one, so a sketch whose delete failed
                            // stays visible and row indices again match the stored data.
                            sketches.clear();
                            sketches.addAll(SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId()));
                            // Cleared before finish because finishing calls onDestroyActionMode,
                            // which would otherwise log the exit event on top of the delete event.
                            doneButtonPressed = false;
                            actionMode.finish();
                            notifyDataSetChanged();
                            ((Activity) context).invalidateOptionsMenu();

                            analyticsLogger.logEvent(
                                    new AnalyticsCategory(AnalyticsCategoryType.S, "Delete Selected Sketches"),
                                    new AnalyticsAction("Sketchbook Details Menu", null, "Delete-Click"),
                                    new AnalyticsLabel(null, null, null, null),
                                true);
                            // The listener hears about the deletion last, after the list, the
                            // action mode and the menu are already updated.
                            if (listener != null) listener.onSketchDeleted();

                    }
                });
                // Choosing no only closes the dialog; the selection and the data stay as they
                // were.
                builder.setNegativeButton(context.getString(R.string.sketch_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            }
            case R.id.ic_action_share: {

                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.S, "Share Selected Sketches"),
                        new AnalyticsAction("Sketchbook Details Menu", null, "Share-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                // The choice is stored before the permission check, so
                // proceedWithLastRequestedAction can run the same action after a later grant; when
                // permission is already held, it runs at once.
                lastRequestedAction = LAST_REQUESTED_ACTION.SHARE;
                if (isStoragePermissionGranted()) proceedWithLastRequestedAction();
                else askForStoragePermission();
                break;
            }
            case R.id.ic_action_save_to_lib: {

                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.S, "Save Selected Sketches To Gallery"),
                        new AnalyticsAction("Sketchbook Details Menu", null, "SaveToGallery-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                lastRequestedAction = LAST_REQUESTED_ACTION.SAVE_TO_LIBRARY;
                if (isStoragePermissionGranted()) proceedWithLastRequestedAction();
                else askForStoragePermission();
                break;
            }
            case R.id.ic_action_move: {

                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.S, "Move Selected Sketches"),
                        new AnalyticsAction("Sketchbook Details Menu", null, "Move-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                // Opens sketchbook selection with the current sketchbook id; the result arrives in
                // the activity's onActivityResult, not in this adapter, and the action mode stays
                // open.
                intent = new Intent(context, ChooseSketchbookActivity_.class);
                intent.putExtra("extrasketchbookid", sketchBook.getId());
                ((Activity) context).startActivityForResult(intent, 660);
                break;
            }
            case R.id.ic_action_edit: {

                analyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.S, "Edit Selected Sketch"),
                        new AnalyticsAction("Sketchbook Details Menu", null, "Edit-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                // Title and description come from the first checked sketch, so at least one row
                // must be checked; getSelectedSketches is walked once for each extra.
                intent = new Intent(context, CreateSketchActivity_.class);
                intent.putExtra("extratitle", getSelectedSketches().get(0).getTitle());
                intent.putExtra("extradescription", getSelectedSketches().get(0).getDescription());
                ((Activity) context).startActivityForResult(intent, 433);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The sketch roll is stored under a language-neutral title and shown with the localized
        // default sketchbook name; other sketchbooks show their own title. startActionMode applies
        // the same rule.
        mode.setTitle(sketchBook.getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language)) ? context.getResources().getString(R.string.string_default_sketchbook) : sketchBook.getTitle());
        // While selecting, measurements cover only the checked sketches, and the measurement
        // container is shown only for the sketch roll.
        listener.updateMeasurements(getSelectedSketches());
        listener.updateTextColor(true);
        if(sketchBook.getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language))) listener.showMeasurementContainer();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Still true only when no handler cleared it before the mode closed, so this logs exits
        // the user made.
        if (doneButtonPressed) {

            analyticsLogger.logEvent(
                    new AnalyticsCategory(AnalyticsCategoryType.S, "Exit Multiple Selection"),
                    new AnalyticsAction("Sketchbook Details Menu", null, "Done-Click"),
                    new AnalyticsLabel(null, null, null, null),
                    true);
        }
        super.onDestroyActionMode(mode);
        // Back outside selection, measurements cover every sketch in the list, and for the sketch
        // roll the container is hidden again, undoing onCreateActionMode.
        listener.updateMeasurements(sketches);
        listener.updateTextColor(false);
        if(sketchBook.getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language))) listener.hideMeasurementContainer();
    }

    @Override
    public void onItemSelectedStateChanged() {
        super.onItemSelectedStateChanged();
        // After each check or uncheck, measurements follow the new selection, and invalidate makes
        // the framework call onPrepareActionMode so the menu matches the new count;
        // getActionMode() must be non-null here.
        listener.updateMeasurements(getSelectedSketches());
        getActionMode().invalidate();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // One checked row gets welsafen_multichoice, and two or more get
        // welsafen_multichoice_plural; with none checked the current menu is left as it is.
        // Clearing first stops the items of the other menu from piling up, since this runs on
        // every selection change.
        if (getCheckedItemCount() != 0) {
            if (getCheckedItemCount() == 1) {
                getActionMode().getMenu().clear();
                getActionMode().getMenuInflater().inflate(R.menu.welsafen_multichoice, getActionMode().getMenu());
            } else {
                getActionMode().getMenu().clear();
                getActionMode().getMenuInflater().inflate(R.menu.welsafen_multichoice_plural, getActionMode().getMenu());
            }
        }
        return true;
    }

    public void proceedWithLastRequestedAction(){

        // lastRequestedAction must be set before this is called, because switching on a null enum
        // throws NullPointerException.
        switch (lastRequestedAction){

                // Save-to-gallery passes no sketchbook and closes the action mode, with the flag
                // cleared first so no exit event is logged.
                case SAVE_TO_LIBRARY:
                    new NewShareManager(context).shareSketches(webView, null, getSelectedSketches(), NewShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG, null);
                    doneButtonPressed = false;
                    getActionMode().finish();
                    break;
                case SHARE:
                    // At least one sketch must be selected, since the sketchbook comes from the
                    // first one; the count picks the share type (1 gives single, 3 gives
                    // multiple), and the action mode stays open.
                    List<Sketch> sketchesToShare = getSelectedSketches();
                    SketchBook relatedSketchBook = sketchesToShare.get(0).getSketchBook();
                    new NewShareManager(context).shareSketches(webView, relatedSketchBook, sketchesToShare, sketchesToShare.size() == 1 ? NewShareManager.SHARE_TYPE.SHARE_SINGLE_SKETCH : NewShareManager.SHARE_TYPE.SHARE_MULTIPLES_SKETCHES, null);
                    doneButtonPressed = false;
                    break;
            }
    }

    /**
     * Host callbacks: a measurement refresh with the sketches to cover, a text colour toggle on
     * entering and leaving selection, showing and hiding of the container for the sketch roll, and
     * a notice after deletion.
     */
    public interface OnMultiChoiceListener {
        void onSketchDeleted();

        void updateTextColor(boolean enable);

        void updateMeasurements(List<Sketch> sketches);

        void showMeasurementContainer();

        void hideMeasurementContainer();
    }

    private static class ItemViewHolder {
        CheckableImageView imageView;
        TextView titleView;
        TextView dateView;
    }

    /**
     * Public setter for the flag that onDestroyActionMode reads to decide whether to log the exit.
     */
    public void setDoneButtonPressed(boolean doneButtonPressed) {
        this.doneButtonPressed = doneButtonPressed;
    }

    @Override
    public void startActionMode() {
        super.startActionMode();
        // The title follows the same sketch-roll rule as onCreateActionMode.
        getActionMode().setTitle(sketchBook.getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language)) ? context.getResources().getString(R.string.string_default_sketchbook) : sketchBook.getTitle());
    }

    /**
     * Called when share or save-to-gallery is tapped without storage permission.
     */
    public interface OnPermissionRequestListener{
        void requestStoragePermission();
    }

}
