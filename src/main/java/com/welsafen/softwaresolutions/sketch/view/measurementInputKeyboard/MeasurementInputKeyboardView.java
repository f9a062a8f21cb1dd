package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

/**
 * The type Measurement input keyboard view.
 */
public class MeasurementInputKeyboardView extends RelativeLayout {

    /**
     * The type constants for the keyboard.
     */
    public enum Type {
        /**
         * Used for determining if the keyboard is used for line measurement.
         */
        LINE_MEASUREMENT,
        /**
         * Used for determining if the keyboard is used for room height.
         */
        ROOM_HEIGHT
    }

    /**
     * The Metric input group.
     */
    private MetricInputGroup metricGroup;
    /**
     * The Feet input group.
     */
    private FeetInputGroup feetGroup;
    /**
     * The Inches input group.
     */
    private InchesInputGroup inchesGroup;
    /**
     * The Unit switch.
     */
    private ViewGroup unitSwitch;
    /**
     * The Measurement label.
     */
    private TextView measurementLabel;
    /**
     * The Keyboard animator.
     */
    private KeyboardAnimator keyboardAnimator;
    /**
     * The Keyboard model.
     */
    private KeyboardModel keyboardModel;
    /**
     * The current type of input.
     */
    private KeyboardInputController.InputType inputType;
    /**
     * The Screen width.
     */
    public int mScreenWidth;
    /**
     * The Screen height.
     */
    public int mScreenHeight;
    /**
     * The type of keyboard.
     */
    private Type keyboardType;

    /**
     * Switch for checking if the user started a measurement.
     */
    private boolean inputOngoing = false;

    /**
     * Switch for determining if keyboard is currently on the screen.
     */
    private boolean keyboardUp = false;
    /**
     * Switch for checking if the keyboard was started at least once.
     */
    private boolean wasInitiated = false;

    /**
     * The Listener.
     */
    private KeyboardListener listener;
    /**
     * The Input controller.
     */
    private KeyboardInputController inputController;
    /**
     * The Value text.
     */
    private TextView valueText;

    /**
     * Instantiates a new Measurement input keyboard view.
     *
     * @param context the context
     */
    public MeasurementInputKeyboardView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Instantiates a new Measurement input keyboard view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MeasurementInputKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Instantiates a new Measurement input keyboard view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public MeasurementInputKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Instantiates a new Measurement input keyboard view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     * @param defStyleRes  the def style res
     */
    public MeasurementInputKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Resets the numerator and the fractions seek bar.
     */
    private void resetInput() {
        keyboardModel.setNumerator(0);
        inputController.resetSeekBar();
    }

    /**
     * Updates measurementLabel, clears the input groups and sets their hints.
     */
    private void updateLabels() {
        // Any keyboardType other than LINE_MEASUREMENT, including null before the first newCall,
        // shows the room-height label.
        measurementLabel.setText((keyboardType == Type.LINE_MEASUREMENT) ? getContext().getResources().getString(R.string.length) : getContext().getResources().getString(R.string.room_height));
        metricGroup.clear();
        feetGroup.clear();
        inchesGroup.clear();
        // Each group is cleared first; a hint with the current value is shown only when the
        // measurement is above zero, and zero or negative leaves the hint blank.
        switch (inputType) {
            case metric:
                metricGroup.metricUnitView.setSelected(true);
                if (keyboardModel.getMeasurement() > 0) {
                    metricGroup.metricUnitView.setHint(keyboardModel.getMetricMeasurement());
                } else {
                    metricGroup.metricUnitView.setHint("");
                }
                break;
            // Both feet sub-types start with the feet field selected, not the inches field.
            case feet_feet:
            case feet_inches:
                feetGroup.highLevelUnitView.setSelected(true);
                feetGroup.lowLevelUnitView.setSelected(false);
                if (keyboardModel.getMeasurement() > 0) {
                    feetGroup.highLevelUnitView.setHint(String.valueOf(keyboardModel.getFeet()));
                    feetGroup.lowLevelUnitView.setHint(keyboardModel.getInchStringWithFraction());
                } else {
                    feetGroup.highLevelUnitView.setHint("");
                    feetGroup.lowLevelUnitView.setHint("");
                }
                break;
            case inches_only:
                inchesGroup.inchValueView.setSelected(true);
                if (keyboardModel.getMeasurement() > 0) {
                    inchesGroup.inchValueView.setHint(keyboardModel.getFirstInchesOnlyMeasurement());
                } else {
                    inchesGroup.inchValueView.setHint("");
                }
                break;
        }
    }

    /**
     * Resets the keyboards state.
     */
    private void resetState() {
        // Puts the keyboard back on the feet field with fractions hidden, whatever inputType is;
        // the next key is treated as a first key.
        inputController.setFirstKey(true);
        inputController.resetTemporaryModel();
        keyboardModel.reset();
        feetGroup.highLevelUnitView.setSelected(false);
        feetGroup.lowLevelUnitView.setSelected(false);
        inputController.setCurrentInputType(KeyboardInputController.InputType.feet_feet);
        keyboardAnimator.hideInchFractions(true);
    }

    /**
     * Updates selection for current input type.
     */
    private void updateGroupSelection() {
        // Exactly one group is visible for a given inputType; both feet sub-types share the feet
        // group.
        metricGroup.setVisible(KeyboardInputController.InputType.metric.equals(inputType));
        feetGroup.setVisible(KeyboardInputController.InputType.feet_feet.equals(inputType) || KeyboardInputController.InputType.feet_inches.equals(inputType));
        inchesGroup.setVisible(KeyboardInputController.InputType.inches_only.equals(inputType));
        switch (inputType) {
            case metric:
                selectInputType(KeyboardInputController.InputType.metric);
                break;
            case feet_feet:
            // feet_inches is selected as feet_feet here, so every opened call starts on the feet
            // field.
            case feet_inches:
                selectInputType(KeyboardInputController.InputType.feet_feet);
                break;
            case inches_only:
                selectInputType(KeyboardInputController.InputType.inches_only);
                break;
        }
    }

    /**
     * Initializes the views and listeners.
     */
    private void initViews() {
        // The layout must be inflated before anything below, because every findViewById call here
        // and in the group constructors looks up views from it.
        inflate(getContext(), R.layout.keyboard_measurement_input, this);
        // The starting input type comes from the saved unit; a later newCall or
        // setInitialInputType replaces it.
        inputType = getInputTypeForMeasurementUnit(new SharedPrefsManager(getContext()).getCurrentMeasurementUnit());
        measurementLabel = findViewById(R.id.txt_measurement_label);
        unitSwitch = findViewById(R.id.switch_feet_inches);
        // The group constructors bind their views by id, so they can only run after the inflate
        // above.
        metricGroup = new MetricInputGroup();
        feetGroup = new FeetInputGroup();
        inchesGroup = new InchesInputGroup();
        keyboardModel = new KeyboardModel(getContext());
        keyboardAnimator = new KeyboardAnimator(getContext(), this);
        // inputController is not created here; it is only assigned in newCall and
        // initiateKeyboardInputController, so methods that use it must run after one of those.
        unitSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMeasurementUnitChangeRequest();
            }
        });
        feetGroup.highLevelUnitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInputType(KeyboardInputController.InputType.feet_feet);
            }
        });
        feetGroup.lowLevelUnitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInputType(KeyboardInputController.InputType.feet_inches);
            }
        });
    }

    /**
     * Gets current measurement unit.
     *
     * @return the current measurement unit
     */
    private MeasurementUnitsManager.Unit getCurrentMeasurementUnit(){
        // A null inputType throws here, as switching on a null enum does in Java.
        switch (inputType){
            case metric:
                return MeasurementUnitsManager.Unit.meters;
            case feet_inches:
            case feet_feet:
                return MeasurementUnitsManager.Unit.feet;
            case inches_only:
                return MeasurementUnitsManager.Unit.inches;
        }
        // Reached only for an InputType constant not listed above.
        return MeasurementUnitsManager.Unit.meters;
    }

    /**
     * Gets input type for measurement unit.
     *
     * @param unit the unit
     * @return the input type for measurement unit
     */
    public static KeyboardInputController.InputType getInputTypeForMeasurementUnit(MeasurementUnitsManager.Unit unit){
        // Feet maps to feet_feet, so feet input always starts on the feet field; a null unit
        // throws.
        switch (unit){
            case meters:
                return KeyboardInputController.InputType.metric;
            case feet:
                return KeyboardInputController.InputType.feet_feet;
            case inches:
                return KeyboardInputController.InputType.inches_only;
        }
        // Reached only for a Unit constant not listed above.
        return KeyboardInputController.InputType.metric;
    }

    /**
     * Send final measurement depending on keyboard type.
     */
    private void submitMeasurement() {
        // Stays 0 if inputType matches no case, and the check below then sends nothing.
        float measurement = 0;
        switch (inputType) {
            case metric:
                measurement = keyboardModel.getMetric();
                break;
            case feet_feet:
            case feet_inches:
                measurement = keyboardModel.toDecimalValue();
                break;
            case inches_only:
                measurement = keyboardModel.inchesOnlyToDecimalValue();
                break;
        }
        // Only a positive value reaches the listener; zero or negative input is dropped without a
        // callback.
        if (measurement > 0) {
            // ROOM_HEIGHT goes to the height callback; any other keyboardType, including null,
            // goes to the line callback.
            if (keyboardType == Type.ROOM_HEIGHT && listener != null) {
                listener.onHeightMeasurementSubmitted(measurement);
            } else if (listener != null)
                listener.onLineMeasurementSubmitted(measurement);
        }
    }

    /**
     * Change the visibility of views depending on chosen keyboard type.
     *
     * @param type the type
     */
    private void selectInputType(KeyboardInputController.InputType type) {
        // Inch fractions are shown only for the two inch-entry fields (feet_inches and
        // inches_only) and hidden for metric and feet_feet.
        switch (type) {
            case metric:
                metricGroup.metricUnitView.setSelected(true);
                feetGroup.highLevelUnitView.setSelected(false);
                feetGroup.lowLevelUnitView.setSelected(false);
                keyboardAnimator.hideInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.metric);
                break;

            case feet_feet:
                metricGroup.metricUnitView.setSelected(false);
                feetGroup.highLevelUnitView.setSelected(true);
                feetGroup.lowLevelUnitView.setSelected(false);
                keyboardAnimator.hideInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.feet_feet);
                break;
            case feet_inches:
                metricGroup.metricUnitView.setSelected(false);
                feetGroup.highLevelUnitView.setSelected(false);
                feetGroup.lowLevelUnitView.setSelected(true);
                keyboardAnimator.showInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.feet_inches);
                break;
            case inches_only:
                metricGroup.metricUnitView.setSelected(false);
                inchesGroup.inchValueView.setSelected(true);
                keyboardAnimator.showInchFractions(true);
                inputController.setCurrentInputType(KeyboardInputController.InputType.inches_only);
                break;
        }
        // Every branch ends with any highlighted key button cleared.
        inputController.clearButtonSelection();
    }

    /**
     * Setting the text of the view that this keyboard is currently modifying +old value.
     */
    private void updateValueText() {
        // The target view is written only when the value is above zero and a view was given;
        // otherwise it keeps its previous text.
        switch (inputType) {
            case metric:
                if (keyboardModel.getMetric() > 0) {
                    if (valueText != null) {
                        MeasurementLabel measurementLabel = MeasurementLabel.Builder.with(keyboardModel.getMetric(), getCurrentMeasurementUnit()).setWithExtraDecimals(true).build();
                        valueText.setText(measurementLabel.getSpannedString());
                    }
                }
                break;
            case feet_feet:
            case feet_inches:
                if (keyboardModel.toDecimalValue() > 0) {
                    if (valueText != null) {
                        valueText.setText(keyboardModel.getCompleteFeetMeasurement());
                    }
                }
                break;
            case inches_only:
                if (keyboardModel.toDecimalValue() > 0) {
                    if (valueText != null) {
                        valueText.setText(keyboardModel.getCompleteInchesOnlyMeasurement());
                    }
                }
                break;
        }
    }

    /**
     * Changing the input type of the keyboard.
     *
     * @param inputType the input type
     * @param value     the value
     */
    public void changeKeyboardInputType(KeyboardInputController.InputType inputType, float value) {
        this.inputType = inputType;
        // The model is reset first so the new unit is built only from value; init is passed true
        // so the value is kept.
        keyboardModel.reset();
        keyboardModel.setMeasurement(value);
        keyboardModel.init(this.inputType, true);
        updateGroupSelection();
        updateLabels();
    }

    /**
     * Closes the keyboard depending on if the user initiated the measurement. If 'skipMeasurement` is true,
     * it will close without sending the measurement.
     *
     * @param skipMeasurement if the user didn't start measurement.
     */
    public void endCall(boolean skipMeasurement) {
        // Submitting must come before resetState and resetInput below, because they reset
        // keyboardModel, which submitMeasurement reads.
        if (!skipMeasurement){
            submitMeasurement();
        }
        if (listener != null) {
            listener.onKeyboardVisibilityChanged(false);
        }
        inputOngoing = false;
        // Only hiding and resetting are guarded; if the keyboard is already down, a repeat call
        // still submits and notifies the listener.
        if (keyboardUp) {
            keyboardAnimator.hide();
            inputController.clearButtonSelection();
            // The target view is updated from the model before it is reset, for the same reason as
            // the submit above.
            updateValueText();
            resetState();
            resetInput();
            keyboardUp = false;
        }
    }

    /**
     * Initialize the keyboard input controller for the keyboard.
     */
    public void initiateKeyboardInputController() {
        inputController = new KeyboardInputController(getContext(), metricGroup.metricUnitView, feetGroup.highLevelUnitView, feetGroup.lowLevelUnitView, inchesGroup.inchValueView, this, keyboardModel, inputType);
    }

    /**
     * Is input ongoing boolean.
     *
     * @return the boolean - returns true if user started a measurement.
     */
    public boolean isInputOngoing() {
        return inputOngoing;
    }

    /**
     * Is keyboard up boolean.
     *
     * @return the boolean - returns if the keyboard is currently visible.
     */
    public boolean isKeyboardUp() {
        return keyboardUp;
    }

    /**
     * Is was initiated boolean.
     *
     * @return the boolean - returns if the keyboard was launched at least once.
     */
    public boolean isWasInitiated() {
        return wasInitiated;
    }

    /**
     * LDM connected notification received.
     */
    public void ldmConnected() {
        if (inputController != null) {
            inputController.activateLDMButton();
        }
    }

    /**
     * LDM disconnected notification received.
     */
    public void ldmDisconnected() {
        if (inputController != null) {
            inputController.deactivateLDMButton();
        }
    }

    /**
     * Initialize the keyboard after user starts an interaction with some view field (meant for measurement)
     * For speed check KeyboardModel.init.
     *
     * @param valueText    the value text
     * @param value        the value
     * @param inputType    the input type
     * @param keyboardType the keyboard type
     * @param firstTouch   whether the value is kept for a line measurement
     * @param listener     the listener
     */
    public void newCall(TextView valueText, float value, KeyboardInputController.InputType inputType, Type keyboardType, boolean firstTouch, KeyboardListener listener) {
        // Set on every call and never cleared, so isWasInitiated stays true after the first open.
        wasInitiated = true;
        this.listener = listener;
        this.inputType = inputType;
        // A new controller is built on every call, bound to this call's inputType.
        inputController = new KeyboardInputController(getContext(), metricGroup.metricUnitView, feetGroup.highLevelUnitView, feetGroup.lowLevelUnitView, inchesGroup.inchValueView, this, keyboardModel, this.inputType);
        switch (inputType) {
            case metric:
                // The unit switch is only shown for the imperial input types.
                unitSwitch.setVisibility(GONE);
                break;
            case feet_feet:
            case feet_inches:
            case inches_only:
                unitSwitch.setVisibility(VISIBLE);
                break;
        }

        this.keyboardType = keyboardType;
        this.valueText = valueText;

        if (listener != null) {
            listener.onKeyboardVisibilityChanged(true);
        }

        inputOngoing = true;
        // Animates only when the keyboard is down, so a newCall while it is open just reloads the
        // value.
        if (!keyboardUp) {
            keyboardAnimator.show();
        }
        keyboardUp = true;
        keyboardModel.reset();
        keyboardModel.setMeasurement(value);
        // keepValue is false only for a line measurement that is not a first touch. For example,
        // LINE_MEASUREMENT with firstTouch false gives false, while ROOM_HEIGHT always gives true.
        boolean keepValue = !(keyboardType == Type.LINE_MEASUREMENT && !firstTouch);
        keyboardModel.init(this.inputType, keepValue);
        updateGroupSelection();
        updateLabels();
    }

    /**
     * DONE button listener.
     */
    public void onDone() {
        if (listener != null) {
            listener.onDoneButtonClicked();
        }

        // When the current field is empty the keyboard closes without submitting.
        endCall(shouldCloseKeyboardForced());
    }

    /**
     * Auto-select proper input type when user starts typing the dot.
     */
    public void onDot() {
        // Typing a dot moves entry from the feet field to the inch field.
        selectInputType(KeyboardInputController.InputType.feet_inches);
    }

    /**
     * Checks if text views are empty for current input type. If yes assign hints.
     */
    public void onEmptyTextCheck() {
        // When the current field's value is zero, its text is blanked, the starting value is shown
        // as a hint, and the next key is treated as a first key again.
        switch (inputType) {
            case metric:
                if (keyboardModel.getMetric() == 0) {
                    metricGroup.metricUnitView.setText("");
                    metricGroup.metricUnitView.setHint(keyboardModel.getFirstMetricMeasurement());
                    inputController.setFirstKey(true);
                }
                break;
            case feet_feet:
            case feet_inches:
                // Feet input counts as empty only when feet, inches and the fraction numerator are
                // all zero.
                if (keyboardModel.getInches() == 0 && keyboardModel.getFeet() == 0 && keyboardModel.getNumerator() == 0) {
                    feetGroup.highLevelUnitView.setText("");
                    feetGroup.lowLevelUnitView.setText("");
                    feetGroup.highLevelUnitView.setHint(String.valueOf(keyboardModel.getFirstFeetValue()));
                    feetGroup.lowLevelUnitView.setHint(keyboardModel.getInchStringWithFractionWithFirstValues());
                    inputController.setFirstKey(true);
                }
                break;
            case inches_only:
                if (keyboardModel.getInchesOnly() == 0) {
                    inchesGroup.inchValueView.setText("");
                    inchesGroup.inchValueView.setHint(keyboardModel.getFirstInchesOnlyMeasurement());
                    inputController.setFirstKey(true);
                }
                break;
        }
    }

    /**
     * Clearing all views.
     */
    public void onFirstKey() {
        // The model is cleared on the first key, so typing replaces the shown hint instead of
        // adding to it.
        keyboardModel.reset();
        switch (inputType) {
            case metric:
                metricGroup.metricUnitView.setHint("");
                break;
            case feet_feet:
            case feet_inches:
                feetGroup.highLevelUnitView.setHint("");
                feetGroup.lowLevelUnitView.setHint("");
                break;
            case inches_only:
                inchesGroup.inchValueView.setHint("");
                break;
        }
    }

    /**
     * LDM button has been clicked.
     */
    public void onLDMButton() {
        if (listener != null) {
            listener.onLDMCalled();
        }
    }

    /**
     * LDM measurement finished and has been called with new measurement, the keyboard
     * should immediately close and send measurement.
     *
     * @param measurement the measurement
     */
    public void onLDMMeasuring(float measurement) {
        // Loads the measured value with keepValue true, and endCall(false) then always tries to
        // submit it; only a positive value reaches the listener.
        keyboardModel.reset();
        this.keyboardModel.setMeasurement(measurement);
        keyboardModel.init(this.inputType, true);
        endCall(false);
    }

    /**
     * Switches back to feet input and hides the inch fractions.
     */
    public void onSwitchingBackspace() {
        keyboardAnimator.hideInchFractions(true);
        inputController.setCurrentInputType(KeyboardInputController.InputType.feet_feet);
        inputController.clearButtonSelection();
        feetGroup.highLevelUnitView.setSelected(true);
        feetGroup.lowLevelUnitView.setSelected(false);
    }

    /**
     * Setting the initial keyboard type before the first touch.
     *
     * @param type type.
     */
    public void setInitialInputType(KeyboardInputController.InputType type) {
        // Only the field is set; views update on the next newCall or changeKeyboardInputType.
        inputType = type;
    }

    /**
     * Method for setting the screen width available to the keyboard
     *
     * @param screenWidth the screen width
     */
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    /**
     * Setting the usable screen height.
     *
     * @param screenHeight the screen height
     */
    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * Checks whether the keyboard should close without submitting, based on chosen input type.
     *
     * @return the boolean - true if the input for the current type is empty.
     */
    public boolean shouldCloseKeyboardForced() {
        switch (inputType) {
            case metric:
                // Counts as empty when the field has no text or the model reports no input for
                // this type.
                return metricGroup.metricUnitView.getText().toString().isEmpty() || keyboardModel.isKeyboardEmpty(inputType);
            case feet_feet:
            case feet_inches:
                // Feet input counts as empty only when both the feet and inch fields have no text,
                // or when the model reports it empty.
                return ((feetGroup.highLevelUnitView.getText().toString().isEmpty() && feetGroup.lowLevelUnitView.getText().toString().isEmpty()) || keyboardModel.isKeyboardEmpty(inputType));
            case inches_only:
                return inchesGroup.inchValueView.getText().toString().isEmpty() || keyboardModel.isKeyboardEmpty(inputType);
        }
        // Reached only for an InputType constant not listed above; a null inputType throws at the
        // switch.
        return false;
    }

    // region INNER CLASSES

    /**
     * The interface Keyboard listener.
     */
    public interface KeyboardListener {
        /**
         * Done button clicked.
         */
        void onDoneButtonClicked();

        /**
         * Measurement submitted.
         *
         * @param measurement the measurement
         */
        void onLineMeasurementSubmitted(float measurement);

        /**
         * Height measurement submitted.
         *
         * @param measurement the measurement
         */
        void onHeightMeasurementSubmitted(float measurement);

        /**
         * On ldm called.
         */
        void onLDMCalled();

        /**
         * On measurement unit change request.
         */
        void onMeasurementUnitChangeRequest();

        /**
         * On keyboard visibility changed.
         *
         * @param visible the visible
         */
        void onKeyboardVisibilityChanged(boolean visible);
    }

    /**
     * Class representing an Add Measure Input group.
     */
    private abstract class BaseInputGroup {

        /**
         * The Container.
         */
        public ViewGroup container;

        /**
         * Sets visible.
         *
         * @param visible the visible
         */
        public void setVisible(boolean visible) {
            // GONE rather than INVISIBLE, so hidden groups take no layout space.
            container.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Class representing an Inches only measure input group.
     */
    private class InchesInputGroup extends BaseInputGroup {

        /**
         * The Inch value view.
         */
        public TextView inchValueView;

        /**
         * Instantiates a new Inches input group.
         */
        public InchesInputGroup() {
            super();
            bindViews();
        }

        /**
         * Clear.
         */
        public void clear() {
            inchValueView.setText("");
        }

        /**
         * Binds related views by id.
         */
        public void bindViews() {
            // The null check makes repeated binds keep the views found the first time.
            if (container == null) {
                container = findViewById(R.id.inches_only_input_container);
                inchValueView = findViewById(R.id.txt_inch_value);
            }
        }
    }

    /**
     * Class representing an Feet input group.
     */
    private class FeetInputGroup extends BaseInputGroup {

        /**
         * The High level unit view.
         */
        public TextView highLevelUnitView;
        /**
         * The Low level unit view.
         */
        public TextView lowLevelUnitView;

        /**
         * Instantiates a new Feet input group.
         */
        public FeetInputGroup() {
            super();
            bindViews();
        }

        /**
         * Clear.
         */
        public void clear() {
            highLevelUnitView.setText("");
            lowLevelUnitView.setText("");
        }

        /**
         * Binds related views by id.
         */
        public void bindViews() {
            if (container == null) {
                container = findViewById(R.id.feet_input_container);
                highLevelUnitView = findViewById(R.id.txt_high_level_unit);
                lowLevelUnitView = findViewById(R.id.txt_low_level_unit);
            }
            // Runs on every bind, not only the first, so each bind resets the selection to the
            // feet field.
            highLevelUnitView.setSelected(true);
            lowLevelUnitView.setSelected(false);
        }
    }

    /**
     * Class representing an Metric input group.
     */
    private class MetricInputGroup extends BaseInputGroup {

        /**
         * The Metric unit view.
         */
        public TextView metricUnitView;

        /**
         * Instantiates a new Metric input group.
         */
        public MetricInputGroup() {
            super();
            bindViews();
        }

        /**
         * Clear.
         */
        public void clear() {
            metricUnitView.setText("");
        }

        /**
         * Binds views for the group by id.
         */
        public void bindViews() {
            if (container == null) {
                container = findViewById(R.id.metric_input_container);
                metricUnitView = findViewById(R.id.txt_metric_unit);
            }
        }
    }
}
