/*
 * Subclasses the fragment to supply its layout and view binding. onCreate registers this instance
 * with a notifier, so that onViewCreated can call onViewChanged; onViewChanged looks up every
 * @ViewById field by id and then runs setupViews. onDestroyView sets those fields to null again,
 * which is why the base class checks them for null. Both the builder and newInstance produce this
 * class.
 */
package com.welsafen.productregistrationmodule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsafen.productregistrationmodule.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelatedAppProductRegistrationFragment_ extends RelatedAppProductRegistrationFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Held per instance, so only listeners registered during this fragment's onCreate are notified
     * when its view is created.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private View rootView;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        // Returns null when no view exists, which is before onCreateView or after onDestroyView.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is restored after super.onCreate, so registration affects
        // only this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewChangeListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerViewChangeListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class provides no view, the layout is inflated here without attaching it
        // to the container, because the fragment manager does the attaching.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_related_app_product_registration, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        registrationsList = null;
        installStatusText = null;
        installedImage = null;
        relatedAppContainer = null;
        widgetContent = null;
        appName = null;
        appDescription = null;
        relatedAppTitle = null;
        titleSeparator = null;
        bottomSeparator = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        registrationsList = hasViews.internalFindViewById(R.id.product_registrations_list);
        installStatusText = hasViews.internalFindViewById(R.id.txt_app_install_status);
        installedImage = hasViews.internalFindViewById(R.id.img_app_installed);
        relatedAppContainer = hasViews.internalFindViewById(R.id.related_app_container);
        widgetContent = hasViews.internalFindViewById(R.id.widget_content);
        appName = hasViews.internalFindViewById(R.id.app_name);
        appDescription = hasViews.internalFindViewById(R.id.app_description);
        relatedAppTitle = hasViews.internalFindViewById(R.id.related_app_title);
        titleSeparator = hasViews.internalFindViewById(R.id.title_separator);
        bottomSeparator = hasViews.internalFindViewById(R.id.bottom_separator);
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged, so setupViews runs only after the view exists.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RelatedAppProductRegistrationFragment> {

        @Override
        public RelatedAppProductRegistrationFragment build() {
            RelatedAppProductRegistrationFragment_ fragment = new RelatedAppProductRegistrationFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
