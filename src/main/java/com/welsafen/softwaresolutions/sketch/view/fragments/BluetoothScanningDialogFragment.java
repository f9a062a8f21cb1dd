/*
 * Shows a dialog that lists nearby Bluetooth devices and walks the user through three things
 * scanning needs: Bluetooth on, GPS location on, and location permission granted. Dependencies are
 * injected in onViewCreated, which also wires the view model's scanning callbacks, builds the list
 * adapter and starts a scan. onResume and onStop switch forced scanning on and off. A runnable
 * that reposts itself rechecks the three conditions every two seconds and swaps between the
 * permissions panel and the device list. Tapping a device logs an analytics event and asks the
 * view model to connect, and a failed connection comes back as an alert.
 */
package com.welsafen.softwaresolutions.sketch.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;
import com.welsafen.softwaresolutions.sketch.view.adapters.NearbyBluetoothDevicesListAdapter;
import com.welsafen.softwaresolutions.sketch.viewmodel.BluetoothScanningDialogFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BluetoothScanningDialogFragment extends DialogFragment {

    private RecyclerView devicesList;
    private ProgressBar progressBar;
    private View headerView;
    private View containerTurnBluetoothOn;
    private View containerEnableLocationServices;
    private View containerLocationPermission;
    private View containerBluetoothScanningPermissions;
    private View containerNearbyBluetoothDevices;
    private View enableLdmBluetoothButton;
    private View turnBluetoothOnButton;
    private View enableLocationServicesButton;
    private View requestLocationPermissionButton;
    private View howToEnableBluetoothImage;
    /**
     * Filled, along with mAnalyticsLogger, by the component injection in onViewCreated; any use
     * before that point finds null.
     */
    @Inject
    BluetoothScanningDialogFragmentViewModel mViewModel;
    @Inject
    AnalyticsLogger mAnalyticsLogger;
    private NearbyBluetoothDevicesListAdapter adapter;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the refresh runnable runs through it.
     */
    private final Handler handler = new Handler();
    /**
     * Created on the first refreshState call and reused after that, so later calls rerun the same
     * runnable instead of building a new one.
     */
    private Runnable refreshRunnable;
    /**
     * Set in onViewCreated to connectToDevice and passed to the adapter, so tapping a row connects
     * to that row's device.
     */
    private NearbyBluetoothDevicesListAdapter.OnItemClickListener onItemClickListener;

    /**
     * A null default adapter means the device has no Bluetooth radio; that reports false, so the
     * turn-on panel stays visible.
     */
    private boolean isBluetoothEnabled() {
        @SuppressLint("MissingPermission") BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Uses getActivity(), so it only works while the fragment is attached; the refresh runnable
     * checks isAdded() before calling it.
     */
    private boolean hasLocationPermission() {
        int locationPerms = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        return locationPerms == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the GPS provider counts, so a phone with network location on and GPS off is treated as
     * having location disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The analytics event is logged before the connect request; a failed connection is reported
     * back through the listener's onFailedToConnect.
     */
    private void connectToDevice(LDMDevice device) {
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Connect To LM"), new AnalyticsAction("Scanning Pop-Up", "R", "LMDevice-Click"), new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);

        mViewModel.connectToBluetoothDevice(device);
    }


    /**
     * Binds the prerequisite panels and their buttons. It must run before refreshState, which
     * dereferences these containers; onViewCreated calls it before onResume starts the first
     * refresh.
     */
    private void setupViews(View view) {
        turnBluetoothOnButton = view.findViewById(R.id.btn_turn_bluetooth_on);
        enableLocationServicesButton = view.findViewById(R.id.btn_enable_location_services);
        requestLocationPermissionButton = view.findViewById(R.id.btn_request_location_permission);
        containerBluetoothScanningPermissions = view.findViewById(R.id.container_bluetooth_scanning_permissions);
        containerTurnBluetoothOn = view.findViewById(R.id.container_turn_bluetooth_on);
        containerEnableLocationServices = view.findViewById(R.id.container_enable_location_services);
        containerLocationPermission = view.findViewById(R.id.container_location_permission);

        turnBluetoothOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestEnableBluetooth();
            }
        });


        enableLocationServicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity returns no result, so a change made in the location settings is
                // only noticed on the next two-second refresh tick.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        requestLocationPermissionButton.setOnClickListener(v -> {
            // When the platform says a rationale should be shown, the permission is requested
            // in-app; otherwise the user is sent to the app details settings page to grant it
            // there.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestLocationPermission();
            } else {
                sendUserToSettingsToHandleLocationPermissionManually();
            }
        });
    }

    /**
     * Runs one check right away and schedules the next one 2000 ms later. Each run reposts itself
     * while the fragment is added and stops rescheduling once isAdded() is false.
     */
    private void refreshState() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops the loop after detach, when getActivity() would be null and the checks
                    // could not run.
                    if (isAdded()) {
                        boolean bluetoothEnabled = isBluetoothEnabled();
                        boolean locationEnabled = isLocationEnabled();
                        boolean hasLocationPerms = hasLocationPermission();

                        // Each panel is shown only while its condition is missing. Example:
                        // Bluetooth on, GPS off and permission granted leaves only the
                        // location-services panel visible.
                        View container1 = containerTurnBluetoothOn;
                        if (bluetoothEnabled) {
                            container1.setVisibility(View.GONE);
                        } else {
                            container1.setVisibility(View.VISIBLE);
                        }

                        View container2 = containerEnableLocationServices;
                        if (locationEnabled) {
                            container2.setVisibility(View.GONE);
                        } else {
                            container2.setVisibility(View.VISIBLE);
                        }

                        View container3 = containerLocationPermission;
                        if (hasLocationPerms) {
                            container3.setVisibility(View.GONE);
                        } else {
                            container3.setVisibility(View.VISIBLE);
                        }

                        // The list appears only when all three conditions hold. Otherwise the
                        // whole permissions panel replaces it, and the progress bar becomes
                        // INVISIBLE rather than GONE, so it keeps its layout space.
                        if (bluetoothEnabled && locationEnabled && hasLocationPerms) {
                            containerBluetoothScanningPermissions.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            containerNearbyBluetoothDevices.setVisibility(View.VISIBLE);
                        } else {
                            containerBluetoothScanningPermissions.setVisibility(View.VISIBLE);
                            containerNearbyBluetoothDevices.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                        // this is the runnable itself, so the check repeats every two seconds.
                        handler.postDelayed(this, 2000);
                    }
                }
            };
        }

        refreshRunnable.run();
    }

    /**
     * Posts to the UI thread so the dialog is built there, whichever thread reports the failure.
     * Nothing is shown when the fragment is not attached.
     */
    private void showConnectionFailure() {
        if (isAdded() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(getActivity()).content(getString(R.string.failed_to_connect)).positiveText(getString(R.string.txt_ok)).show();
                }
            });
        }
    }

    private void requestEnableBluetooth() {
        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 0. onActivityResult does not check request codes; it only refreshes the
        // panels.
        startActivityForResult(enableBluetoothIntent, 0);
    }


    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static BluetoothScanningDialogFragment newInstance() {
        Bundle args = new Bundle();
        BluetoothScanningDialogFragment fragment = new BluetoothScanningDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts the view model's devices first, then redraws the whole list. adapter must already
     * exist, which is true only after onViewCreated has built it.
     */
    public void notifyDatasetChanged() {
        mViewModel.sortLDMDevices();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is made transparent and loses its title bar, so only the inflated layout is
        // drawn.
        View view = inflater.inflate(R.layout.fragment_bluetooth_scanning_dialog, container);

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature must be called before the window content is set, which is why it
            // happens while the view is being created.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forced scanning is on only between onResume and onStop; refreshState then restarts the
        // condition check.
        mViewModel.setForceScanning(true);
        refreshState();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sizes the dialog to 84% of the screen width and 75% of its height. Example: a 1080 x
        // 1920 display gives 907 x 1440 pixels after the cast truncates.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout((int) (width * 0.84f), (int) (height * 0.75f));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Turns forced scanning off whenever the dialog leaves the foreground, matching the call
        // in onResume.
        mViewModel.setForceScanning(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Injection happens here rather than in onCreate, so mViewModel and mAnalyticsLogger stay
        // null until this line runs.
        WelsafenSketchApplication.component().inject(this);

        onItemClickListener = this::connectToDevice;

        // A scan start and a dataset change both re-sort and redraw the list; a connection failure
        // shows an alert.
        mViewModel.setOnBluetoothScanningListener(new BluetoothScanningDialogFragmentViewModel.OnBluetoothScanningListener() {
            @Override
            public void onScanningStarted() {
                notifyDatasetChanged();
            }

            @Override
            public void onDataSetChanged() {
                notifyDatasetChanged();
            }

            @Override
            public void onFailedToConnect() {
                showConnectionFailure();
            }

            @Override
            public void onScanningFinished() {

            }
        });

        howToEnableBluetoothImage = view.findViewById(R.id.img_how_to_enable_bluetooth_on_ldm);
        devicesList = (RecyclerView) view.findViewById(R.id.nearby_bluetooth_devices_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        headerView = view.findViewById(R.id.header_view);
        containerNearbyBluetoothDevices = view.findViewById(R.id.container_nearby_bluetooth_devices);
        // Returning true on ACTION_DOWN is what delivers the later ACTION_UP. The button dims
        // while pressed and acts on release; a cancelled press only undims it.
        view.findViewById(R.id.btn_close).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Close Scanning Pop-Up"), new AnalyticsAction("Scanning Pop-Up", null, "Close-Click"), new AnalyticsLabel(null, null, null, null), true);
                        v.setAlpha(1.0f);
                        dismiss();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        return true;
                }
                return false;
            }
        });

        enableLdmBluetoothButton = view.findViewById(R.id.btn_enable_ldm_bluetooth);
        // Uses the same dim-on-press handling as the close button. Releasing shows the instruction
        // image, and clicking the image hides and disables it again.
        enableLdmBluetoothButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1.0f);
                        howToEnableBluetoothImage.setEnabled(true);
                        howToEnableBluetoothImage.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1.0f);
                        return true;
                }
                return false;
            }
        });

        howToEnableBluetoothImage.setOnClickListener(v -> {
            howToEnableBluetoothImage.setEnabled(false);
            howToEnableBluetoothImage.setVisibility(View.GONE);
        });

        // Tapping the header starts a new scan.
        headerView.setOnClickListener(v -> {
            mViewModel.startScanning();
        });

        setupViews(view);

        // The adapter is built before notifyDatasetChanged and before startScanning, because the
        // direct call and the scan callbacks both dereference it.
        adapter = new NearbyBluetoothDevicesListAdapter(getActivity(), mViewModel.getLDMDeviceList(), onItemClickListener);
        notifyDatasetChanged();

        devicesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        devicesList.setItemAnimator(new DefaultItemAnimator());
        devicesList.setHasFixedSize(true);
        devicesList.setAdapter(adapter);

        // Started last, so any scan callback reaches a fully built list.
        mViewModel.startScanning();
    }

    /**
     * Asks for fine location with request code 1; the two-second refresh loop picks up a newly
     * granted permission.
     */
    public void requestLocationPermission() {
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!permissionsList.isEmpty()) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
    }

    public void sendUserToSettingsToHandleLocationPermissionManually() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A package: URI for this app opens the settings screen on the app's details page; request
        // code 2 returns through onActivityResult, which refreshes the panels.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 2);
    }
}
