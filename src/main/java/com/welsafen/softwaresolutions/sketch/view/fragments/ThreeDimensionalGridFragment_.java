/*
 * Subclass that binds the layout and the surface view to ThreeDimensionalGridFragment and then
 * calls its setupViews, so it is the class to instantiate rather than the base. onCreate registers
 * the fragment with its own view-change notifier and onCreateView inflates the layout.
 * onViewCreated fires the notifier, which lands in onViewChanged to look up the surface and start
 * the renderer setup.
 */
package com.welsafen.softwaresolutions.sketch.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import org.rajawali3d.surface.RajawaliSurfaceView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThreeDimensionalGridFragment_
  extends ThreeDimensionalGridFragment
  implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  private void registerViewListener(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when no content view is held.
    return contentView_ == null ? null : (T) contentView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current notifier is swapped out around registration and restored afterwards, so this
    // fragment registers with its own notifier only.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    registerViewListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The base Fragment builds no view here, so the layout is inflated without attaching it to the
    // container.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.rajawali_surfaceview_fragment, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both references are cleared so the destroyed view is not kept; the next onViewChanged binds
    // fresh ones.
    contentView_ = null;
    surfaceView = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    surfaceView = (RajawaliSurfaceView) hasViews.internalFindViewById(R.id.rajwali_surface);
    // setupViews needs surfaceView, so it runs only after the lookup.
    setupViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  public static class FragmentBuilder_
    extends FragmentBuilder<FragmentBuilder_, ThreeDimensionalGridFragment> {

    @Override
    public ThreeDimensionalGridFragment build() {
      // Builds this subclass, since only it performs the view binding that the base class depends
      // on.
      ThreeDimensionalGridFragment_ fragment_ = new ThreeDimensionalGridFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
