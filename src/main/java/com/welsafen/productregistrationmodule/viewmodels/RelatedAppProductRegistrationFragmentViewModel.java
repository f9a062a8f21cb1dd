/*
 * Supports a screen that lists product registrations fetched through the query manager. Results
 * come back only through the callback that setupProductRegistrationsFetchListener installs on the
 * manager. On success that callback replaces the cached list and forwards it to the listener set
 * by setProductRegistrationsFetchListener. On failure it forwards the error message. The source
 * name and prompt text are plain fields that the caller sets and reads back.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import android.content.Context;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RelatedAppProductRegistrationFragmentViewModel {

    public interface ProductRegistrationsFetchListener {
        void onSuccess(List<ProductRegistrationViewModel> productRegistrationViewModelList);
        void onFailure(String errorMessage);
    }

    /**
     * getClass() returns the runtime class, so a subclass gets its own simple name here.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Cached copy of the last successful result. The getter returns this same list object, which
     * is cleared and refilled in place, so holders of it see later results.
     */
    private ArrayList<ProductRegistrationViewModel> productRegistrationViewModelList =
            new ArrayList<ProductRegistrationViewModel>();

    private ProductRegistrationSettingsRepo settingsRepo;

    private QueryLinkProductRegistrationsManager queryLinkManager;

    private Context context;

    private String sourceName;

    private ProductRegistrationsFetchListener fetchListener;

    private String registerYourProductText;

    @Inject
    public RelatedAppProductRegistrationFragmentViewModel(Context context,
                                                          QueryLinkProductRegistrationsManager queryLinkManager,
                                                          ProductRegistrationSettingsRepo settingsRepo) {
        this.context = context;
        this.queryLinkManager = queryLinkManager;
        this.settingsRepo = settingsRepo;
    }

    public void fetchForCameraConnectionsAndProductRegistrations() {
        queryLinkManager.getRemoteProductRegistrationFromLink();
    }

    public int getLinkVersionCode() {
        return queryLinkManager.getLinkVersionCode();
    }

    public ArrayList<ProductRegistrationViewModel> getProductRegistrationViewModelList() {
        return productRegistrationViewModelList;
    }

    public String getRegisterYourProductText() {
        return registerYourProductText;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isDarkThemeSelected() {
        return settingsRepo.isDarkThemeColorSelected();
    }

    /**
     * When the user is not logged in, every id counts as supported. The query manager is consulted
     * only in the logged-in case.
     */
    public boolean isProductIdSupportedInLink(int productId) {
        if (queryLinkManager.isUserLoggedInLink()) {
            return queryLinkManager.isProductIdSupportedInLink(productId);
        }
        return true;
    }

    public void setProductRegistrationsFetchListener(ProductRegistrationsFetchListener listener) {
        fetchListener = listener;
    }

    public void setRegisterYourProductText(String registerYourProductText) {
        this.registerYourProductText = registerYourProductText;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Installs this object's callback on the query manager. It bridges the manager's results to
     * the listener and cache held here.
     */
    public void setupProductRegistrationsFetchListener() {
        queryLinkManager.setFetchProductRegistrationsListener(new QueryLinkProductRegistrationsManager.FetchProductRegistrationsListener() {

            @Override
            public void onFailed(String errorMessage) {
                // A failure with no listener set is silently ignored.
                if (fetchListener != null) {
                    fetchListener.onFailure(errorMessage);
                }
            }

            @Override
            public void onSuccess(List<ProductRegistrationViewModel> productRegistrations) {
                // When no listener is set, a successful result is dropped and the cached list
                // keeps its earlier contents.
                if (fetchListener != null) {
                    // Clearing and then adding keeps the same list instance, so references
                    // returned by the getter stay valid.
                    productRegistrationViewModelList.clear();
                    productRegistrationViewModelList.addAll(productRegistrations);
                    fetchListener.onSuccess(productRegistrations);
                }
            }
        });
    }
}
