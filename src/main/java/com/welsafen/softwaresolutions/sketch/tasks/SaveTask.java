/*
 * Saves the main view model off the UI thread while an untitled progress dialog that cannot be
 * cancelled is shown. It then closes the hosting activity with RESULT_OK and an extra that tells
 * the caller to end. The activity is held weakly, and the UI-thread callbacks skip their work once
 * the activity has been destroyed.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Window;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.sketch.viewmodel.IMainViewModel;

import java.lang.ref.WeakReference;

public class SaveTask extends AsyncTask<Void, Void, Void> {
	//reference to the activity, using weak reference here to prevent memory leaks
	private WeakReference<Activity> activityRef;
	protected ProgressDialog mSpinner;
	private IMainViewModel viewModel;

	public SaveTask(Activity activity, IMainViewModel viewModel) {
		this.viewModel = viewModel;

		activityRef = new WeakReference<>(activity);
		mSpinner = new ProgressDialog(activity);
		// The title feature is removed at construction, before the dialog can be shown. The
		// message is set only while the activity reference is still live.
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (activityRef.get() != null)
			mSpinner.setMessage(activityRef.get().getString(R.string.sketch_save_waiting));
		mSpinner.setCancelable(false);
	}


	@Override
	protected Void doInBackground(Void... params) {
		// Runs on the worker thread. An unchecked exception from save is not caught here and
		// leaves doInBackground.
		viewModel.save();
		return null;
	}

	@Override
	protected void onCancelled() {
		// Cancellation only defers to AsyncTask. onPostExecute then never runs, so the dialog is
		// not dismissed and the activity is not finished.
		super.onCancelled();
	}

	@Override
	protected void onCancelled(Void aVoid) {
		super.onCancelled(aVoid);
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		//don't execute if the associated activity has been killed
		if (activityRef.get() == null || activityRef.get().isDestroyed()) return;
		// Reached only while the activity is live. The dialog is dismissed before the activity
		// finishes.
		if (mSpinner != null && mSpinner.isShowing())
			mSpinner.dismiss();
		Intent resultIntent = new Intent();
		// The caller receives RESULT_OK with EXTRA_SHOULD_END set to true, and then this activity
		// finishes.
		resultIntent.putExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, true);
		activityRef.get().setResult(Activity.RESULT_OK, resultIntent);
		activityRef.get().finish();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		//don't execute if the associated activity has been killed
		if (activityRef.get() != null && activityRef.get().isDestroyed()) return;
		// Shown only if not already visible. Dismissal happens in onPostExecute.
		if (mSpinner != null && !mSpinner.isShowing())
			mSpinner.show();
	}
}
