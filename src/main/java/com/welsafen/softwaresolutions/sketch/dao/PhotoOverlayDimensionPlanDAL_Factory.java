/*
 * Implements Dagger's Factory for PhotoOverlayDimensionPlanDAL: each get() builds a new DAL around
 * whatever DatabaseHelper the provider returns.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoOverlayDimensionPlanDAL_Factory implements Factory<PhotoOverlayDimensionPlanDAL> {
  private final Provider<DatabaseHelper> dbHelperProvider;

  public PhotoOverlayDimensionPlanDAL_Factory(Provider<DatabaseHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public PhotoOverlayDimensionPlanDAL get() {
    return newInstance(dbHelperProvider.get());
  }

  public static PhotoOverlayDimensionPlanDAL_Factory create(Provider<DatabaseHelper> dbHelperProvider) {
    return new PhotoOverlayDimensionPlanDAL_Factory(dbHelperProvider);
  }

  /**
   * Builds the DAL directly from an already obtained helper, without going through a provider.
   */
  public static PhotoOverlayDimensionPlanDAL newInstance(DatabaseHelper dbHelper) {
    return new PhotoOverlayDimensionPlanDAL(dbHelper);
  }
}
