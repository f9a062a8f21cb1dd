/*
 * Fills the Builder's context field from a Context Provider. injectMembers fetches a Context on
 * each call and passes it to the static injectMContext. That method assigns the package-private
 * field directly, which works because this class sits in the same package as the Builder.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MeasurementLabel_Builder_MembersInjector implements MembersInjector<MeasurementLabel.Builder> {
  private final Provider<Context> contextProvider;

  public MeasurementLabel_Builder_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<MeasurementLabel.Builder> create(
      Provider<Context> contextProvider) {
    return new MeasurementLabel_Builder_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(MeasurementLabel.Builder instance) {
    // get() is called on every injection, so each Builder receives whatever Context the provider
    // returns at that moment.
    injectMContext(instance, contextProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel.Builder.mContext")
  public static void injectMContext(MeasurementLabel.Builder instance, Context mContext) {
    instance.context = mContext;
  }
}
