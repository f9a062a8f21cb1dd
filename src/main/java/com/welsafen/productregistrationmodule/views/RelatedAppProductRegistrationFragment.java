/*
 * Shows a card for a companion app above a non-scrolling list of product registrations, and sends
 * taps either straight to that app or to a dialog that offers to install, update or open it. The
 * injected view model holds the source name, the description text, the registration list, the
 * theme flag and the installed app's version code, and the fragment reads them from there.
 * Registrations are fetched again on resume and whenever a local ACTION_NEW_CONNECTION broadcast
 * arrives. Each user choice is also reported to an optional OnEventsListener. onCreate must run
 * before setupViews, because it injects the view model that every later call uses.
 */
package com.welsafen.productregistrationmodule.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.adapters.ProductRegistrationsAdapter;
import com.welsafen.productregistrationmodule.utils.RelatedAppsUtils;
import com.welsafen.productregistrationmodule.utils.WelsafenMaterialDialog;
import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;
import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;

import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_related_app_product_registration")
public class RelatedAppProductRegistrationFragment extends Fragment {

    /**
     * These keys name the extras put on the related app's launch intent; EXTRA_SATELLITE_APP_NAME
     * and EXTRA_RELATED_APP_DESCRIPTION also serve as argument keys for newInstance.
     */
    public static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    public static final String EXTRA_SERIAL_NUMBER = "EXTRA_SERIAL_NUMBER";
    public static final String EXTRA_MODEL = "EXTRA_MODEL";
    public static final String EXTRA_SATELLITE_APP_NAME = "EXTRA_SATELLITE_APP_NAME";
    public static final String EXTRA_RELATED_APP_DESCRIPTION = "EXTRA_RELATED_APP_DESCRIPTION";
    @ViewById(resName = "product_registrations_list")
    RecyclerView registrationsList;
    @ViewById(resName = "txt_app_install_status")
    TextView installStatusText;
    @ViewById(resName = "img_app_installed")
    View installedImage;
    @ViewById(resName = "related_app_container")
    LinearLayout relatedAppContainer;
    @ViewById(resName = "widget_content")
    LinearLayout widgetContent;
    @ViewById(resName = "app_name")
    TextView appName;
    @ViewById(resName = "app_description")
    TextView appDescription;
    @ViewById(resName = "related_app_title")
    TextView relatedAppTitle;
    @ViewById(resName = "title_separator")
    View titleSeparator;
    @ViewById(resName = "bottom_separator")
    View bottomSeparator;
    /**
     * Set by the component in onCreate and null before then.
     */
    @Inject
    RelatedAppProductRegistrationFragmentViewModel viewModel;
    private ProductRegistrationsAdapter registrationsAdapter;
    private OnEventsListener eventsListener;
    /**
     * Set to true when the dialog's positive button runs launchRelatedApp; onDialogDismissed reads
     * it to tell a cancel from a chosen action, then clears it.
     */
    private boolean relatedAppActionTaken;
    /**
     * Registered with LocalBroadcastManager in onCreate, released in onDestroy, and set to null
     * there so it is not unregistered a second time.
     */
    private BroadcastReceiver connectionReceiver;

    /**
     * Builds the annotated subclass, not this class, so that view binding and setupViews take
     * place. Either string may be null; onCreate copies both into the view model.
     */
    public static RelatedAppProductRegistrationFragment newInstance(String sourceName, String widgetDescription) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SATELLITE_APP_NAME, sourceName);
        args.putString(EXTRA_RELATED_APP_DESCRIPTION, widgetDescription);
        RelatedAppProductRegistrationFragment_ fragment = new RelatedAppProductRegistrationFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter calls this for a tapped row. It reports a registered or an unregistered click
     * first, then chooses between the dialog and a direct launch.
     */
    private void openProductRegistration(ProductRegistrationViewModel registration) {
        relatedAppActionTaken = false;
        if (registration.isRegistered()) {
            if (eventsListener != null)
                eventsListener.onRegisteredProductClick();
        } else {
            if (eventsListener != null)
                eventsListener.onRegisterProductClick();
        }
        final boolean isRelatedAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
        // Parsed as (installed and version < 37) or not installed, which is the same as: not
        // installed, or installed with a version code below 37. Example: installed at 36 shows the
        // dialog; installed at 37 goes on to the launch branch.
        if (isRelatedAppInstalled && (viewModel.getLinkVersionCode() < 37) || !isRelatedAppInstalled) {
            showRelatedAppDialog();
        } else {
            // A registration with no product info skips this check and reaches the toast below,
            // because the launch also needs product info.
            if (registration.getProductInfo() != null && !viewModel.isProductIdSupportedInLink(registration.getProductInfo().getProductId())) {
                WelsafenMaterialDialog.createDialogWithOneButton(getActivity(), null,
                        getString(R.string.product_is_not_supported), getString(R.string.ok), null).show();
                return;
            }
            // If the launch intent is null or the product info is missing, a toast is shown
            // instead of a launch.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.welsafen.softwaresolutions.link");
            if (intent != null && registration.getProductInfo() != null) {
                Bundle extras = new Bundle();
                extras.putInt(EXTRA_PRODUCT_ID, registration.getProductInfo().getProductId());
                extras.putString(EXTRA_SERIAL_NUMBER, registration.getProductInfo().getSerialNumber());
                extras.putString(EXTRA_MODEL, registration.getProductInfo().getModel());
                extras.putString(EXTRA_SATELLITE_APP_NAME, viewModel.getSourceName());
                intent.putExtras(extras);
                // NEW_TASK together with CLEAR_TASK starts the app in a fresh task and clears any
                // task it already had.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A tap on the card reports onRelatedAppClick and then shows the dialog, which makes its own
     * install check.
     */
    private void onRelatedAppContainerClick(View view) {
        if (eventsListener != null)
            eventsListener.onRelatedAppClick();
        showRelatedAppDialog();
    }

    /**
     * Runs from the dialog's positive button with the install state captured when the dialog was
     * built. Installed at 37 or above: send the open event, start the app and return. Not
     * installed: send the install event, then open the store page. Installed below 37: send no
     * event and open the store page, which matches the Update label.
     */
    private void launchRelatedApp(boolean isRelatedAppInstalled) {
        // Set before anything else, so a dismissal after this action is not reported as a cancel.
        relatedAppActionTaken = true;
        if (!isRelatedAppInstalled || viewModel.getLinkVersionCode() >= 37) {
            if (isRelatedAppInstalled) {
                if (eventsListener != null)
                    eventsListener.onRelatedAppOpenClick();
                RelatedAppsUtils.startRelatedApp(getActivity(), "com.welsafen.softwaresolutions.link");
                return;
            } else {
                if (eventsListener != null)
                    eventsListener.onRelatedAppInstallClick();
            }
        }
        RelatedAppsUtils.openPlayStore(getActivity(), "com.welsafen.softwaresolutions.link");
    }

    /**
     * Reports a cancel only when no positive action set the flag, then clears the flag so the next
     * dialog starts fresh. The Cancel button's own command is empty, so cancels are reported only
     * here.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        if (!relatedAppActionTaken) {
            if (eventsListener != null)
                eventsListener.onRelatedAppCancelClick();
        }
        relatedAppActionTaken = false;
    }

    /**
     * With no activity, the status falls back to not installed, because the package manager cannot
     * be reached.
     */
    private void updateInstallStatus() {
        if (getActivity() != null && RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager())) {
            installedImage.setVisibility(View.VISIBLE);
            installStatusText.setText(R.string.txt_installed);
        } else {
            installedImage.setVisibility(View.GONE);
            installStatusText.setText(R.string.txt_not_installed);
        }
    }

    private void showRelatedAppDialog() {
        final boolean isRelatedAppInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
        final String relatedAppActionTitle;
        // Picks the button label with the same version rule as launchRelatedApp: installed below
        // 37 gives Update, otherwise the label is Open or Install.
        if (isRelatedAppInstalled && viewModel.getLinkVersionCode() < 37) {
            relatedAppActionTitle = getResources().getString(R.string.update);
        } else {
            relatedAppActionTitle = getResources().getString(isRelatedAppInstalled ? R.string.open : R.string.install);
        }
        // The install state is captured now, so the action taken matches the label shown even if
        // the app's state changes while the dialog is open.
        WelsafenMaterialDialog.Command onPositiveButtonCommand = () -> launchRelatedApp(isRelatedAppInstalled);
        MaterialDialog dialog = WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(getActivity(),
                getString(R.string.welsafen_link_app_name),
                getString(R.string.introducing_ridgidlink_a_new_mobile_platform_that_interfaces_with_welsafen_tools_equipped_with_bluetooth_technology_registration_is_quick_and_easy_and_the_app_provides_valuable_real_time_data_on_your_phone_or_tablet_sign_up_today_to_start_working_faster_and_smarter),
                relatedAppActionTitle,
                onPositiveButtonCommand,
                getString(R.string.cancel),
                () -> {
                }).build();
        // Dialog dismiss listeners fire however the dialog closes, so cancels are detected here.
        dialog.setOnDismissListener(this::onDialogDismissed);
        dialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the argument reads below, which write into the view model.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);
        if (getArguments() != null) {
            viewModel.setSourceName(getArguments().getString(EXTRA_SATELLITE_APP_NAME, null));
            viewModel.setRegisterYourProductText(getArguments().getString(EXTRA_RELATED_APP_DESCRIPTION, null));
        }

        // Each ACTION_NEW_CONNECTION broadcast starts another fetch; the results arrive through
        // the listener set in setupViews.
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                viewModel.fetchForCameraConnectionsAndProductRegistrations();
            }
        };
        IntentFilter filters = new IntentFilter();
        filters.addAction("ACTION_NEW_CONNECTION");
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, filters);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null afterwards stops a second call from unregistering again.
        if (connectionReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the install badge and the registrations each time the fragment comes back to
        // the foreground, so changes made while it was away are shown.
        updateInstallStatus();
        viewModel.fetchForCameraConnectionsAndProductRegistrations();
    }

    public void setOnEventsListener(OnEventsListener listener) {
        this.eventsListener = listener;
    }

    /**
     * Does nothing while appDescription is null, that is, before the views are bound or after
     * onDestroyView has cleared them.
     */
    public void setRelatedAppWidgetDescription() {
        if (appDescription != null)
            appDescription.setText(viewModel.getRegisterYourProductText());
    }

    /**
     * Updates only the view model; if the views already exist, call setRelatedAppWidgetDescription
     * afterwards to show the new text.
     */
    public void setupSourceNameAndWidgetDescription(String sourceName, String description) {
        viewModel.setSourceName(sourceName);
        viewModel.setRegisterYourProductText(description);
    }

    /**
     * Runs once the views are bound. The adapter is built on the view model's list, and the fetch
     * listener is set before the fetch starts.
     */
    @AfterViews
    public void setupViews() {
        updateInstallStatus();
        registrationsAdapter = new ProductRegistrationsAdapter(getActivity(),
                viewModel.getProductRegistrationViewModelList(),
                viewModel.isDarkThemeSelected(), this::openProductRegistration);
        viewModel.setProductRegistrationsFetchListener(new RelatedAppProductRegistrationFragmentViewModel.ProductRegistrationsFetchListener() {
            @Override
            public void onFailure(String errorMessage) {
                // registrationsList is null once the view has been destroyed, so a result that
                // arrives late is dropped.
                if (registrationsList != null)
                    registrationsList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<ProductRegistrationViewModel> data) {
                if (registrationsList == null)
                    return;
                // Visibility follows the view model's list, not the data argument, because that
                // list is the one the adapter was built on.
                if (viewModel.getProductRegistrationViewModelList().isEmpty()) {
                    registrationsList.setVisibility(View.GONE);
                } else {
                    registrationsList.setVisibility(View.VISIBLE);
                    registrationsAdapter.notifyDataSetChanged();
                }
            }
        });
        viewModel.setupProductRegistrationsFetchListener();
        viewModel.fetchForCameraConnectionsAndProductRegistrations();
        // Vertical scrolling is turned off for this list.
        registrationsList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        registrationsList.setAdapter(registrationsAdapter);
        relatedAppContainer.setOnClickListener(this::onRelatedAppContainerClick);
        setRelatedAppWidgetDescription();
        // The theme flag chooses the card background, the text color of the title, name and
        // description, and the separator colors.
        if (viewModel.isDarkThemeSelected()) {
            widgetContent.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dark_related_apps_card_background));
            appName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            appDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            relatedAppTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_separator));
            bottomSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_theme_separator));
        } else {
            widgetContent.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.light_related_apps_card_background));
            appName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            appDescription.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            relatedAppTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            titleSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            bottomSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        }
    }

    public interface OnEventsListener {
        void onRelatedAppClick();

        void onRelatedAppInstallClick();

        void onRelatedAppOpenClick();

        void onRelatedAppCancelClick();

        void onRegisteredProductClick();

        void onRegisterProductClick();
    }

}
