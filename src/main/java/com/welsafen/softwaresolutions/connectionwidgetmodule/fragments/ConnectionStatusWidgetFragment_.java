/*
 * Subclass of ConnectionStatusWidgetFragment that binds the base class's @ViewById fields and
 * calls its @AfterViews method. onCreate registers this object on its own notifier, onCreateView
 * inflates and keeps the layout, and onViewCreated fires the notifier. That reaches onViewChanged,
 * which looks up every field by id and then runs setupViews, and onDestroyView later clears the
 * root and every field. Create it through builder(), which returns this subclass, since the base
 * class alone never assigns its view fields.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsafen.softwaresolutions.connectionwidgetmodule.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConnectionStatusWidgetFragment_
    extends ConnectionStatusWidgetFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then yield null views
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own only while registerListener and
        // super.onCreate run, so the registration lands on onViewChangedNotifier_; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        // The base class does not override onCreateView, so super normally returns null and the
        // layout is inflated here without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_connection_status_widget, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super so no view from the old hierarchy is kept; later calls
        // that use them must first check for a view.
        super.onDestroyView();
        contentView_ = null;
        imageLdmStatus = null;
        titleText = null;
        serialNumberText = null;
        subtitleText = null;
        ledConnectionStatus = null;
        rippleBackground = null;
        connectivityContainer = null;
        rootView = null;
        firstArrowButton = null;
        contentView = null;
        separator1 = null;
        separator2 = null;
        findMoreLabel = null;
        gpsLayout = null;
        gpsCoordsText = null;
        accuracyText = null;
        depthText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated, after onCreate has injected viewModel; a field whose id is
        // absent from the inflated layout stays null.
        imageLdmStatus = hasViews.internalFindViewById(R.id.image_ldm_status);
        titleText = hasViews.internalFindViewById(R.id.txt_title_connection_status);
        serialNumberText = hasViews.internalFindViewById(R.id.txt_serial_number);
        subtitleText = hasViews.internalFindViewById(R.id.txt_subtitle_connection_status);
        ledConnectionStatus = hasViews.internalFindViewById(R.id.led_connection_status);
        rippleBackground = hasViews.internalFindViewById(R.id.ripple_background);
        connectivityContainer = hasViews.internalFindViewById(R.id.container_connectivity_components);
        rootView = hasViews.internalFindViewById(R.id.root_view);
        firstArrowButton = hasViews.internalFindViewById(R.id.first_img_arrow_right);
        contentView = hasViews.internalFindViewById(R.id.content_view);
        separator1 = hasViews.internalFindViewById(R.id.separator1);
        separator2 = hasViews.internalFindViewById(R.id.separator2);
        findMoreLabel = hasViews.internalFindViewById(R.id.first_label_find_more_on_website);
        gpsLayout = hasViews.internalFindViewById(R.id.gps_layout);
        gpsCoordsText = hasViews.internalFindViewById(R.id.txt_gps_coords);
        accuracyText = hasViews.internalFindViewById(R.id.txt_accuracy);
        depthText = hasViews.internalFindViewById(R.id.txt_depth);
        // Styling runs only after every field is assigned, since setupViews uses most of them.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered on this notifier, here this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ConnectionStatusWidgetFragment>
    {

        @Override
        public ConnectionStatusWidgetFragment build() {
            ConnectionStatusWidgetFragment_ fragment_ = new ConnectionStatusWidgetFragment_();
            // args holds whatever arguments the builder was given; they become the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
