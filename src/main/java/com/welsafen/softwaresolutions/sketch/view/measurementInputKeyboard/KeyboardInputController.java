/*
 * Turns taps on a numeric keypad and moves of a fraction seek bar into a length, written both to
 * on-screen text views and to a shared KeyboardModel, in one of four input modes. Each key press
 * goes through onClick or onTouch into pressDigit, backspace or appendDot, which edit the visible
 * text or the pending fields and then push them to the model. Feet_inches and inches_only keep
 * their inch digits and seek-bar fraction in fields here, while metric and feet_feet re-parse
 * their text views on every change. setCurrentInputType switches the listener set and the key
 * labels to match the mode, and the owning keyboard view is called back for first key, done, dot,
 * LDM and empty-text events.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsafen.softwaresolutions.ridgidsketch.R;

/**
 * Listens to its own keypad buttons, seek bar and touch events at once; which listener a digit
 * button uses depends on the current mode.
 */
public class KeyboardInputController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * True until the first digit or fraction move after construction or setFirstKey(true), so
     * onFirstKey fires once per entry.
     */
    private boolean firstKey = true;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button dotButton;
    private ImageButton backspaceButton;
    private ImageButton doneButton;
    private ImageButton ldmButton;
    private SeekBar fractionSeekBar;
    private KeyboardModel model;
    /**
     * Whole inches chosen in feet_inches mode, 0 to 11; a key press replaces it rather than
     * appending to it.
     */
    private int pendingInches = 0;
    /**
     * Inches typed in inches_only mode, built up one decimal digit at a time.
     */
    private int inchesOnlyValue = 0;
    /**
     * Seek-bar fraction as numerator over denominator; a numerator of 0 means no fraction and the
     * denominator is then not read.
     */
    private int numerator = 0;
    private int denominator = 0;
    private Typeface typeface;
    private TextView feetTextView;
    private TextView inchesTextView;
    private TextView metricTextView;
    private TextView inchesOnlyTextView;
    private MeasurementInputKeyboardView keyboardView;
    private InputType inputType;
    /**
     * Button drawn as held down in feet_inches mode; starts as button1 so setPressed never runs on
     * null.
     */
    private Button selectedButton;

    /**
     * The typeface must be loaded before initViews, which applies it to the digit keys.
     */
    public KeyboardInputController(Context context, TextView metricTextView, TextView feetTextView, TextView inchesTextView, TextView inchesOnlyTextView, MeasurementInputKeyboardView keyboardView, KeyboardModel model, InputType inputType) {
        this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
        this.feetTextView = feetTextView;
        this.inchesTextView = inchesTextView;
        this.metricTextView = metricTextView;
        this.inchesOnlyTextView = inchesOnlyTextView;
        this.keyboardView = keyboardView;
        this.model = model;
        this.inputType = inputType;

        // Always binds click listeners, whatever inputType is; only setCurrentInputType switches
        // digits to touch listeners.
        initViews();
    }

    /**
     * Removes the last unit of input for the current mode, then asks the keyboard view to check
     * for empty text.
     */
    private void backspace() {
        switch (inputType) {
            case metric:
                String metric = metricTextView.getText().toString();
                if (!metric.isEmpty()) {
                    metricTextView.setText(metric.substring(0, metric.length() - 1));
                    applyMetricFromText();
                }
                break;
            case inches_only:
                // A fraction is cleared before any inch digit; which display string is used
                // depends on whether whole inches are still zero.
                if (numerator != 0 && inchesOnlyValue != 0) {
                    numerator = 0;
                    model.setNumerator(0);
                    inchesOnlyTextView.setText(model.getInchesOnlyStringWithFraction());
                    // The listener is detached so setProgress(0) does not call back into
                    // onProgressChanged and re-run pressDigit.
                    fractionSeekBar.setOnSeekBarChangeListener(null);
                    fractionSeekBar.setProgress(0);
                    fractionSeekBar.setOnSeekBarChangeListener(KeyboardInputController.this);
                } else if (numerator != 0 && inchesOnlyValue == 0) {
                    numerator = 0;
                    model.setNumerator(0);
                    inchesOnlyTextView.setText(model.getInchesOnlyStringWithFractionWithFirstValues());
                    fractionSeekBar.setOnSeekBarChangeListener(null);
                    fractionSeekBar.setProgress(0);
                    fractionSeekBar.setOnSeekBarChangeListener(KeyboardInputController.this);
                } else if (inchesOnlyValue > 9) {
                    inchesOnlyValue /= 10;
                    model.setInchesOnly(inchesOnlyValue);
                    inchesOnlyTextView.setText(model.getInchesOnlyStringWithFraction());
                    clearButtonSelection();
                } else if (inchesOnlyValue != 0) {
                    inchesOnlyValue = 0;
                    model.setInchesOnly(inchesOnlyValue);
                    inchesOnlyTextView.setText(model.getInchesOnlyStringWithFraction());
                    clearButtonSelection();
                }
                break;
            case feet_inches:
                // Order of removal is fraction first, then the inch key, so two presses take 5 3/8
                // to 5 to nothing.
                if (numerator != 0 && pendingInches != 0) {
                    numerator = 0;
                    model.setNumerator(0);
                    inchesTextView.setText(model.getInchStringWithFraction());
                    fractionSeekBar.setOnSeekBarChangeListener(null);
                    fractionSeekBar.setProgress(0);
                    fractionSeekBar.setOnSeekBarChangeListener(KeyboardInputController.this);
                } else if (numerator == 0 && pendingInches != 0) {
                    pendingInches = 0;
                    model.setInches(0);
                    inchesTextView.setText(model.getInchStringWithFraction());
                    clearButtonSelection();
                } else if (numerator == 0 && pendingInches == 0) {
                    keyboardView.onSwitchingBackspace();
                } else if (numerator != 0 && pendingInches == 0) {
                    numerator = 0;
                    model.setNumerator(0);
                    inchesTextView.setText(model.getInchStringWithFractionWithFirstValues());
                    fractionSeekBar.setOnSeekBarChangeListener(null);
                    fractionSeekBar.setProgress(0);
                    fractionSeekBar.setOnSeekBarChangeListener(KeyboardInputController.this);
                }
                break;
            // Trims the last character and re-parses; the empty-field case becomes 0 feet in
            // updateFeetFromText.
            case feet_feet:
                String feets = feetTextView.getText().toString();
                if (!feets.isEmpty()) {
                    feetTextView.setText(feets.substring(0, feets.length() - 1));
                }
                updateFeetFromText();
        }

        // Runs after every mode's branch, including when nothing was removed.
        keyboardView.onEmptyTextCheck();
    }

    private void done() {
        keyboardView.onDone();
    }

    /**
     * Metric gets at most one decimal point; the inch modes ignore the key and feet_feet hands it
     * to the keyboard view.
     */
    private void appendDot() {
        switch (inputType) {
            case metric:
                String metric = metricTextView.getText().toString();
                if (!metric.contains(".")) {
                    metricTextView.append(".");
                }
                break;
            case inches_only:
                break;
            case feet_inches:
                break;
            case feet_feet:
                keyboardView.onDot();
        }
    }

    /**
     * Calls onFirstKey only once until the flag is set again through setFirstKey.
     */
    private void notifyFirstKey() {
        if (firstKey) {
            keyboardView.onFirstKey();
            firstKey = false;
        }
    }

    /**
     * Only metric input is limited; every other mode always returns true.
     */
    private boolean canAddMetricDigit() {
        switch (inputType) {
            case inches_only:
                return true;
            case feet_inches:
                return true;
            case feet_feet:
                return true;
            case metric:
                String t = metricTextView.getText().toString();
                if (t.contains(".")) {
                    int i = t.indexOf(".");
                    // Allows up to three decimals: for "1.23" length 4 minus index 1 is 3, so a
                    // digit is added, but for "1.234" it is 4, so it is refused.
                    if (t.length() - i > 3) {
                        return false;
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Applies one key to the current mode; feet_inches also receives 10 and 11 from the relabelled
     * 0 and dot keys.
     */
    private void pressDigit(int digit) {
        notifyFirstKey();
        switch (inputType) {
            case feet_feet:
                feetTextView.append(String.valueOf(digit));
                updateFeetFromText();
                break;
            case inches_only:
                // Shifts the typed value one decimal place, e.g. 12 then 3 gives 123; there is no
                // upper limit here.
                inchesOnlyValue = inchesOnlyValue * 10 + digit;
                // Clearing the numerator first means the model keeps a fraction only when this
                // controller still holds one, which applyInchesOnly then writes back.
                model.setNumerator(0);
                applyInchesOnly();
                inchesOnlyTextView.setText(model.getInchesOnlyStringWithFraction());
                break;
            case feet_inches:
                // Replaces the inch value rather than appending, since each key already stands for
                // 0 to 11 inches.
                pendingInches = digit;
                model.setNumerator(0);
                applyFeetInches();
                inchesTextView.setText(model.getInchStringWithFraction());
                break;
            case metric:
                if (canAddMetricDigit()) {
                    metricTextView.append(String.valueOf(digit));
                    applyMetricFromText();
                }
                break;
        }
    }

    private void handleLdm() {
        keyboardView.onLDMButton();
    }

    /**
     * Looks up every key inside the keyboard view, so the layout must hold all these ids or the
     * casts and calls fail.
     */
    private void initViews() {
        button0 = (Button) keyboardView.findViewById(R.id.btn_0);
        button1 = (Button) keyboardView.findViewById(R.id.btn_1);
        button2 = (Button) keyboardView.findViewById(R.id.btn_2);
        button3 = (Button) keyboardView.findViewById(R.id.btn_3);
        button4 = (Button) keyboardView.findViewById(R.id.btn_4);
        button5 = (Button) keyboardView.findViewById(R.id.btn_5);
        button6 = (Button) keyboardView.findViewById(R.id.btn_6);
        button7 = (Button) keyboardView.findViewById(R.id.btn_7);
        button8 = (Button) keyboardView.findViewById(R.id.btn_8);
        button9 = (Button) keyboardView.findViewById(R.id.btn_9);
        backspaceButton = (ImageButton) keyboardView.findViewById(R.id.btn_backspace);
        doneButton = (ImageButton) keyboardView.findViewById(R.id.btn_done);
        dotButton = (Button) keyboardView.findViewById(R.id.btn_dot);
        ldmButton = (ImageButton) keyboardView.findViewById(R.id.btn_ldm);
        fractionSeekBar = (SeekBar) keyboardView.findViewById(R.id.skb_fractions);

        backspaceButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        ldmButton.setOnClickListener(this);
        fractionSeekBar.setOnSeekBarChangeListener(this);

        // Default held-down key, so the first setPressed(false) in onTouch has a target.
        selectedButton = button1;

        bindClickListeners();

        button1.setTypeface(typeface);
        button2.setTypeface(typeface);
        button3.setTypeface(typeface);
        button4.setTypeface(typeface);
        button5.setTypeface(typeface);
        button6.setTypeface(typeface);
        button7.setTypeface(typeface);
        button8.setTypeface(typeface);
        button9.setTypeface(typeface);
        button0.setTypeface(typeface);
        dotButton.setTypeface(typeface);
    }

    /**
     * Clears touch listeners before adding click listeners, so a digit never fires through both
     * paths.
     */
    private void bindClickListeners() {
        button0.setOnTouchListener(null);
        button1.setOnTouchListener(null);
        button2.setOnTouchListener(null);
        button3.setOnTouchListener(null);
        button4.setOnTouchListener(null);
        button5.setOnTouchListener(null);
        button6.setOnTouchListener(null);
        button7.setOnTouchListener(null);
        button8.setOnTouchListener(null);
        button9.setOnTouchListener(null);
        button0.setOnTouchListener(null);
        dotButton.setOnTouchListener(null);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        dotButton.setOnClickListener(this);
    }

    /**
     * Opposite of bindClickListeners: touch listeners let feet_inches keys keep a held-down look
     * set by onTouch.
     */
    private void bindTouchListeners() {
        button0.setOnClickListener(null);
        button1.setOnClickListener(null);
        button2.setOnClickListener(null);
        button3.setOnClickListener(null);
        button4.setOnClickListener(null);
        button5.setOnClickListener(null);
        button6.setOnClickListener(null);
        button7.setOnClickListener(null);
        button8.setOnClickListener(null);
        button9.setOnClickListener(null);
        button0.setOnClickListener(null);
        dotButton.setOnClickListener(null);

        button0.setOnTouchListener(this);
        button1.setOnTouchListener(this);
        button2.setOnTouchListener(this);
        button3.setOnTouchListener(this);
        button4.setOnTouchListener(this);
        button5.setOnTouchListener(this);
        button6.setOnTouchListener(this);
        button7.setOnTouchListener(this);
        button8.setOnTouchListener(this);
        button9.setOnTouchListener(this);
        button0.setOnTouchListener(this);
        dotButton.setOnTouchListener(this);
    }

    /**
     * Feet_inches turns the 0 and dot keys into 10 and 11 inch keys; inches_only hides the dot but
     * keeps its space.
     */
    private void updateButtonLabels(InputType t) {
        switch (t) {
            case feet_inches:
                button0.setText("10");
                dotButton.setText("11");
                dotButton.setVisibility(View.VISIBLE);
                break;
            case inches_only:
                button0.setText("0");
                dotButton.setVisibility(View.INVISIBLE);
                break;
            case metric:
            case feet_feet:
                button0.setText("0");
                dotButton.setText(".");
                dotButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Re-applies the current fraction to inches_only without adding a digit, as onProgressChanged
     * needs.
     */
    private void updateInchesOnlyFraction() {
        model.setNumerator(0);
        applyInchesOnly();
        inchesOnlyTextView.setText(model.getInchesOnlyStringWithFraction());
    }

    /**
     * Parses as a double and truncates to whole feet, so "12.7" would be stored as 12.
     */
    private void updateFeetFromText() {
        // An empty field counts as 0 feet because parsing "" throws.
        model.setFeet(feetTextView.getText().toString().isEmpty() ? 0 : (int) Double.parseDouble(feetTextView.getText().toString()));
    }

    /**
     * Writes only non-zero values, so a zero inch or fraction has to be cleared on the model by
     * the caller.
     */
    private void applyFeetInches() {
        if (pendingInches != 0) {
            model.setInches(pendingInches);
        }
        if (numerator != 0) {
            model.setNumerator(numerator);
            model.setDenominator(denominator);
        }
    }

    /**
     * Same rule as applyFeetInches: zero values are not written, so callers reset the model before
     * calling.
     */
    private void applyInchesOnly() {
        if (inchesOnlyValue != 0) {
            model.setInchesOnly(inchesOnlyValue);
        }
        if (numerator != 0) {
            model.setNumerator(numerator);
            model.setDenominator(denominator);
        }
    }

    /**
     * Re-parses the whole metric text on every change instead of keeping a running number.
     */
    private void applyMetricFromText() {
        if (!metricTextView.getText().toString().isEmpty()) {
            String val = metricTextView.getText().toString();
            if (!val.contains(".")) {
                // Text without a dot is parsed directly as a float.
                model.setMetric(Float.valueOf(val));
            } else if (val.indexOf(".") + 1 == val.length() && val.length() == 1) {
                model.setMetric(0);
            } else {
                model.setMetric(Float.valueOf(val));
            }
        } else {
            model.setMetric(0);
        }
    }

    /**
     * Only changes the LDM icon; no connection state is kept here.
     */
    public void activateLDMButton() {
        ldmButton.setImageResource(R.drawable.measure_ldm_connected);
    }

    /**
     * Un-presses whichever key onTouch last held down.
     */
    public void clearButtonSelection() {
        selectedButton.setPressed(false);
    }

    public void deactivateLDMButton() {
        ldmButton.setImageResource(R.drawable.measure_ldm_disconnected);
    }

    public InputType getCurrentInputType() {
        return inputType;
    }

    /**
     * Handles every key while click listeners are bound, plus backspace, done and LDM, which
     * always use clicks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // In feet_inches the 0 key stands for 10 inches, matching its relabelled text.
            case R.id.btn_0:
                if (inputType == InputType.feet_inches) {
                    pressDigit(10);
                } else {
                    pressDigit(0);
                }
                break;
            case R.id.btn_1:
                pressDigit(1);
                break;
            case R.id.btn_2:
                pressDigit(2);
                break;
            case R.id.btn_3:
                pressDigit(3);
                break;
            case R.id.btn_4:
                pressDigit(4);
                break;
            case R.id.btn_5:
                pressDigit(5);
                break;
            case R.id.btn_6:
                pressDigit(6);
                break;
            case R.id.btn_7:
                pressDigit(7);
                break;
            case R.id.btn_8:
                pressDigit(8);
                break;
            case R.id.btn_9:
                pressDigit(9);
                break;
            case R.id.btn_backspace:
                backspace();
                break;
            case R.id.btn_done:
                done();
                break;
            // In feet_inches the dot key stands for 11 inches instead of a decimal point.
            case R.id.btn_dot:
                if (inputType == InputType.feet_inches) {
                    pressDigit(11);
                } else {
                    appendDot();
                }
                break;
            case R.id.btn_ldm:
                handleLdm();
                break;
        }
    }

    // Seek bar steps map to fractions of an inch in sixteenths, reduced.
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for programmatic and user changes alike; in metric and feet_feet the fraction is
        // stored but not applied.
        switch (progress) {
            case 0:
                numerator = 0;
                denominator = 0;
                // Re-pressing the current inch value pushes the new fraction through
                // applyFeetInches, and also counts as a first key.
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 1:
                numerator = 1;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 2:
                numerator = 1;
                denominator = 8;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 3:
                numerator = 3;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 4:
                numerator = 1;
                denominator = 4;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 5:
                numerator = 5;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 6:
                numerator = 3;
                denominator = 8;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 7:
                numerator = 7;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 8:
                numerator = 1;
                denominator = 2;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 9:
                numerator = 9;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 10:
                numerator = 5;
                denominator = 8;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 11:
                numerator = 11;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 12:
                numerator = 3;
                denominator = 4;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 13:
                numerator = 13;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 14:
                numerator = 7;
                denominator = 8;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            case 15:
                numerator = 15;
                denominator = 16;
                if (inputType.equals(InputType.feet_inches)) {
                    pressDigit(pendingInches);
                }
                else if (inputType.equals(InputType.inches_only)) {
                    updateInchesOnlyFraction();
                }
                break;
            // Step 16 is pushed back to 15, which re-enters this method and sets 15/16.
            case 16:
                seekBar.setProgress(15);
                break;
        }
    }

    /**
     * Nothing happens at the start or end of a drag; each step is handled in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returning true consumes the event so the button's own handling does not undo the
     * setPressed(true) done here; returning false lets the button handle it normally.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btn_0:
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button0;
                    selectedButton.setPressed(true);
                    pressDigit(10);
                } else {
                    pressDigit(0);
                    // Outside feet_inches the event goes on to the button, so its normal press
                    // highlight still works.
                    return false;
                }
                break;
            case R.id.btn_1:
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button1;
                    selectedButton.setPressed(true);
                    pressDigit(1);
                    break;
                } else {
                    // Action 1 is MotionEvent.ACTION_UP, so outside feet_inches key 1 adds its
                    // digit only when the finger lifts.
                    if (motionEvent.getAction() == 1) {
                        pressDigit(1);
                    }
                }
                break;
            case R.id.btn_2:
                // Runs for each touch event delivered, not only the first; in feet_inches this is
                // harmless because the same inch value is just set again.
                pressDigit(2);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button2;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_3:
                pressDigit(3);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button3;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_4:
                pressDigit(4);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button4;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_5:
                pressDigit(5);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button5;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_6:
                pressDigit(6);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button6;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_7:
                pressDigit(7);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button7;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_8:
                pressDigit(8);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button8;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_9:
                pressDigit(9);
                if (inputType == InputType.feet_inches) {
                    selectedButton.setPressed(false);
                    selectedButton = button9;
                    selectedButton.setPressed(true);
                } else {
                    return false;
                }
                break;
            case R.id.btn_dot:
                if (inputType == InputType.feet_inches) {
                    pressDigit(11);
                    selectedButton.setPressed(false);
                    selectedButton = dotButton;
                    selectedButton.setPressed(true);
                 } else {
                    appendDot();
                }
                break;
        }
        // Feet_inches keys, the dot key in any mode and key 1 outside feet_inches end here and
        // consume the event.
        return true;
    }

    /**
     * Moves the bar to 0 without running onProgressChanged, so neither the model nor the first-key
     * flag changes.
     */
    public void resetSeekBar() {
        fractionSeekBar.setOnSeekBarChangeListener(null);
        fractionSeekBar.setProgress(0);
        fractionSeekBar.setOnSeekBarChangeListener(KeyboardInputController.this);
    }

    /**
     * Clears only the inch key and fraction; inchesOnlyValue and denominator keep their values,
     * and the denominator is ignored while the numerator is 0.
     */
    public void resetTemporaryModel() {
        pendingInches = 0;
        numerator = 0;
    }

    /**
     * Must be called to enter feet_inches properly, since only this method swaps digit keys to
     * touch listeners and relabels them.
     */
    public void setCurrentInputType(InputType t) {
        inputType = t;
        switch (inputType) {
            case metric:
                bindClickListeners();
                break;
            case inches_only:
                bindClickListeners();
                break;
            case feet_feet:
                bindClickListeners();
                break;
            case feet_inches:
                bindTouchListeners();
                break;
        }
        updateButtonLabels(inputType);
    }

    /**
     * Setting true makes the next key or fraction move call onFirstKey again.
     */
    public void setFirstKey(boolean firstKey) {
        this.firstKey = firstKey;
    }

    /**
     * The four entry modes that select the branch in each key handler.
     */
    public enum InputType {
        metric, feet_feet, feet_inches, inches_only
    }
}
