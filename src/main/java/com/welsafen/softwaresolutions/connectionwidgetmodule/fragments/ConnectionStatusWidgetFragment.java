/*
 * A card widget that shows a connection state and is styled once for a dark or light theme, read
 * from the injected viewModel. onCreate injects viewModel before any view exists, and once the
 * views are bound, setupViews applies the theme colours. Callers then push state through
 * setupConnectionStatusUI, which swaps the icon, title, LED drawable, serial or status line and
 * ripple animation. They also call setAdditionalConnectionInformation, which shows or hides the
 * GPS, accuracy and depth lines. connectionStatus remembers the last status shown, so repeated
 * calls with the same status do nothing.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsafen.softwaresolutions.connectionwidgetmodule.ConnectionWidgetApplication;
import com.welsafen.softwaresolutions.connectionwidgetmodule.R;
import com.welsafen.softwaresolutions.connectionwidgetmodule.customViews.RippleBackground;
import com.welsafen.softwaresolutions.connectionwidgetmodule.viewmodels.ConnectionStatusWidgetFragmentViewModel;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_connection_status_widget")
public class ConnectionStatusWidgetFragment extends Fragment {

    @ViewById(resName = "image_ldm_status")
    ImageView imageLdmStatus;

    @ViewById(resName = "txt_title_connection_status")
    TextView titleText;

    @ViewById(resName = "txt_serial_number")
    TextView serialNumberText;

    @ViewById(resName = "txt_subtitle_connection_status")
    TextView subtitleText;

    @ViewById(resName = "led_connection_status")
    View ledConnectionStatus;

    @ViewById(resName = "ripple_background")
    RippleBackground rippleBackground;

    @ViewById(resName = "container_connectivity_components")
    View connectivityContainer;

    @ViewById(resName = "root_view")
    CardView rootView;

    @ViewById(resName = "first_img_arrow_right")
    ImageButton firstArrowButton;

    @ViewById(resName = "content_view")
    LinearLayout contentView;

    @ViewById(resName = "separator1")
    View separator1;

    @ViewById(resName = "separator2")
    View separator2;

    @ViewById(resName = "first_label_find_more_on_website")
    TextView findMoreLabel;

    @ViewById(resName = "gps_layout")
    LinearLayout gpsLayout;

    @ViewById(resName = "txt_gps_coords")
    TextView gpsCoordsText;

    @ViewById(resName = "txt_accuracy")
    TextView accuracyText;

    @ViewById(resName = "txt_depth")
    TextView depthText;

    /**
     * Set in onCreate through the component and read for the theme in setupViews and
     * setupConnectionStatusUI, so it must be non-null before views exist.
     */
    @Inject
    ConnectionStatusWidgetFragmentViewModel viewModel;


    public enum ConnectionStatus {
        Connected,
        Disconnected
    }

    /**
     * Null until setupConnectionStatusUI first shows a status, so the first call that can show one
     * always gets past the equality check.
     */
    private ConnectionStatus connectionStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before view creation, because setupViews reads viewModel as soon as views are
        // bound.
        ConnectionWidgetApplication.getComponent().inject(this);
    }

    public void setAdditionalConnectionInformation(
            ConnectionStatus ledConnectionStatus,
            String latitude,
            String longitude,
            String accuracy,
            String depth) {

        // isVisible is false when the fragment is not added, is hidden or has no view, so the GPS
        // fields are not touched while null; such calls are lost, not queued.
        if (!isVisible()) {
            return;
        }
        // Any status other than Connected hides the whole GPS block.
        if (ledConnectionStatus == ConnectionStatus.Connected) {
            gpsLayout.setVisibility(View.VISIBLE);

            // %s prints a null argument as "null"; latitude "52.1" and longitude "4.3" give "GPS:
            // 52.1, 4.3".
            gpsCoordsText.setText(String.format("GPS: %s, %s", latitude, longitude));
            accuracyText.setText(String.format("Accuracy: %s", accuracy));
            depthText.setText(String.format("Depth: %s", depth));

        } else {
            gpsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the view exists: findMoreLabel is null before views are bound and after
     * onDestroyView.
     */
    public void setViewMoreOnWebsiteText(String text) {
        findMoreLabel.setText(text);
    }

    /**
     * @param connectionStatus      current connection status
     * @param connectionStatusText  to be shown in the bottom of the widget if the current connection status is "Connected"
     * @param serialNumber          serial number of the LDM to be shown in the bottom of the widget
     * @param imageResourceId       image resource id of the icon to be shown on the widget
     * @param titleText             widget title text
     * @param connectionStatusTitle text shown in place of the serial number when "Disconnected"
     */
    public void setupConnectionStatusUI(
            ConnectionStatus connectionStatus,
            String connectionStatusText,
            String serialNumber,
            int imageResourceId,
            String titleText,
            String connectionStatusTitle
    ) {

        // Skip UI updates when the status has not changed.
        if (this.connectionStatus == connectionStatus) {
            // A null status equals the initial field value, so it is dropped until some status has
            // been shown; after that, null falls into the Disconnected branch. A repeated status
            // also drops any new title, text or serial number passed with it.
            return;
        }

        // getResources() throws when the fragment is not attached, and the view fields are null
        // while it has no view, so the views are left unchanged here. The status is recorded only
        // once it is shown, so the same status set again later still gets through.
        if (!isAdded() || getView() == null) {
            return;
        }

        this.connectionStatus = connectionStatus;

        imageLdmStatus.setImageResource(imageResourceId);

        if (connectionStatus == ConnectionStatus.Connected) {
            this.titleText.setText(titleText);
            // The LED drawable is picked by theme on every call, since setupViews sets an LED
            // background only for the light theme.
            ledConnectionStatus.setBackground(
                    viewModel.isDarkTheme() ?
                            getResources().getDrawable(R.drawable.led_connected_black_theme)
                            : getResources().getDrawable(R.drawable.led_connected_white_theme));
            // Null and empty serial numbers both hide the serial line instead of showing blank
            // text.
            if (serialNumber == null || serialNumber.isEmpty()) {
                serialNumberText.setVisibility(View.GONE);
            } else {
                serialNumberText.setVisibility(View.VISIBLE);
                serialNumberText.setText(serialNumber);
            }

            // Only null hides the subtitle; an empty string still shows the line, unlike the
            // serial number check.
            if (connectionStatusText != null) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(connectionStatusText);
            } else {
                subtitleText.setVisibility(View.GONE);
            }

            // The radius is 50 times the dp1 dimension in pixels; if dp1 resolves to 3px, the
            // radius is 150px.
            rippleBackground.setCornerRadius(50 * getResources().getDimension(R.dimen.dp1));
            rippleBackground.startRippleAnimation();
        } else {
            this.titleText.setText(titleText);
            ledConnectionStatus.setBackground(
                    viewModel.isDarkTheme() ?
                            getResources().getDrawable(R.drawable.led_not_connected_black_theme)
                            : getResources().getDrawable(R.drawable.led_not_connected_white_theme));
            // When disconnected, the serial line shows connectionStatusTitle instead of the serial
            // number, and the subtitle is always hidden.
            subtitleText.setVisibility(View.GONE);
            serialNumberText.setVisibility(View.VISIBLE);
            serialNumberText.setText(connectionStatusTitle);

            rippleBackground.stopRippleAnimation();
            // Hides the GPS block here too, so stale coordinates are cleared without waiting for a
            // setAdditionalConnectionInformation call.
            gpsLayout.setVisibility(View.GONE);

        }
    }

    @AfterViews
    public void setupViews() {
        // getActivity is null once the fragment is detached; then no theme is applied and the
        // views keep their layout colours.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Dark theme: a transparent card over the content view's dark background, white main texts
        // and grey secondary texts.
        if (viewModel.isDarkTheme()) {
            rootView.setCardBackgroundColor(Color.TRANSPARENT);

            titleText.setTextColor(Color.WHITE);
            subtitleText.setTextColor(Color.WHITE);
            serialNumberText.setTextColor(Color.WHITE);
            findMoreLabel.setTextColor(ContextCompat.getColor(activity, R.color.material_gray400));

            firstArrowButton.setColorFilter(ContextCompat.getColor(activity, R.color.material_gray400));
            contentView.setBackgroundResource(R.drawable.black_theme_bg_connection_widget);

            separator1.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_theme_separator_color));
            separator2.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_theme_separator_color));
        } else {
            // The light theme also resets the LED to the light not-connected drawable; the dark
            // branch leaves the LED alone until setupConnectionStatusUI sets it.
            rootView.setCardBackgroundColor(Color.WHITE);

            titleText.setTextColor(Color.BLACK);
            ledConnectionStatus.setBackground(ContextCompat.getDrawable(activity, R.drawable.led_not_connected_white_theme));
            subtitleText.setTextColor(ContextCompat.getColor(activity, R.color.white_theme_subtitle_text_color));
            serialNumberText.setTextColor(ContextCompat.getColor(activity, R.color.white_theme_subtitle_text_color));
            findMoreLabel.setTextColor(ContextCompat.getColor(activity, R.color.material_gray600));

            firstArrowButton.setColorFilter(ContextCompat.getColor(activity, R.color.white_theme_arrow_color));

            separator1.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_theme_separator_color));
            separator2.setBackgroundColor(ContextCompat.getColor(activity, R.color.white_theme_separator_color));
        }

    }
}
