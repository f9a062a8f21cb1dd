/*
 * Dagger factory for ChooseSketchbookViewModel. Each get() takes a Context from the provider and
 * builds a new instance. That instance reads every sketchbook during construction.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseSketchbookViewModel_Factory implements Factory<ChooseSketchbookViewModel> {
  private final Provider<Context> contextProvider;

  public ChooseSketchbookViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChooseSketchbookViewModel get() {
    return newInstance(contextProvider.get());
  }

  public static ChooseSketchbookViewModel_Factory create(Provider<Context> contextProvider) {
    return new ChooseSketchbookViewModel_Factory(contextProvider);
  }

  /**
   * Builds the view model directly from a given context.
   */
  public static ChooseSketchbookViewModel newInstance(Context context) {
    return new ChooseSketchbookViewModel(context);
  }
}
