/*
 * Runs the settings screen. It shows and changes the saved measurement unit, reflects the LDM
 * connection in an embedded status widget, and opens the rating, feedback, guide, website,
 * scanning and product-registration flows, logging one analytics event for each user action.
 * onCreate injects the collaborators and registers the screen as a status listener before any view
 * setup runs. The annotated setupViews runs once the layout and fragments are bound, and onResume
 * then redraws the widget from the manager's real status and asks it to connect. Status callbacks
 * redraw that same widget until onDestroy unregisters the listener, while the unit choice is read
 * from and written to the shared-preferences manager.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.InternetConnectionUtils;
import com.welsafen.softwaresolutions.sketch.utils.WelsafenRateReminderUtils;
import com.welsafen.softwaresolutions.sketch.utils.UserLocaleUtils;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends AppCompatActivity implements ILDMStatusChangeListener {

    //region Injected
    @Inject
    public RateReminderManager mRateReminderManager;
    /**
     * Holds the saved measurement unit: setupRadioButtons reads it and the unit popup menu writes
     * it.
     */
    @Inject
    SharedPrefsManager mSharedPrefsManager;
    /**
     * Supplies the connection status and the connected device's MAC address for the widget, and is
     * asked to check and reconnect on every resume.
     */
    @Inject
    LDMManager mLDMManager;
    /**
     * Receives one event per user action on this screen; every call here passes true as the final
     * argument.
     */
    @Inject
    AnalyticsLogger mAnalyticsLogger;
    //endregion

    //region View Binding
    @ViewById(R.id.btn_choose_unit)
    Button chooseUnitButton;

    /**
     * Its label is not taken as-is from the layout; setupViews recomputes it from an uppercase
     * string resource.
     */
    @ViewById(R.id.btn_how_to_use_guide)
    Button howToUseButton;

    /**
     * Status widget, redrawn by both onResume and onStatusChanged with the same strings and icons.
     */
    @FragmentById(R.id.connection_status_widget_fragment)
    ConnectionStatusWidgetFragment connectionStatusFragment;

    /**
     * Related-app and product-registration widget; setupViews gives it its texts and an event
     * listener.
     */
    @FragmentById(R.id.related_app_widget_fragment)
    RelatedAppProductRegistrationFragment relatedAppFragment;
    //endregion

    //region Life Cycle
    @AfterViews
    public void setupViews() {
        //Setup toolbar
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        // Enabling the up arrow makes it send android.R.id.home, which onOptionsItemSelected
        // treats as a back press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        //Setup measurement unit
        setupRadioButtons(chooseUnitButton);
        String upperString = getString(R.string.label_uppercase_how_to_use);
        // Turns an uppercase resource into sentence case. For example, a value of "HOW TO USE"
        // becomes "H" + "ow to use" = "How to use". The resource must be non-empty, or
        // substring(0,1) throws.
        String nameCapitalized = upperString.substring(0,1).toUpperCase() + upperString.substring(1).toLowerCase();
        howToUseButton.setText(nameCapitalized);

        // Draws the widget in its disconnected state during view setup; onResume, which follows,
        // redraws it from the manager's actual status.
        onStatusChanged(LDMManager.Status.Disconnected, null);

        // The app name and description must be supplied before setRelatedAppWidgetDescription is
        // called, since that call applies them to the widget.
        relatedAppFragment.setupSourceNameAndWidgetDescription(getString(R.string.app_name), getResources().getString(R.string.register_your_product_and_access_support_documents_and_videos_find_service_centers));

        relatedAppFragment.setRelatedAppWidgetDescription();

        // Each callback logs a single event. The four related-app actions share the "Install
        // Related App" category and differ only in the action name, while the two registration
        // actions also pass the "R" action field and a fixed product id and name label.
        relatedAppFragment.setOnEventsListener(new RelatedAppProductRegistrationFragment.OnEventsListener() {
            @Override
            public void onRelatedAppOpenClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Install Related App"),
                        new AnalyticsAction("Settings", null,"RelatedApp-Open-Click"), new AnalyticsLabel(null,
                                null, null, null), true);
            }

            @Override
            public void onRelatedAppInstallClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Install Related App"),
                        new AnalyticsAction("Settings", null,"RelatedApp-Install-Click"), new AnalyticsLabel(null,
                                null, null, null), true);
            }

            @Override
            public void onRelatedAppClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Install Related App"),
                        new AnalyticsAction("Settings", null,"RelatedApp-Click"), new AnalyticsLabel(null,
                                null, null, null), true);
            }

            @Override
            public void onRelatedAppCancelClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Install Related App"),
                        new AnalyticsAction("Settings", null,"RelatedApp-Cancel-Click"), new AnalyticsLabel(null,
                                null, null, null), true);
            }

            @Override
            public void onRegisteredProductClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "View PDP"),
                        new AnalyticsAction("Settings", "R","RelatedApp-ViewProductDetails-Click"), new AnalyticsLabel(String.valueOf(956),
                                "micro LM-400 Advanced Laser Distance Meter", null, null), true);
            }

            @Override
            public void onRegisterProductClick() {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Register Product"),
                        new AnalyticsAction("Settings", "R","RelatedApp-RegisterProduct-Click"), new AnalyticsLabel(String.valueOf(956),
                                "micro LM-400 Advanced Laser Distance Meter", null, null), true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addListener and any field use, because the injected fields stay null
        // until this call. The subclass's setContentView, which triggers setupViews, runs only
        // after this method returns, so view setup can rely on these fields.
        WelsafenSketchApplication.component().inject(this);
        // From now on, until onDestroy, every LDM status change redraws the connection widget
        // through onStatusChanged.
        mLDMManager.addListener(this);

        // Only the presence of the extra is checked, never its value. The null guard keeps
        // getIntent().hasExtra from throwing when there is no intent.
        if (getIntent() != null && getIntent().hasExtra("shouldScrollToRegisterProduct")) {
            mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Open Product Registration Notification"),
                    new AnalyticsAction("Notifications", "R","Notification-Click"), new AnalyticsLabel(String.valueOf(956),
                            "micro LM-400 Advanced Laser Distance Meter", null, null), true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Any status other than Connected maps to Disconnected, which also selects the
        // not-connected icon. The MAC address is passed whatever the status.
        ConnectionStatusWidgetFragment.ConnectionStatus currentStatus = mLDMManager.getStatus() == LDMManager.Status.Connected ? ConnectionStatusWidgetFragment.ConnectionStatus.Connected : ConnectionStatusWidgetFragment.ConnectionStatus.Disconnected;
        connectionStatusFragment.setupConnectionStatusUI(currentStatus, getResources().getString(R.string.connected_to_your_lm_400), mLDMManager.getConnectedLDMMacAddress(), (currentStatus == ConnectionStatusWidgetFragment.ConnectionStatus.Connected) ? R.drawable.tool_connected : R.drawable.tool_not_connected, getString(R.string.lm_400_display_name), getResources().getString(R.string.please_make_sure_the_tool_connection_is_available));
        // Asks the manager to check the accessory and then try a device in range. Because the
        // listener added in onCreate is still registered, any change the manager reports reaches
        // onStatusChanged.
        mLDMManager.isConnectedToLDMAccessory();
        mLDMManager.tryToConnectToInRangeLDM();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addListener registration from onCreate, before the activity itself is torn
        // down.
        mLDMManager.removeListener(this);
        super.onDestroy();
    }
    //endregion

    //region Local Methods

    //Show the user's saved measurement unit on the unit button
    @UiThread
    public void setupRadioButtons(Button unitButton){
        //Set up the corresponding previously selected unit
        switch (mSharedPrefsManager.getCurrentMeasurementUnit()) {
            // Only these three units change the label; any other unit leaves the button's current
            // text as it is.
            case meters:
                unitButton.setText(getString(R.string.measurement_unit_metric));
                break;
            case feet:
                unitButton.setText(getString(R.string.measurement_unit_imperial_feet));
                break;
            case inches:
                unitButton.setText(getString(R.string.measurement_unit_imperial_inches));
                break;
        }
    }

    private void showUnitMenu(Button button) {
        // The menu is anchored to the tapped button so it opens next to it; its items come from
        // drop_down_unit_imperial.
        PopupMenu popup = new PopupMenu(SettingsActivity.this, button);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.drop_down_unit_imperial, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For each known item the code logs first, then saves the unit, then updates the
                // label, and returns true to mark the click as handled. An unknown id returns
                // false and changes nothing.
                switch (item.getItemId()) {
                    case R.id.ic_action_feets:
                        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit"),
                                new AnalyticsAction("Settings", null,"FeetUnit-Click"), new AnalyticsLabel(null,
                                        null, null, null), true);
                        mSharedPrefsManager.setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                        button.setText(getString(R.string.measurement_unit_imperial_feet));
                        break;
                    case R.id.ic_action_inches:
                        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit"),
                                new AnalyticsAction("Settings", null,"InchesUnit-Click"), new AnalyticsLabel(null,
                                        null, null, null), true);
                        mSharedPrefsManager.setMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                        button.setText(getString(R.string.measurement_unit_imperial_inches));
                        break;
                    case R.id.ic_action_meters:
                        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit"),
                                new AnalyticsAction("Settings", null,"MetricUnit-Click"), new AnalyticsLabel(null,
                                        null, null, null), true);
                        mSharedPrefsManager.setMeasurementUnit(MeasurementUnitsManager.Unit.meters);
                        button.setText(getString(R.string.measurement_unit_metric));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });

        popup.show();
    }
    //endregion

    //region Callbacks
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key; every other item falls through to
            // the default handling.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStatusChanged(LDMManager.Status status, LDMManager.ConnectionType connectionType) {
        // Uses the same mapping as onResume: only Connected shows the connected icon.
        // connectionType does not affect the drawing, which is why setupViews can pass null for
        // it.
        ConnectionStatusWidgetFragment.ConnectionStatus currentStatus = status == LDMManager.Status.Connected ? ConnectionStatusWidgetFragment.ConnectionStatus.Connected : ConnectionStatusWidgetFragment.ConnectionStatus.Disconnected;
        connectionStatusFragment.setupConnectionStatusUI(currentStatus, getResources().getString(R.string.connected_to_your_lm_400), mLDMManager.getConnectedLDMMacAddress(), (currentStatus == ConnectionStatusWidgetFragment.ConnectionStatus.Connected) ? R.drawable.tool_connected : R.drawable.tool_not_connected, getString(R.string.lm_400_display_name), getResources().getString(R.string.please_make_sure_the_tool_connection_is_available));
    }

    /**
     * Measurement values are ignored on this screen; only status changes matter here.
     */
    @Override
    public void onMeasurement(float value, LDMManager.MeasurementType measurementType) {
    }

    //endregion

    //region Click Events
    @Click(R.id.btn_rate_and_review)
    public void onRateAndReviewApp(){
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Rate App"),
                new AnalyticsAction("Settings", null,"RateAndReview-Click"), new AnalyticsLabel(null,
                        null, null, null), true);
        // Hands this activity as context, together with the rate reminder manager, to the
        // store-opening helper after logging the click.
        WelsafenRateReminderUtils.openPlayStore(SettingsActivity.this, mRateReminderManager);
    }

    @Click(R.id.btn_choose_unit)
    public void onChooseUnitTapped(Button button) {
        // The clicked Button is passed through, so the popup both anchors to and relabels the same
        // button.
        showUnitMenu(button);
    }

    @Click(R.id.btn_how_to_use_guide)
    public void onBtnHowToUse(){
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"),
                new AnalyticsAction("Settings", null,"HowToUse-Click"), new AnalyticsLabel(null,
                        null, null, null), true);
        Intent intent = new Intent(SettingsActivity.this, HowToActivity_.class);
        // The EXTRA_HOW_TO key selects the drawing guide inside HowToActivity_.
        intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.DRAWING);
        startActivity(intent);
    }

    @Click(R.id.container_connectivity_components)
    public void onBtnOpenScanningDialog(){
        // The click target is the whole connectivity container, not a single button; the dialog is
        // added under the tag scanningDialog.
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Connect To LM"),
                new AnalyticsAction("Settings", null,"ConnectLM-Click"), new AnalyticsLabel(null,
                        null, null, null), true);
        BluetoothScanningDialogFragment.newInstance().show(getSupportFragmentManager(), "scanningDialog");
    }

    @Click(R.id.btn_send_feedback)
    public void onBtnSendFeedbackClick() {
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Send Feedback"),
                new AnalyticsAction("Settings", null,"SendFeedback-Click"), new AnalyticsLabel(null,
                        null, null, null), true);
        WelsafenRateReminderUtils.openFeedbackEmailIntent(SettingsActivity.this);
    }

    @Click(R.id.btn_find_more_welsafen)
    public void onButtonFindMoreTapped() {
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "View PDP"),
                new AnalyticsAction("Settings", null,"ViewOnWebsite-Click"), new AnalyticsLabel(null,
                        null, null, null), true);
        // Connectivity is checked before the locale-based URL is built. An offline user gets a
        // short toast and no browser intent is sent.
        if (InternetConnectionUtils.isInternetConnectionActive(this)) {
            String url = UserLocaleUtils.buildLdmUrl(this);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } else {
            Toast.makeText(this, R.string.warning_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

}
