/*
 * Binds a list of SketchBook entities to RecyclerView cards, each showing a title, a thumbnail
 * grid of the book's sketches loaded from SketchDAL, and perimeter, wall-area and floor-area
 * labels in the user's current unit. The entry whose title equals the sketch roll resource string
 * is drawn differently: it appears under the default sketchbook name, with only a sketch count and
 * no overflow menu. Tapping a card opens the details screen. The overflow menu opens
 * CreateSketchActivity_ or CreateSketchBookActivity_, or starts a delete or a share, and logs an
 * analytics event before each of these. A delete is confirmed in a dialog and then handed to
 * OnSketchBookCardListener. A share stores the chosen position in mSelectedPosition, then either
 * shares at once through NewShareManager or asks the host for storage permission through
 * OnPermissionRequestListener.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.StringUtils;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchBookActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity_;
import com.welsafen.softwaresolutions.sketch.view.customViews.WelsafenCardGridView;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class SketchbooksAdapter extends RecyclerView.Adapter<SketchbooksAdapter.ViewHolder> {

	/**
	 * The component inject call in the constructor sets these fields before any bind or click can
	 * read them.
	 */
	@Inject AnalyticsLogger mAnalyticsLogger;
	@Inject MeasurementUnitsManager mMeasurementUnitsManager;
	@Inject SharedPrefsManager mSharedPrefsManager;

	private Context mContext;

	/**
	 * Position of the sketchbook picked for sharing. The share menu item writes it, and
	 * proceedWithShare reads it, possibly later, once the host has obtained storage permission.
	 */
	private int mSelectedPosition;
	private List<SketchBook> mSketchBooks;
	/**
	 * Reassigned on every bind, so it refers only to the grid adapter of the card bound most
	 * recently.
	 */
	private CardGridAdapter mCardGridAdapter;
	private OnSketchBookCardListener mOnSketchBookCardListener;
	private WebView mWebView;
	private OnPermissionRequestListener mPermissionRequestListener;


	/**
	 * The list is kept by reference, not copied, so the cards show whatever the caller's list
	 * holds when it notifies the adapter. The WebView is only passed on to NewShareManager when
	 * sharing.
	 */
	public SketchbooksAdapter(Context context, List<SketchBook> sketchBooksList, OnSketchBookCardListener onSketchBookCardListener,
			WebView webview, OnPermissionRequestListener onPermissionRequestListener) {

		// Injection runs first so the analytics, units and preference fields are set before
		// RecyclerView can call onBindViewHolder.
		WelsafenSketchApplication.component().inject(this);
		mContext = context;
		mSketchBooks = sketchBooksList;
		mOnSketchBookCardListener = onSketchBookCardListener;
		mWebView = webview;
		mPermissionRequestListener = onPermissionRequestListener;

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, giving zero cards, so onBindViewHolder is not called.
		return (null != mSketchBooks ? mSketchBooks.size() : 0);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		// The click looks up the sketchbook from the holder's adapter position at tap time, not
		// from the position bound here.
		holder.cardView.setOnClickListener(v -> openSketchbookDetails(holder, v));

		// Restores views that an earlier bind hid for the sketch roll card. RecyclerView reuses
		// holders, so without this a regular sketchbook bound into a recycled sketch roll holder
		// would lose its measurements and overflow button. Checking one label is enough because
		// the sketch roll branch hides all of them together.
		if (holder.measurementLabel1.getVisibility() == View.GONE) {
			holder.measurementContainer.setVisibility(View.VISIBLE);
			holder.measurementLabel1.setVisibility(View.VISIBLE);
			holder.measurementLabel2.setVisibility(View.VISIBLE);
			holder.measurementLabel3.setVisibility(View.VISIBLE);
			holder.wallLengthText.setVisibility(View.VISIBLE);
			holder.roomAreaText.setVisibility(View.VISIBLE);
			holder.wallAreaText.setVisibility(View.VISIBLE);
			holder.overflowMenuButton.setVisibility(View.VISIBLE);
		}

		// The sketch roll's stored title is a marker string, and the default sketchbook name is
		// displayed in its place.
		if (mSketchBooks.get(position).getTitle().equals(mContext.getResources().getString(R.string.sketch_roll_universal_language))) {
			holder.titleText.setText(mContext.getResources().getString(R.string.string_default_sketchbook));
		} else {
			holder.titleText.setText(mSketchBooks.get(position).getTitle());
		}

		// A new listener is made on each bind with the holder's position at this moment, and every
		// menu action later indexes mSketchBooks with that stored value.
		holder.overflowMenuButton.setOnClickListener(new SketchBookCardClickListener(holder.getPosition(), mContext));

//		Fill the grid with this sketchbook's sketches
		mCardGridAdapter = new CardGridAdapter(mContext, SketchDAL.getInstance(mContext).getBySketchBookId(mSketchBooks.get(position).getId()));
		// Queries SketchDAL for this book's sketches on every bind, so the thumbnails come from
		// the store, while the count text below uses SketchBook.getSketches().
		holder.cardGridView.setAdapter(mCardGridAdapter);

		// The pattern gives a two-digit day and an abbreviated month with no year, and month names
		// follow the device's default locale.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("dd MMM");

		// The grid only displays thumbnails. Turning off its focus, clicks and enabled state stops
		// it from taking input of its own on the card.
		holder.cardGridView.setFocusableInTouchMode(false);
		holder.cardGridView.setClickable(false);
		holder.cardGridView.setFocusable(false);
		holder.cardGridView.setEnabled(false);

		// The sketch roll shows only its sketch count. Hiding the overflow button means it cannot
		// be edited, deleted or shared from this card. Its date and regular count text are cleared
		// here.
		if (mSketchBooks.get(position).getTitle().equals(mContext.getString(R.string.sketch_roll_universal_language))) {
			holder.measurementContainer.setVisibility(View.GONE);
			holder.measurementLabel1.setVisibility(View.GONE);
			holder.measurementLabel2.setVisibility(View.GONE);
			holder.measurementLabel3.setVisibility(View.GONE);
			holder.wallLengthText.setVisibility(View.GONE);
			holder.roomAreaText.setVisibility(View.GONE);
			holder.wallAreaText.setVisibility(View.GONE);
			holder.overflowMenuButton.setVisibility(View.GONE);
			holder.dateCreatedText.setText("");
			holder.numberOfSketchesText.setText("");
			holder.sketchRollNumberOfSketchesText.setVisibility(View.VISIBLE);
			holder.sketchRollNumberOfSketchesText.setText(StringUtils.generateNumberOfSketchesString(mContext, mSketchBooks.get(position).getSketches().size()));
		} else {
			// The perimeter is labelled in the current unit without conversion and rounded to
			// whole units by setNoDecimals.
			MeasurementLabel wallLengthLabel = MeasurementLabel.Builder.with(GeometryTools.sketchBookPerimeter(mSketchBooks.get(position), mContext, mMeasurementUnitsManager),
					mSharedPrefsManager.getCurrentMeasurementUnit()).setNoDecimals(true).build();
			holder.wallLengthText.setText(wallLengthLabel.getSpannedString());
			float totalLateralArea = GeometryTools.sketchBookLateralArea(mSketchBooks.get(position), mContext, mMeasurementUnitsManager);
			// When the unit is inches, the area goes through getSquareFeetFromSquareInch before
			// labelling. For any other unit, the value from GeometryTools is used as returned, and
			// the room area below follows the same rule.
			totalLateralArea = mSharedPrefsManager.getCurrentMeasurementUnit() == MeasurementUnitsManager.Unit.inches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(totalLateralArea) : totalLateralArea;
			MeasurementLabel lateralAreaLabel = MeasurementLabel.Builder.with(totalLateralArea,
					mSharedPrefsManager.getCurrentMeasurementUnit()).setWithSquareUnit(true).setNoDecimals(true).build();
			holder.wallAreaText.setText(lateralAreaLabel.getSpannedString());
			float roomArea = GeometryTools.sketchBookArea(mSketchBooks.get(position), mContext, mMeasurementUnitsManager);
			roomArea = mSharedPrefsManager.getCurrentMeasurementUnit() == MeasurementUnitsManager.Unit.inches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(roomArea) : roomArea;
			MeasurementLabel roomAreaLabel = MeasurementLabel.Builder.with(roomArea,
					mSharedPrefsManager.getCurrentMeasurementUnit()).setNoDecimals(true).setWithSquareUnit(true).build();
			holder.roomAreaText.setText(roomAreaLabel.getSpannedString());
			// The Date constructor takes getDateCreated as epoch milliseconds.
			holder.dateCreatedText.setText(mDateFormat.format(new Date(mSketchBooks.get(position).getDateCreated())));
			holder.numberOfSketchesText.setText(StringUtils.generateNumberOfSketchesString(mContext, mSketchBooks.get(position).getSketches().size()));
			// INVISIBLE rather than GONE hides the sketch roll count on regular books but keeps
			// its space in the layout.
			holder.sketchRollNumberOfSketchesText.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public SketchbooksAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because RecyclerView adds the view itself. The parent is still
		// passed so the card's layout params are resolved against it.
		View view  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sketchbook_card, viewGroup, false);
		// The root is made non-clickable; taps are handled by the inner CardView listener set in
		// onBindViewHolder.
		view.setClickable(false);
		return new SketchbooksAdapter.ViewHolder(view);
	}

	/**
	 * Caches each view lookup once per inflated card so binding does not repeat findViewById.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		CardView cardView;
		TextView titleText;
		ImageButton overflowMenuButton;
		WelsafenCardGridView cardGridView;
		RelativeLayout measurementContainer;
		TextView measurementLabel1;
		TextView measurementLabel2;
		TextView measurementLabel3;
		TextView wallLengthText;
		TextView wallAreaText;
		TextView roomAreaText;
		TextView dateCreatedText;
		TextView numberOfSketchesText;
		TextView sketchRollNumberOfSketchesText;

		public ViewHolder(View view) {

			super(view);
			cardView = view.findViewById(R.id.card_view);
			titleText = view.findViewById(R.id.txt_card_inner_content_title);
			overflowMenuButton = view.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button);
			cardGridView = view.findViewById(R.id.welsafen_card_header_inner_content_gridview);
			measurementContainer = view.findViewById(R.id.rl_measurement_container);
			measurementLabel1 = view.findViewById(R.id.card_label1);
			measurementLabel2 = view.findViewById(R.id.card_label2);
			measurementLabel3 = view.findViewById(R.id.card_label3);
			wallLengthText = view.findViewById(R.id.welsafen_card_inner_content_wall_length);
			wallAreaText = view.findViewById(R.id.welsafen_card_inner_content_wall_area);
			roomAreaText = view.findViewById(R.id.welsafen_card_inner_content_room_area);
			dateCreatedText = view.findViewById(R.id.welsafen_card_inner_content_date_created);
			numberOfSketchesText = view.findViewById(R.id.welsafen_card_inner_content_number_of_sketches);
			sketchRollNumberOfSketchesText = view.findViewById(R.id.txt_number_of_sketches_sketchroll);
		}
	}

	/**
	 * Called only after the user confirms a deletion, with the sketchbook id and the position
	 * stored in the card listener. The adapter does not change its own list here.
	 */
	public interface OnSketchBookCardListener {
		void onDeleteSketchbook(int sketchbookId,int position);
	}

	/**
	 * Called when share is chosen without storage permission. The listener may be null, and then
	 * no request is made.
	 */
	public interface OnPermissionRequestListener{
		void requestStoragePermission();
	}

	/**
	 * One instance per bound card serves as both the overflow button's click handler and the popup
	 * menu's item handler, so the same stored position drives both.
	 */
	public class SketchBookCardClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

		private int position;
		private Context context;

		public SketchBookCardClickListener(int position, Context context) {
			this.position = position;
			this.context = context;
		}

		@Override
		public void onClick(View v) {

			// Checks the view id so the handler acts only for the overflow button.
			if (v.getId() == R.id.welsafen_card_inner_content_overflow_menu_button) {
				PopupMenu popupMenu = new PopupMenu(context, v);
				MenuInflater inflater = popupMenu.getMenuInflater();
				inflater.inflate(R.menu.card_overflow, popupMenu.getMenu());

				// The share item is removed when the book has no sketches, so sharing is never
				// offered for an empty book.
				if(mSketchBooks.get(position).getSketches().isEmpty())
					popupMenu.getMenu().removeItem(R.id.card_overflow_share);

				popupMenu.setOnMenuItemClickListener(this);
				popupMenu.show();
			}
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {

			Intent intent;

			// Each case logs an analytics event before acting, and item ids not matched here do
			// nothing.
			switch (item.getItemId()) {

				case R.id.action_new_sketchbook:

					mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketch"), new AnalyticsAction("Sketchbooks List Item Menu", null, "NewSketch-Click"), new AnalyticsLabel(null, null, null, null), true);

					intent = new Intent(context, CreateSketchActivity_.class);
					// Passes the SketchBook as a Serializable extra under the key extrasketchbook;
					// the edit case below uses the same key.
					intent.putExtra("extrasketchbook", (Serializable) mSketchBooks.get(position));
					context.startActivity(intent);

					break;

				case R.id.card_overflow_delete:

					mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Sketchbook"), new AnalyticsAction("Sketchbooks List Item Menu", null, "Delete-Click"), new AnalyticsLabel(null, null, null, null), true);


					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// The message is the delete string, then the title in quotes, then the
					// lowercased sketchbook string and a question mark.
					builder.setMessage(context.getString(R.string.string_delete) + " \"" + mSketchBooks.get(position).getTitle() + "\" " +  context.getString(R.string.string_sketchbook).toLowerCase() + "?");
					builder.setPositiveButton(context.getString(R.string.sketch_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reads the id from the list at confirm time, using the position
							// stored when the card was bound.
							mOnSketchBookCardListener.onDeleteSketchbook(mSketchBooks.get(position).getId(),position);
						}
					});

					// The negative button only dismisses the dialog.
					builder.setNegativeButton(context.getString(R.string.sketch_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {

						}
					});
					builder.create().show();
					break;

				case R.id.card_overflow_edit:

					mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Edit Sketchbook"), new AnalyticsAction("Sketchbooks List Item Menu", null, "Edit-Click"), new AnalyticsLabel(null, null, null, null), true);

					intent = new Intent(context, CreateSketchBookActivity_.class);
					intent.putExtra("extrasketchbook", (Serializable) mSketchBooks.get(position));
					context.startActivity(intent);

					break;

				case R.id.card_overflow_share:

					mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Share Sketchbook"), new AnalyticsAction("Sketchbooks List Item Menu", null, "Share-Click"), new AnalyticsLabel(null, null, null, null), true);

					// Saved before the permission check so proceedWithShare finds the same book
					// whether it runs now or after the permission request.
					mSelectedPosition = position;

					if(isStoragePermissionGranted())
						proceedWithShare();
					else
						askForStoragePermission();
					break;

			}

			return false;
		}
	}

	/**
	 * Logs the tap, then opens the details screen with the book's id under the mId extra.
	 */
	private void openSketchbookDetails(ViewHolder holder, View v){

		mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Open Sketchbook"), new AnalyticsAction("Sketchbooks List Item", null, "SketchbookItem-Click"), new AnalyticsLabel(null, null, null, null), true);

		Intent intent = new Intent(mContext, SketchBookDetailsActivity_.class);
		intent.putExtra("mId", mSketchBooks.get(holder.getAdapterPosition()).getId());
		mContext.startActivity(intent);

	}

	/**
	 * It is public and reads mSelectedPosition, so it can also be called after a permission grant.
	 * It shares every sketch of that book as a multiple-sketch share, passing the constructor's
	 * WebView and null as the last argument.
	 */
	public void proceedWithShare(){
		SketchBook mSketchBook = mSketchBooks.get(mSelectedPosition);
		NewShareManager newShareManager = new NewShareManager(mContext);
		newShareManager.shareSketches(mWebView, mSketchBook, mSketchBook.getSketches(), NewShareManager.SHARE_TYPE.SHARE_MULTIPLES_SKETCHES,null);
	}

	/**
	 * Checks only WRITE_EXTERNAL_STORAGE against the adapter's context.
	 */
	public boolean isStoragePermissionGranted() {
		return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)	== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Does nothing when no permission listener was supplied, so in that case the share is dropped
	 * without notice.
	 */
	private void askForStoragePermission(){
		if(mPermissionRequestListener!=null)
			mPermissionRequestListener.requestStoragePermission();
	}

}
