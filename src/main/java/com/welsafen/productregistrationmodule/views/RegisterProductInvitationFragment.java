/*
 * Shows a bottom sheet that invites the user to register one product. The product's ProductInfo
 * arrives in the fragment arguments, and onCreate hands it to an injected view model. setupViews
 * runs once the views are bound; it themes the sheet dark or light, fills in the image and message
 * from the view model, and wires the three buttons. Each button first reports the product's id,
 * model and serial number to an optional listener. It then acts through the view model, or starts
 * another screen or the companion app, and finally dismisses the sheet. Injection in onCreate must
 * come before setupViews, which reads the view model.
 */
package com.welsafen.productregistrationmodule.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.utils.ActivityUtils;
import com.welsafen.productregistrationmodule.utils.RelatedAppsUtils;
import com.welsafen.productregistrationmodule.utils.WelsafenMaterialDialog;
import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;

import java.sql.SQLException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "register_product_invitation_fragment_layout")
public class RegisterProductInvitationFragment extends BottomSheetDialogFragment {

    /**
     * Argument key under which newInstance stores the serialized ProductInfo and onCreate reads it
     * back.
     */
    public static final String EXTRA_PRODUCT_INFO = "productInfo";

    /**
     * Optional callback; when it is null the button handlers skip reporting but still perform
     * their actions.
     */
    private OnEventsListener eventsListener;
    @ViewById(resName = "message")
    TextView messageText;
    @ViewById(resName = "register_btn")
    Button registerButton;
    @ViewById(resName = "remind_me_later_btn")
    Button remindMeLaterButton;
    @ViewById(resName = "no_thanks_btn")
    Button noThanksButton;
    @ViewById(resName = "container")
    LinearLayout container;
    @ViewById(resName = "tool_image")
    ImageView toolImage;

    /**
     * Assigned by the members injector during onCreate, so it is null before then and must not be
     * read in the constructor or field initializers.
     */
    @Inject
    RegisterProductInvitationFragmentViewModel viewModel;

    /**
     * Handles Register. With more than one product awaiting registration, it opens the product's
     * notification destination screen and asks it to scroll to registration. Otherwise it either
     * offers to install or update the companion app, or launches that app with this product's
     * details. The sheet is dismissed on every path.
     */
    private void onRegisterButtonClicked(View view) {
        if (eventsListener != null) {
            ProductInfo productInfo = viewModel.getProductInfo();
            if (productInfo != null) {
                eventsListener.onRegisterClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
            }
        }

        ProductInfo productInfo = viewModel.getProductInfo();

        // Example: a count of 2 takes this branch and skips all companion-app checks, while a
        // count of 1 or 0 goes to the else branch.
        if (viewModel.getProductCountForProductRegistration() > 1) {
            Intent intent = new Intent(ActivityUtils.getIntentWithClassNameDestination(getActivity(), productInfo.getNotificationDestinationScreen(),
                    "shouldScrollToRegisterProduct", true));
            intent.putExtra("shouldScrollToRegisterProduct", true);
            startActivity(intent);

        } else {
            // Check whether Link App is installed and recent enough to open it. Otherwise offer to install or update it.
            boolean appInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
            // True when the app is missing, or is installed with a version code below the minimum
            // compared here; both cases show the install/update dialog instead of launching the
            // app.
            if ((appInstalled && viewModel.getLinkVersionCode() < 37) || !appInstalled)
                showLinkAppDialog();
            else {
                // Open Link App
                if (viewModel.isProductIdSupportedInLink(productInfo.getProductId())) {
                    if (getActivity() != null) {
                        // The package manager returns null when the package has no launchable
                        // activity; in that case nothing is started, but haptic feedback below
                        // still fires.
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.welsafen.softwaresolutions.link");
                        if (intent != null) {
                            Bundle extras = new Bundle();
                            extras.putInt("EXTRA_PRODUCT_ID", productInfo.getProductId());
                            extras.putString("EXTRA_SERIAL_NUMBER", productInfo.getSerialNumber());
                            extras.putString("EXTRA_MODEL", productInfo.getModel());
                            extras.putString("EXTRA_SATELLITE_APP_NAME", getString(R.string.app_name));
                            intent.putExtras(extras);
                            // NEW_TASK together with CLEAR_TASK starts the companion app in a
                            // fresh task, clearing any activities that task already held.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        performHapticFeedback();
                    }
                } else {
                    WelsafenMaterialDialog.createDialogWithOneButton(getActivity(), null, getString(R.string.product_is_not_supported), getString(R.string.ok), null).show();
                }
            }
        }
        // Reached on every path, so the sheet closes even right after a follow-up dialog was
        // shown.
        dismiss();
    }

    /**
     * Handles Remind me later: after reporting to the listener, it schedules a reminder
     * notification and increments the count of times the user was asked.
     */
    private void onRemindMeLaterButtonClicked(View view) {
        if (eventsListener != null) {
            ProductInfo productInfo = viewModel.getProductInfo();
            if (productInfo != null) {
                eventsListener.onRemindMeLaterClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
            }
        }

        // Both calls share one try block, so if scheduling throws SQLException the counter is not
        // incremented; the error is only printed and the sheet still closes.
        try {
            viewModel.scheduleNotification();
            viewModel.incrementNumberOfTimesAskedToRegisterProduct();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        dismiss();
    }

    /**
     * Handles No thanks by recording in storage that registration should never be asked again for
     * this product, passing the view model's current ProductInfo.
     */
    private void onNoThanksButtonClicked(View view) {
        if (eventsListener != null) {
            ProductInfo productInfo = viewModel.getProductInfo();
            if (productInfo != null) {
                eventsListener.onNoThanksClick(productInfo.getProductId(), productInfo.getModel(), productInfo.getSerialNumber());
            }
        }
        // A SQLException is printed and swallowed, so the sheet is dismissed whether or not the
        // flag was stored.
        try {
            viewModel.markFlagToNeverAskProductRegistrationForThisToolAgain(viewModel.getProductInfo());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /**
     * Positive action of the companion-app dialog: opens the Play Store page when the app is
     * missing or below the minimum version, otherwise starts the app. The installed flag is the
     * one captured when the dialog was built, while the version code is read again at click time.
     */
    private void openLinkApp(boolean appInstalled, Context context) {
        if ((appInstalled && viewModel.getLinkVersionCode() < 37) || !appInstalled)
            RelatedAppsUtils.openPlayStore(context, "com.welsafen.softwaresolutions.link");
        else
            RelatedAppsUtils.startRelatedApp(context, "com.welsafen.softwaresolutions.link");
    }

    /**
     * Builds the companion-app promotion dialog. Its positive label follows the install state:
     * update for an outdated install, open for a current one, install when the app is absent.
     * Cancel does nothing beyond closing the dialog.
     */
    private void showLinkAppDialog() {
        final Context context = getActivity();
        String positiveBttnTitle;
        boolean appInstalled = RelatedAppsUtils.isApplicationInstalledByPackageName("com.welsafen.softwaresolutions.link", getActivity().getPackageManager());
        if (appInstalled && viewModel.getLinkVersionCode() < 37)
            positiveBttnTitle = getResources().getString(R.string.update);
        else
            positiveBttnTitle = getResources().getString(appInstalled ? R.string.open : R.string.install);

        // Captures the activity and the install flag at build time, and the click handler reuses
        // them rather than querying them again.
        WelsafenMaterialDialog.Command onPositiveBttnClicked = () -> openLinkApp(appInstalled, context);

        WelsafenMaterialDialog.Command onNeutralBttnClicked = () -> {
            // Nothing to do here
        };

        WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(context,
                getString(R.string.welsafen_link_app_name),
                getString(R.string.introducing_ridgidlink_a_new_mobile_platform_that_interfaces_with_welsafen_tools_equipped_with_bluetooth_technology_registration_is_quick_and_easy_and_the_app_provides_valuable_real_time_data_on_your_phone_or_tablet_sign_up_today_to_start_working_faster_and_smarter),
                positiveBttnTitle, onPositiveBttnClicked, getString(R.string.cancel), onNeutralBttnClicked).build().show();
    }

    /**
     * Receives each button press with the product's id, model and serial number. It is called
     * before the fragment performs the action, and only when a ProductInfo is present.
     */
    public interface OnEventsListener {
        void onRegisterClick(int productId, String model, String serialNumber);

        void onRemindMeLaterClick(int productId, String model, String serialNumber);

        void onNoThanksClick(int productId, String model, String serialNumber);
    }

    /**
     * The ProductInfo travels as a Serializable argument, so it is restored along with the
     * arguments when the fragment is recreated.
     */
    public static RegisterProductInvitationFragment newInstance(ProductInfo productInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PRODUCT_INFO, productInfo);

        // Instantiates the binding subclass; the base class alone would leave the @ViewById fields
        // unbound and setupViews uncalled.
        RegisterProductInvitationFragment fragment = new RegisterProductInvitationFragment_();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Forces the sheet fully expanded instead of peeking, and makes its frame transparent so the
     * container's rounded-top background shows. It finds the frame by the Material library's
     * design_bottom_sheet id and does nothing if that view is absent.
     */
    private void expandBottomSheet(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheet.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before the view model is used below and before setupViews runs.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);

        // Without this argument the view model gets no ProductInfo, yet setupViews reads it
        // unconditionally, so callers are expected to go through newInstance with a non-null
        // product.
        if (getArguments() != null && getArguments().getSerializable(EXTRA_PRODUCT_INFO) != null) {
            viewModel.setProductInfo((ProductInfo) getArguments().getSerializable(EXTRA_PRODUCT_INFO));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Expansion is applied from the show event, each time the dialog is shown.
        dialog.setOnShowListener(dialog2 -> expandBottomSheet(dialog2));
        return dialog;
    }

    /**
     * Plays a key-press vibration on the activity's window, ignoring the user's global haptic
     * setting; the null checks cover a detached fragment or a missing window.
     */
    public void performHapticFeedback() {
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null)
            getActivity().getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Set by the host after creation and not kept in the arguments, so a recreated fragment has no
     * listener until the host sets it again.
     */
    public void setOnEventsListener(OnEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    @AfterViews
    void setupViews() {
        // The dark theme swaps in the dark rounded background and turns the message and both
        // secondary buttons white; the register button is left as the layout styles it in either
        // theme.
        if (viewModel.isBlackThemeEnabled()) {
            container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.dark_rounded_top_corners_shape));
            messageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            remindMeLaterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            noThanksButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            container.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_rounded_top_corners_shape));
            messageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            remindMeLaterButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            noThanksButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        toolImage.setImageResource(viewModel.getToolImageResource());
        registerButton.setOnClickListener(view -> onRegisterButtonClicked(view));
        remindMeLaterButton.setOnClickListener(view -> onRemindMeLaterButtonClicked(view));
        noThanksButton.setOnClickListener(view -> onNoThanksButtonClicked(view));
        // Reads getProductInfo() without a null check, so the argument that onCreate stores is
        // required here.
        messageText.setText(viewModel.getProductInfo().getRegisterInvitationText());
    }

}
