/*
 * Pages through the lines of the sketch held by SketchViewModel, creating a LineDetailsFragment
 * for each pager position and handing it the view model and the input listener.
 * notifyDataSetChanged first tells SketchLinesStatusListener whether any line exists. It then
 * refreshes the pager, which through getItemPosition makes each existing fragment update itself,
 * and finally redraws the CirclePageIndicator.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welsafen.softwaresolutions.sketch.controllers.InputTextController;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.view.customViews.pagerIndicator.CirclePageIndicator;
import com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ResultsPageAdapter extends FragmentPagerAdapter {

    Context context;
    SketchLinesStatusListener statusListener;
    OnInputRequestListener inputRequestListener;
    public interface SketchLinesStatusListener{
        void onLinesInList(boolean lines);
    }
    public interface OnInputRequestListener{
        void onOpenInputRequest(TextView textView, InputTextController.Type type);
        void onOpenInputRequest(TextView textView, MeasurementInputKeyboardView.Type type);
    }
    SketchViewModel viewModel;
    /**
     * The constructor sets this to at most two decimals with no trailing separator, so with a dot
     * separator 3.456 prints as 3.46 and 3.0 prints as 3.
     */
    DecimalFormat numberFormat = new DecimalFormat();
    HashMap<SketchLine, TextView> lineTextViews = new HashMap<>();
    CirclePageIndicator pageIndicator;

    public ResultsPageAdapter(FragmentManager fm, Context context, SketchViewModel viewModel, SketchLinesStatusListener statusListener, OnInputRequestListener inputRequestListener, CirclePageIndicator pageIndicator) {
        super(fm);
        this.context = context;
        numberFormat.setDecimalSeparatorAlwaysShown(false);
        numberFormat.setMaximumFractionDigits(2);
        this.pageIndicator = pageIndicator;
        this.statusListener = statusListener;
        this.inputRequestListener = inputRequestListener;
        this.viewModel = viewModel;
    }

    @Override
    public int getCount() {
        // with more than one line, a large page count lets the pager keep scrolling through the lines
        if(viewModel.getSketch().getShape().getLines().size() > 1){
            // Because of this large count, getItem can receive positions far above the line count;
            // with zero or one line, the real size is used and the pager does not scroll past it.
            return 20000;
        }
        else return viewModel.getSketch().getShape().getLines().size();

    }

    @Override
    public Fragment getItem(int position) {
        // The raw pager position is passed on unchanged, so with the 20000 count it is not a line
        // index by itself.
        return LineDetailsFragment.newInstance(viewModel, position, inputRequestListener);
    }

    @Override
    public int getItemPosition(Object object) {
        ((LineDetailsFragment)object).update();
        return super.getItemPosition(object);
    }

    public TextView getTextViewForLine(SketchLine line){
        return lineTextViews.get(line);
    }


    @Override
    public void notifyDataSetChanged() {
        // The listener hears first whether at least one line exists, and the indicator is
        // refreshed only after super so it reads the new page count.
        statusListener.onLinesInList(
                viewModel.getSketch().getShape().getLines().size()>0?
                true:
                false);
        super.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }


}
