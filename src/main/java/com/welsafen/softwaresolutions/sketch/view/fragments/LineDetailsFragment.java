package com.welsafen.softwaresolutions.sketch.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.controllers.InputTextController;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.adapters.ResultsPageAdapter;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import javax.inject.Inject;

public class LineDetailsFragment extends Fragment {

    TextView lengthView;
    TextView nameView;
    TextView lateralAreaView;

    /**
     * May be larger than the line count; update() wraps it with modulo.
     */
    int index;

    SketchViewModel sketchViewModel;


    ResultsPageAdapter.OnInputRequestListener inputRequestListener;

    @Inject
    MeasurementUnitsManager mMeasurementUnitsManager;
    @Inject
    SharedPrefsManager mSharedPrefsManager;

    /**
     * Injection runs in the constructor, so both managers are set before any lifecycle callback.
     */
    public LineDetailsFragment() {
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * The three values are kept only as fields. An instance made with the bare constructor has a
     * null view model, and update() then removes that fragment.
     */
    public static LineDetailsFragment newInstance(SketchViewModel sketchViewModel, int index, ResultsPageAdapter.OnInputRequestListener inputRequestListener) {
        LineDetailsFragment lineDetailsFragment = new LineDetailsFragment();
        lineDetailsFragment.sketchViewModel = sketchViewModel;
        lineDetailsFragment.index = index;
        lineDetailsFragment.inputRequestListener = inputRequestListener;


        return lineDetailsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.result_item, container, false);

        lengthView = (TextView) rootView.findViewById(R.id.edt_length);
        lengthView.setOnClickListener(v -> inputRequestListener.onOpenInputRequest((TextView) v, MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));

        lateralAreaView = (TextView) rootView.findViewById(R.id.txt_lateral_area);

        nameView = (TextView) rootView.findViewById(R.id.edt_name);
        nameView.setOnClickListener(v -> inputRequestListener.onOpenInputRequest((TextView) v, InputTextController.Type.title));

        // Fills the views at once, so the item shows data as soon as it is inflated.
        update();
        return rootView;
    }

    public void update() {
        // Before the fragment is attached there is no fragment manager or resources to use, so
        // update() does nothing.
        if (isAdded()) {
            if (sketchViewModel == null) {
                getFragmentManager().beginTransaction()
                        .remove(LineDetailsFragment.this)
                        .commit();
                return;
            }

            // Returns early on an empty shape, which also stops the modulo below from dividing by
            // zero, and while the sketch is in full-size mode.
            if (sketchViewModel.getSketch().getShape().getLines().size() <= 0 || sketchViewModel.isFullSize()) {
                return;
            }

            SketchLine line = sketchViewModel.getSketch().getShape().getLines().get(index % sketchViewModel.getSketch().getShape().getLines().size());

            if (line.getTitle().equals("")) {
                nameView.setHint(R.string.wall_notes);
            } else {
                nameView.setHint(line.getTitle());
            }

            float length = line.getMeasurement();

            // A negative measurement means the line was not measured; use its drawn length
            if (line.getMeasurement() < 0) {
                length = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), mMeasurementUnitsManager);
            }

            // Wall area is length times shape height; for example 12 by 8 gives 96. When the
            // sketch unit is inches, the square inches are converted to square feet before
            // labelling.
            float lateralArea = length * sketchViewModel.getSketch().getShape().getHeight();
            if (sketchViewModel.getSketch().getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches))) {
                lateralArea = MeasurementUnitsManager.getSquareFeetFromSquareInch(lateralArea);
            }

            // Measured lines get extra decimals and drawn-length estimates do not. The display
            // unit comes from shared preferences, not from the sketch.
            MeasurementLabel lengthLabel = MeasurementLabel.Builder.with(length, mSharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(line.isMeasured()).build();

            lengthView.setText(lengthLabel.getSpannedString());

            MeasurementLabel areaLabel = MeasurementLabel.Builder.with(lateralArea, mSharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build();

            lateralAreaView.setText(
                    areaLabel.getSpannedString());

            // Uses the same fallback as the hint above, so an untitled line shows the wall notes
            // text.
            String name = line.getTitle().equals("") ? getResources().getString(R.string.wall_notes) : line.getTitle();
            nameView.setText(name);
        }
    }


}
