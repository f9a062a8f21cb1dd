/*
 * Saves a photo overlay plan by upserting its four corner points and then the plan itself through
 * the injected DatabaseHelper.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.welsafen.softwaresolutions.sketch.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

import java.sql.SQLException;

import javax.inject.Inject;

public class PhotoOverlayDimensionPlanDAL {
    DatabaseHelper dbHelper;

    @Inject
    public PhotoOverlayDimensionPlanDAL(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void savePhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan plan) {
        // The points are stored before the plan row that refers to them. The first SQLException
        // stops the remaining saves and is only printed.
        try {
            dbHelper.getDao(SketchPoint.class).createOrUpdate(plan.getPointTopLeft());
            dbHelper.getDao(SketchPoint.class).createOrUpdate(plan.getPointBottomLeft());
            dbHelper.getDao(SketchPoint.class).createOrUpdate(plan.getPointBottomRight());
            dbHelper.getDao(SketchPoint.class).createOrUpdate(plan.getPointTopRight());
            dbHelper.getDao(PhotoOverlayDimensionPlan.class).createOrUpdate(plan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
