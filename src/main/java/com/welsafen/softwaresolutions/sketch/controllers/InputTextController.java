/*
 * Edits the title or the description of the selected line in an input panel. newCall loads the
 * current value into the edit box and shows the panel in place of the default view, and every edit
 * is written straight back to the line. endCall copies the final text into the calling TextView
 * and hides the panel. inputType, set by newCall, decides which field each step reads and writes,
 * and callTextView is also set there, so endCall needs an earlier newCall.
 */
package com.welsafen.softwaresolutions.sketch.controllers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

public class InputTextController implements TextView.OnEditorActionListener, TextWatcher {

    private SketchViewModel viewModel;
    private View keyboardView;
    private View defaultView;
    /**
     * keyboardVisible is what isKeyboardUp reports; keyboardPending means newCall has asked for
     * the panel and keyboardUp has not yet shown it.
     */
    private boolean keyboardVisible = false;
    private boolean keyboardPending = false;

    private EditText inputEditText;
    private TextView hintTextView;
    private TextView callTextView;
    private InputMethodManager inputMethodManager;
    private MeasurementInputKeyboardView.KeyboardListener keyboardListener;

    private Type inputType;

    public InputTextController(Context context, View keyboardView,
                               View defaultView, SketchViewModel sketchViewModel, MeasurementInputKeyboardView.KeyboardListener listener) {
        this.keyboardView = keyboardView;
        this.defaultView = defaultView;
        this.viewModel = sketchViewModel;

        hintTextView = (TextView) this.keyboardView.findViewById(R.id.txt_input_text);
        inputEditText = (EditText) this.keyboardView.findViewById(R.id.edt_input_text);
        inputEditText.setOnEditorActionListener(this);
        inputEditText.addTextChangedListener(this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.keyboardListener = listener;
    }

    /**
     * Acts only while the panel is visible, so repeated calls notify the listener once. The flag
     * and the listener change at once, and the swap back to the default view runs 200 ms later on
     * defaultView's queue.
     */
    private void hideKeyboardView() {
        if (keyboardVisible) {
            keyboardVisible = false;

            defaultView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultView.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.INVISIBLE);
                }
            }, 200);

            keyboardListener.onKeyboardVisibilityChanged(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A description edit assumes a line is selected, while a title edit is skipped when none
        // is. Any other inputType, null included, writes the title.
        if (inputType == Type.description) {
            viewModel.getSelectedLine().setDescription(editable.toString());
        } else {
            if (viewModel.getSelectedLine() != null)
                viewModel.getSelectedLine().setTitle(editable.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Resets the box to the stored value of the current field; it stays empty when no line is
     * selected or no type has been set.
     */
    public void clearText() {
        String title = "";
        if (inputType == Type.title) {
            if (viewModel.getSelectedLine() != null) {
                title = viewModel.getSelectedLine().getTitle();
            }
        } else if (inputType == Type.description) {
            if (viewModel.getSelectedLine() != null) {
                title = viewModel.getSelectedLine().getDescription();
            }
        }

        // The watcher is removed so the empty text from setText("") is not written to the line;
        // append then leaves the cursor at the end.
        inputEditText.removeTextChangedListener(this);
        inputEditText.setText("");
        inputEditText.append(title);
        inputEditText.addTextChangedListener(this);
    }

    public void endCall() {
        if (inputType == Type.description) {
            callTextView.setText(viewModel.getSelectedLine().getDescription());
        } else if (inputType == Type.title) {
            callTextView.setText(viewModel.getSelectedLine().getTitle());
        }

        // The soft keyboard is hidden first, and then the panel is swapped out.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
        hideKeyboardView();
    }

    public boolean isKeyboardUp() {
        return keyboardVisible;
    }

    /**
     * Does nothing unless newCall set keyboardPending, so the panel is shown at most once per
     * newCall; defaultView becomes GONE and so gives up its layout space.
     */
    public void keyboardUp() {
        if (keyboardPending) {
            keyboardVisible = true;
            keyboardPending = false;
            keyboardView.setVisibility(View.VISIBLE);
            defaultView.setVisibility(View.GONE);
            keyboardListener.onKeyboardVisibilityChanged(true);
        }
    }

    public void newCall(TextView textView, Type type) {
        keyboardVisible = true;
        inputType = type;
        callTextView = textView;
        // inputType has already changed, so if the watcher stayed attached the clearing would
        // write an empty string into the field just chosen.
        inputEditText.removeTextChangedListener(this);
        inputEditText.setText("");
        inputEditText.addTextChangedListener(this);
        // type must not be null, since a switch on a null enum throws.
        switch (inputType) {
            case description:
                hintTextView.setText(R.string.wall_hint_description);
                inputEditText.append(viewModel.getSelectedLine().getDescription());
                break;
            case title:
                hintTextView.setText(R.string.wall_notes);
                inputEditText.append(viewModel.getSelectedLine().getTitle());
                break;
        }

        // The pending flag is set just before keyboardUp, so the panel is shown during this call.
        keyboardPending = true;
        keyboardView.requestFocus();
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);

        keyboardUp();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the Done action ends editing; returning false lets the editor's default handling of
        // the action still run.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            endCall();
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public enum Type {description, title}
}
