package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;

/**
 * Editor of one photo-overlay note, shown in a dialog over the activity. Closing the dialog in
 * any way keeps the edited text on the note and reports onDismissed; the delete button reports
 * onDelete instead and leaves the note's text as it was.
 */
public class OverlayNoteView extends FrameLayout {

    public interface Listener {
        void onDismissed(SketchNote note);

        void onDelete(SketchNote note);
    }

    private final SketchNote note;
    private final Listener listener;
    private final EditText noteText;
    private boolean deleted;

    public OverlayNoteView(Activity activity, SketchNote note, Listener listener) {
        super(activity);
        this.note = note;
        this.listener = listener;
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, 0);
        noteText = new EditText(activity);
        noteText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        noteText.setHint(R.string.wall_notes);
        if (note.getText() != null) {
            noteText.append(note.getText());
        }
        addView(noteText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        new AlertDialog.Builder(getContext())
                .setView(this)
                .setPositiveButton(R.string.txt_ok, null)
                .setNegativeButton(R.string.string_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleted = true;
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Buttons, back and outside taps all end here, once.
                        if (deleted) {
                            listener.onDelete(note);
                        } else {
                            note.setText(noteText.getText().toString());
                            listener.onDismissed(note);
                        }
                    }
                })
                .show();
    }
}
