/*
 * Backs the sketchbook list screen. It keeps a card list of sketchbooks built from SketchBookDAL
 * and rebuilds it in place after a create or delete. It also offers sketch queries, unit
 * conversion and saving through the injected managers. The remaining methods read and write the
 * first-launch version and tape-introduction flags in SharedPrefsManager, and pick a product to
 * invite for registration using ProductInfoManager and NotificationsManager. The card list is
 * loaded in the constructor, so building this object already queries the database.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SketchBooksActivityViewModel {
    MeasurementUnitsManager measurementUnitsManager;
    Context context;
    SharedPrefsManager sharedPrefsManager;
    private NotificationsManager notificationsManager;
    private ProductInfoManager productInfoManager;
    /**
     * The card list returned by getSketchBookList. refreshContentForCards clears and refills this
     * same object, so references that callers hold stay current.
     */
    private List<SketchBook> sketchBooks;

    @Inject
    public SketchBooksActivityViewModel(Context context, SharedPrefsManager sharedPrefsManager, MeasurementUnitsManager measurementUnitsManager, ProductInfoManager productInfoManager, NotificationsManager notificationsManager) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        this.measurementUnitsManager = measurementUnitsManager;
        this.productInfoManager = productInfoManager;
        this.notificationsManager = notificationsManager;
        sketchBooks = buildCardList(SketchBookDAL.getInstance(context).getAll());
    }

    /**
     * Puts one book first, then every book whose title differs from the localized
     * sketch_roll_universal_language string. For example, if getAll returns [A, B, Default], the
     * result is [Default, A, B]. An empty list throws IndexOutOfBoundsException because the index
     * becomes -1.
     */
    private List<SketchBook> buildCardList(List<SketchBook> sketchBooks) {
        List<SketchBook> finalList = new ArrayList<>();

        // Indexes a fresh getAll result, using the size of the passed list to compute the index.
        finalList.add(SketchBookDAL.getInstance(context).getAll().get((sketchBooks.size() - 1)));

        for (SketchBook sketchBook : sketchBooks) {
            if (!sketchBook.getTitle().equals(context.getString(R.string.sketch_roll_universal_language)))
                finalList.add(sketchBook);
        }
        return finalList;
    }

    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit unit) {
        measurementUnitsManager.changeUnit(unit);
    }

    public void clearSketchBooks() {
        sketchBooks.clear();
    }

    public float convertValue(float valueToBeConverted, MeasurementUnitsManager.Unit currentUnit, MeasurementUnitsManager.Unit finalUnit) {
        return measurementUnitsManager.convertValue(valueToBeConverted, currentUnit, finalUnit);
    }

    /**
     * Saves the new book and then rebuilds the card list so it appears.
     */
    public void createNewSketchBook(String sketchBookTitle, String sketchBookDescription) {
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle(sketchBookTitle);
        sketchBook.setDescription(sketchBookDescription);
        sketchBook.setDateCreated(System.currentTimeMillis());

        SketchBookDAL.getInstance(context).save(sketchBook);
        refreshContentForCards();
    }

    /**
     * Chooses the default or regular deletion path by title, as in the details view model, then
     * rebuilds the card list.
     */
    public void deleteSketchbook(int id) {
        SketchBook sketchBook = SketchBookDAL.getInstance(context).getById(id);

        if (sketchBook.getTitle().equals(context.getString(R.string.sketch_roll_universal_language)))
            SketchBookDAL.getInstance(context).deleteDefaultSketchBook(sketchBook);
        else
            SketchBookDAL.getInstance(context).deleteSketchBook(sketchBook);

        refreshContentForCards();
    }
    /**
     * Saves the edited title and description but does not call refreshContentForCards.
     */
    public void editSketchBook(String sketchBookTitle, String sketchBookDescription, int id) {
        SketchBook sketchBook = SketchBookDAL.getInstance(context).getById(id);
        sketchBook.setTitle(sketchBookTitle);
        sketchBook.setDescription(sketchBookDescription);
        SketchBookDAL.getInstance(context).save(sketchBook);
    }

    /**
     * Concatenates the sketches of each book in the cached card list without querying the store.
     */
    public List<Sketch> getAllSketches() {
        List<Sketch> completeList = new ArrayList<>();
        for (SketchBook sketchBook : sketchBooks) {
            completeList.addAll(sketchBook.getSketches());
        }
        return completeList;
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    /**
     * Returns the first eligible product that has no notification scheduled and that
     * NotificationsManager does not report as registered, or null if none qualifies. A
     * SQLException is printed and leaves the list empty, which also yields null.
     */
    public ProductInfo getProductEligibleForProductRegistrationInvitationDialog() {
        List<ProductInfo> productsEligible = new ArrayList<>();
        try {
            productsEligible.addAll(productInfoManager.getAllProductInfosEligibleForRegistration());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (!productsEligible.isEmpty()) {
            for (ProductInfo productInfo : productsEligible) {
                if (!productInfo.hasNotificationScheduled() && !notificationsManager.isProductRegisteredAtThisMomentInLink(productInfo.getSerialNumber(), productInfo.getProductId()))
                    return productInfo;
            }
        }
        return null;
    }

    public List<SketchBook> getSketchBookList() {
        return sketchBooks;
    }

    public List<Sketch> getSketchForSketchBook(int id) {
        return SketchDAL.getInstance(context).getBySketchBookId(id);
    }

    /**
     * True only when no first-open version has been stored yet.
     */
    public boolean isAppOpenedForTheFirstTime() {
        String firstTimeOpenedApp = sharedPrefsManager.getVersionAppOpenedForTheFirstTime();
        return firstTimeOpenedApp == null;
    }

    /**
     * False on first open, when nothing is stored. Otherwise it is true when the stored value
     * differs from actualAppVersion, ignoring letter case.
     */
    public boolean isAppUpdated(String actualAppVersion) {
        String firstTimeOpenedApp = sharedPrefsManager.getVersionAppOpenedForTheFirstTime();
        if (firstTimeOpenedApp != null)
            return !firstTimeOpenedApp.equalsIgnoreCase(actualAppVersion);
        return false;
    }

    public boolean isIntroducingVirtualMeasurementTape() {
        return sharedPrefsManager.isIntroducingVirtualMeasurementTape();
    }

    /**
     * Rebuilds the list in place so that earlier references from getSketchBookList see the change.
     */
    public void refreshContentForCards() {
        if(sketchBooks!=null){
            sketchBooks.clear();
            sketchBooks.addAll(buildCardList(SketchBookDAL.getInstance(context).getAll()));
        }
    }

    public void saveSketches(List<Sketch> sketches) {
        SketchDAL.getInstance(context).saveAll(sketches);
    }

    public  void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        sharedPrefsManager.setMeasurementUnit(unit);
    }

    public void setIsIntroducingVirtualMeasurementTape(boolean poolIsShown) {
        sharedPrefsManager.setIsIntroducingVirtualMeasurementTape(poolIsShown);
    }

    public void setVersionAppOpenedForTheFirstTime(String firstTimeAppOpened) {
        sharedPrefsManager.setVersionAppOpenedForTheFirstTime(firstTimeAppOpened);
    }

    /**
     * The argument is replaced by the manager's returned list, which is saved only when non-empty
     * and is then returned.
     */
    public List<Sketch> updateAndSaveSketchesMeasurementsIfNecessary(List<Sketch> sketches) {
        sketches = measurementUnitsManager.updateSketchMeasurementsIfUnitChanged(sketches, sharedPrefsManager.getCurrentMeasurementUnit());

        if (sketches.size() > 0)
            saveSketches(sketches);

        return sketches;
    }
}
