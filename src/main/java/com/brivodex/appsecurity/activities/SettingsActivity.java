/*
 * Mirrors device state in a settings screen and lets the user change Wi-Fi, Bluetooth, location,
 * mobile data, sync, airplane mode, brightness, screen timeout, volume and auto-rotate. Rows learn
 * their state in three ways: broadcast receivers for Wi-Fi, Bluetooth, location providers and
 * airplane mode; content observers on system settings for timeout and rotation; and self-reposting
 * Handler polls for mobile data, brightness and sync. Taps on a row go through onClick, which
 * changes the setting directly, opens a system settings screen, or shows a dialog. Writes to
 * Settings.System check WRITE_SETTINGS on API 23 and later and open the grant screen when it is
 * missing. Several rows decide on or off from their label text, so the label strings also act as
 * state.
 */
package com.brivodex.appsecurity.activities;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brivodex.appsecurity.R;

import java.lang.reflect.Method;

/**
 * The activity is the click listener for every row and for the back label, and onClick tells them
 * apart by view id.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read by the mobile data poll through reflection.
     */
    ConnectivityManager cm;
    /**
     * Last result of the reflective read; only the poll writes it.
     */
    boolean mobileDataEnabled = false;
    /**
     * Shared by the brightness poll, which stores the raw system value, and the seek bar listener,
     * which stores the clamped value of 15 to 255.
     */
    private int bright;
    /**
     * Cached in onCreate so the brightness runnable and its listener need no lookup on each call.
     */
    private ContentResolver cResolver;
    private Window window;

    /**
     * Switches only display state; the rows and receivers set them.
     */
    Switch check_wifi, check_bluetooth, check_data, check_sync, check_airplane, check_brightness, check_gps, check_rotation;

    /**
     * The clickable rows; the brightness row is the TextView declared below, not a LinearLayout.
     */
    LinearLayout linear_wifi, linear_bluetooth, linear_gps, linear_data, linear_sync, linear_airplane, linear_timeout, linear_volume, linear_rotation;

    /**
     * Status labels; onClick reads the text of wifi, bluetooth, sync and rotation back to choose
     * which way to toggle, so these exact strings must stay in step with the ones written
     * elsewhere.
     */
    TextView wifi, bluetooth, gps, data, sync, airplane, brightness, timeout, rotation;

    /**
     * The back label closes the screen, and the brightness row switches between the seek bar and
     * the brightness label.
     */
    TextView back, linear_brightness;

    SeekBar seekBar;

    /**
     * Queried for the GPS provider at start and again by mGpsSwitchStateReceiver.
     */
    LocationManager manager;

    WifiManager wifiManager;

    /**
     * Null on a device without Bluetooth; the Bluetooth row and the initial check both test for
     * this.
     */
    BluetoothAdapter mBluetoothAdapter;

    /**
     * The brightness, sync and mobile data polls, removed in onDestroy.
     */
    Handler brightnessHandler, syncHandler, mobileDataHandler;

    /**
     * Sets up views, receivers, observers and polls in that order; findbyId must come first
     * because everything after it touches the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The same animation pair is used again in onBackPressed and on the back label, so
        // entering and leaving look alike.
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);

        findbyId();

        // Shared by wifiChangeReceiver, the check_wifi listener and the Wi-Fi row.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // WIFI_STATE_CHANGED and NETWORK_STATE_CHANGED are sticky broadcasts, so the receiver gets
        // the current state soon after registration; this is how the Wi-Fi row gets its first
        // value, since no direct read is made here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        registerReceiver(wifiChangeReceiver, intentFilter);

        // The initial Bluetooth state is set here. Later changes arrive through bluetoothReceiver.
        // A device without Bluetooth has no adapter, and its row stays off.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            bluetooth.setText("Turned on");
            check_bluetooth.setChecked(true);
        }
        registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // The receiver is registered before the first read, so a change between the two is still
        // caught.
        manager = (LocationManager) getSystemService(LOCATION_SERVICE);

        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter((LocationManager.PROVIDERS_CHANGED_ACTION)));

        // Only the on state is written here; when GPS is off, the switch and label keep their
        // layout values until the receiver fires.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            check_gps.setChecked(true);
            gps.setText("Turned on");
        }

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Polls the hidden mobile data state through reflection
        mobileDataHandler = new Handler();
        // First run after 100 ms, then every 2000 ms. Each run reads the mobile data flag and sets
        // both the switch and the label, so a change made in the data usage screen shows up within
        // about two seconds.
        mobileDataHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                Class cmClass = null;
                try {
                    // Resolves the runtime class of cm. getDeclaredMethod searches only that exact
                    // class, not its superclasses, and a failed lookup lands in the catch below.
                    cmClass = Class.forName(cm.getClass().getName());


                    Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                    // Lets invoke reach the method whatever its declared access.
                    method.setAccessible(true);

                    // The result is unboxed from Boolean; a null return would throw
                    // NullPointerException, which the catch handles like any other failure.
                    mobileDataEnabled = (Boolean) method.invoke(cm);

                    if (mobileDataEnabled == true) {
                        check_data.setChecked(true);
                        data.setText("Turned on");
                    } else {
                        check_data.setChecked(false);
                        data.setText("Turned off");
                    }

                } catch (Exception e) {
                    // On any failure the switch and label keep their last values.
                    e.printStackTrace();
                }

                // Re-posted after the try and catch, so the poll keeps running even when every
                // read fails.
                mobileDataHandler.postDelayed(this, 2000);
            }
        }, 100);

        // The receiver re-reads the setting instead of using the intent's extra.
        registerReceiver(airplaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        // As with GPS, only the on state is set at start; the receiver writes both states later.
        if (isAirplaneModeOn(this)) {
            airplane.setText("Turned on");
            check_airplane.setChecked(true);
        }

        cResolver = getContentResolver();
        window = getWindow();
        // 0 to 255 matches the range of the SCREEN_BRIGHTNESS setting, so progress maps one to one
        // onto the stored value.
        seekBar.setMax(255);
        seekBar.setKeyProgressIncrement(1);

        brightnessHandler = new Handler();
        // First run after 100 ms, then every 1000 ms. Each run moves the bar to the stored
        // brightness and attaches a new listener, which replaces the one before. From the second
        // run on, setProgress fires the previous listener with fromUser false, so the read value
        // goes through the same clamp and write path.
        brightnessHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    // Throws SettingNotFoundException when the key has no value; that skips both
                    // the setProgress and the listener for this run.
                    bright = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);

                    seekBar.setProgress(bright);

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Floor of 15: progress 0 to 15 stores 15, while progress 200 stores
                            // 200.
                            if (progress <= 15) {
                                bright = 15;
                            } else {
                                bright = progress;
                            }

                            // Without write permission nothing changes while dragging; the release
                            // opens the grant screen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !Settings.System.canWrite(SettingsActivity.this)) {
                                // The clamped value is still kept in bright, so the release
                                // handler can write it once permission exists.
                                return;
                            }
                            // Written to both the system setting and this window, so the change
                            // shows at once on this screen as well as system-wide.
                            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, bright);

                            WindowManager.LayoutParams layoutpars = window.getAttributes();
                            // Window brightness is a fraction from 0 to 1. With the float divisor,
                            // 200 gives about 0.784 and the floor of 15 gives about 0.059; integer
                            // division would give 0 for every value below 255.
                            layoutpars.screenBrightness = bright / (float) 255;

                            window.setAttributes(layoutpars);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            // Opens the grant screen once per release; the drag itself stays
                            // silent, as the comment in onProgressChanged notes.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !Settings.System.canWrite(SettingsActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                // The package URI opens the grant screen at this app's own entry.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                return;
                            }
                            // With permission, the release writes the last clamped value again,
                            // the same value the final drag step wrote.
                            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, bright);
                            WindowManager.LayoutParams layoutpars = window.getAttributes();
                            layoutpars.screenBrightness = bright / (float) 255;
                            window.setAttributes(layoutpars);
                        }
                    });
                } catch (Settings.SettingNotFoundException e) {

                    e.printStackTrace();
                }
                // Re-posted after the catch, so a missing brightness key does not stop the poll.
                brightnessHandler.postDelayed(this, 1000);
            }
        }, 100);

        // Registered on the whole System URI with descendants, so a change to any system setting,
        // including brightness and rotation, runs settingsContentObserver; that observer only
        // re-reads the timeout.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver);

        try {
            // setTimeout writes only a value that differs from the stored one, so this call just
            // sets the label.
            time = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

            setTimeout(time);

        } catch (Settings.SettingNotFoundException e) {

            e.printStackTrace();
        }

        // Defaults to 0 when the key is missing, which leaves the rotation row off.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            rotation.setText("Enabled");
            check_rotation.setChecked(true);
        }

        // Keeps the rotation row correct after changes made by this screen or by any other app.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                true, rotationObserver);

        syncHandler = new Handler();
        // Master sync has no observer here, so it is polled: first after 100 ms, then every 1000
        // ms. Any label the sync row writes is overwritten within a second by the real value.
        syncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ContentResolver.getMasterSyncAutomatically()) {

                    sync.setText("Enabled");
                    check_sync.setChecked(true);
                } else {
                    sync.setText("Disabled");
                    check_sync.setChecked(false);
                }
                syncHandler.postDelayed(this, 1000);
            }
        }, 100);

        // Fires only when the checked state actually changes, whether from a tap,
        // wifiChangeReceiver or the Wi-Fi row; setChecked with the current value does not call it.
        // Apart from the layout, only this listener writes "Turned off", the exact text the Wi-Fi
        // row tests for.
        check_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (check_wifi.isChecked()) {
                    wifiManager.setWifiEnabled(true);
                }

                if (!check_wifi.isChecked()) {
                    wifiManager.setWifiEnabled(false);
                    wifi.setText("Turned off");
                }
            }
        });

        // The back label is registered in findbyId; every row listed here is dispatched by id in
        // onClick.
        linear_wifi.setOnClickListener(this);
        linear_bluetooth.setOnClickListener(this);
        linear_gps.setOnClickListener(this);
        linear_data.setOnClickListener(this);
        linear_sync.setOnClickListener(this);
        linear_airplane.setOnClickListener(this);
        linear_brightness.setOnClickListener(this);
        linear_timeout.setOnClickListener(this);
        linear_volume.setOnClickListener(this);
        linear_rotation.setOnClickListener(this);
    }

    /**
     * Each cast must match the view type in activity_settings; settings_linear_brightness is cast
     * to TextView and assigned to linear_brightness.
     */
    private void findbyId() {

        check_wifi = (Switch) findViewById(R.id.checkbox_wifi);

        linear_wifi = (LinearLayout) findViewById(R.id.settings_linear_wifi);

        wifi = (TextView) findViewById(R.id.setting_wifi);

        check_bluetooth = (Switch) findViewById(R.id.checkbox_bluetooth);

        linear_bluetooth = (LinearLayout) findViewById(R.id.settings_linear_bluetooth);

        bluetooth = (TextView) findViewById(R.id.setting_bluetooth);

        check_gps = (Switch) findViewById(R.id.checkbox_gps);

        linear_gps = (LinearLayout) findViewById(R.id.settings_linear_gps);

        gps = (TextView) findViewById(R.id.setting_gps);

        check_data = (Switch) findViewById(R.id.checkbox_data);

        linear_data = (LinearLayout) findViewById(R.id.settings_linear_data);

        data = (TextView) findViewById(R.id.setting_data);

        check_sync = (Switch) findViewById(R.id.checkbox_sync);

        linear_sync = (LinearLayout) findViewById(R.id.settings_linear_sync);

        sync = (TextView) findViewById(R.id.setting_sync);

        check_airplane = (Switch) findViewById(R.id.checkbox_airplane);

        linear_airplane = (LinearLayout) findViewById(R.id.settings_linear_airplane);

        airplane = (TextView) findViewById(R.id.setting_airplane);

        check_brightness = (Switch) findViewById(R.id.checkbox_brightness);

        linear_brightness = (TextView) findViewById(R.id.settings_linear_brightness);

        brightness = (TextView) findViewById(R.id.setting_brightness);

        seekBar = (SeekBar) findViewById(R.id.settings_seekbar);

        linear_timeout = (LinearLayout) findViewById(R.id.settings_linear_timeout);

        timeout = (TextView) findViewById(R.id.setting_timeout);

        linear_volume = (LinearLayout) findViewById(R.id.settings_linear_volume);

        check_rotation = (Switch) findViewById(R.id.checkbox_rotate);

        linear_rotation = (LinearLayout) findViewById(R.id.settings_linear_rotate);

        rotation = (TextView) findViewById(R.id.setting_rotate);

        back = (TextView) findViewById(R.id.settings_back);

        // The back label gets its listener here, not with the rows in onCreate.
        back.setOnClickListener(this);

    }

    /**
     * A missing key defaults to 0, so an absent setting counts as off; any non-zero value counts
     * as on.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Turns a Wi-Fi detailed state into the Wi-Fi label. OBTAINING_IPADDR only logs and keeps the
     * previous label, and any state not listed leaves the label unchanged. DISCONNECTED and FAILED
     * end in a trailing space, so neither equals "Turned off", and a tap on the Wi-Fi row in those
     * states takes the disable branch.
     */
    private void changeState(NetworkInfo.DetailedState detailedState) {
        if (detailedState == NetworkInfo.DetailedState.SCANNING) {
            wifi.setText("Scanning...");
            Log.d("wifiSupplicanState", "SCANNING");
        } else if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
            wifi.setText("Connecting...");
            Log.d("wifiSupplicanState", "CONNECTING");
        } else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            Log.d("wifiSupplicanState", "OBTAINING_IPADDR");
        } else if (detailedState == NetworkInfo.DetailedState.AUTHENTICATING) {
            wifi.setText("Authenticating...");
            Log.d("wifiSupplicanState", "AUTHENTICATING");
        } else if (detailedState == NetworkInfo.DetailedState.CONNECTED) {

            // Each CONNECTED event posts its own delayed update. The SSID is read when the update
            // runs, 2000 ms later, and if Wi-Fi is no longer connected by then, the label reads
            // "Connected to No network available".
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    wifi.setText("Connected to " + getCurrentSsid(getApplicationContext()));
                }
            }, 2000);

            Log.d("wifiSupplicanState", "CONNECTED");
        } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTING) {
            wifi.setText("Disconnecting");
            Log.d("wifiSupplicanState", "DISCONNECTING");
        } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
            wifi.setText("Disconnected ");
            Log.d("wifiSupplicanState", "DISCONNECTTED");
        } else if (detailedState == NetworkInfo.DetailedState.FAILED) {
            wifi.setText("Connection failed ");
        }
    }

    /**
     * Only logs; WIFI_STATE_UNKNOWN and any other value log nothing.
     */
    public void checkState(int state) {

        if (state == WifiManager.WIFI_STATE_ENABLING) {
            Log.d("WifiManager", "WIFI_STATE_ENABLING");
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            Log.d("WifiManager", "WIFI_STATE_ENABLED");
        } else if (state == WifiManager.WIFI_STATE_DISABLING) {
            Log.d("WifiManager", "WIFI_STATE_DISABLING");
        } else if (state == WifiManager.WIFI_STATE_DISABLED) {
            Log.d("WifiManager", "WIFI_STATE_DISABLED");
        }
    }

    private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs first for every one of the four actions, so the switch follows isWifiEnabled
            // even for scan results; through the check_wifi listener, a change to off also sets
            // the "Turned off" label.
            if (wifiManager.isWifiEnabled()) {

                check_wifi.setChecked(true);

            } else {

                check_wifi.setChecked(false);
            }

            final String action = intent.getAction();
            // Scan results need nothing beyond the switch sync above.
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

                checkState(state);

            } else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

                SupplicantState supState;
                supState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

                // Maps the supplicant state, such as associating or completed, onto the same
                // DetailedState values that changeState handles for network state changes.
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(supState);

                changeState(state);

            } else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                // Both the supplicant and the network state actions feed changeState, so whichever
                // arrives last decides the label.
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.DetailedState state = info.getDetailedState();

                changeState(state);

            }

        }
    };

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The Integer.MIN_VALUE default matches no case. TURNING_ON and TURNING_OFF are
                // also ignored, so the label keeps its last value until the adapter reaches ON or
                // OFF.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);


                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        bluetooth.setText("Turned off");
                        check_bluetooth.setChecked(false);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetooth.setText("Turned on");
                        check_bluetooth.setChecked(true);
                        break;

                }
            }
        }
    };

    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // matches treats the action constant as a regular expression, which an identical
            // action string satisfies.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {

                // The provider is queried separately for each branch; when its state holds between
                // the two queries, exactly one branch runs.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    check_gps.setChecked(true);
                    gps.setText("Turned on");
                }

                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    check_gps.setChecked(false);
                    gps.setText("Turned off");
                }
            }


        }
    };

    private BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Both branches set the label and the switch, so this receiver, not the row, is what
            // brings the row up to date after the wireless settings screen returns.
            if (SettingsActivity.isAirplaneModeOn(context)) {
                airplane.setText("Turned on");
                check_airplane.setChecked(true);
            } else {
                airplane.setText("Turned off");
                check_airplane.setChecked(false);
            }

        }
    };

    /**
     * Holds the timeout read in onCreate before it goes to setTimeout.
     */
    int time = 0;

    /**
     * The Handler is made when the activity is constructed on the main thread, so onChange runs
     * there and may touch views.
     */
    ContentObserver settingsContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            try {
                int screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

                // Passes the stored value, so setTimeout only relabels it and returns before any
                // write; a stored value outside its seven cases leaves the label as it is.
                setTimeout(screenTimeout);

            } catch (Settings.SettingNotFoundException e) {

                e.printStackTrace();
            }
        }
    };

    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // State comes from the rotation setting itself, so a change made by the rotate row and
            // one made elsewhere both show as they are.
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                // Runs on the main thread through the Handler given to the observer, like
                // settingsContentObserver.
                check_rotation.setChecked(true);
                rotation.setText("Enabled");
            } else {
                check_rotation.setChecked(false);
                rotation.setText("Disabled");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes the activity, and the transition is set after it so the exit uses the
        // same fade pair.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);
    }

    /**
     * Returns "No network available" when the Wi-Fi network is not connected or the SSID is empty.
     * For a UTF-8 network name, getSSID returns the name wrapped in double quotes, so the label
     * shows them.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "No network available";
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The transition is set after finish, as in onBackPressed.
            case R.id.settings_back:
                finish();
                overridePendingTransition(R.anim.fadeout, R.anim.fadin);
                break;

            case R.id.settings_linear_wifi:
                // Only the exact label "Turned off" enables Wi-Fi; any other text, such as
                // "Scanning..." or "Disconnected ", disables it. setChecked fires the check_wifi
                // listener, which calls setWifiEnabled with the same value as the line below.
                if (wifi.getText().toString().equals("Turned off")) {

                    check_wifi.setChecked(true);

                    wifiManager.setWifiEnabled(true);

                } else {


                    check_wifi.setChecked(false);

                    wifiManager.setWifiEnabled(false);

                }
                break;

            case R.id.settings_linear_bluetooth:

                // On a device without Bluetooth the tap does nothing.
                if (mBluetoothAdapter == null)
                    break;
                // Any label other than exactly "Turned off" takes the disable branch. The switch
                // is set before the adapter reports, and bluetoothReceiver settles the label and
                // switch once the state reaches ON or OFF.
                if (bluetooth.getText().toString().equals("Turned off")) {
                    check_bluetooth.setChecked(true);
                    mBluetoothAdapter.enable();
                } else {
                    check_bluetooth.setChecked(false);
                    mBluetoothAdapter.disable();
                }
                break;

            case R.id.settings_linear_gps:
                // Only opens the system location screen; mGpsSwitchStateReceiver updates the row
                // after a change there.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;

            case R.id.settings_linear_data:

                Intent intent = new Intent();
                // Targets an activity by explicit package and class name; the mobile data poll
                // picks up any change made there.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                startActivity(intent);


                break;

            case R.id.settings_linear_sync:

                // The label and switch set here are rechecked by the sync poll within a second.
                if (sync.getText().toString().equals("Disabled")) {
                    ContentResolver.setMasterSyncAutomatically(true);
                    sync.setText("Enabled");
                    check_sync.setChecked(true);
                } else {
                    ContentResolver.setMasterSyncAutomatically(false);
                    sync.setText("Disabled");
                    check_sync.setChecked(false);
                }

                break;

            case R.id.settings_linear_airplane:

                // Airplane mode is not toggled directly; airplaneReceiver reflects the result.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

                break;

            case R.id.settings_linear_brightness:

                // The check_brightness switch is only a view flag here: checked shows the
                // brightness label, unchecked shows the seek bar, and no setting is written.
                if (!check_brightness.isChecked()) {
                    seekBar.setVisibility(View.GONE);
                    brightness.setVisibility(View.VISIBLE);
                    check_brightness.setChecked(true);
                } else {
                    brightness.setVisibility(View.GONE);
                    seekBar.setVisibility(View.VISIBLE);
                    check_brightness.setChecked(false);
                }

                break;

            case R.id.settings_linear_timeout:

                // Each of the seven choices passes milliseconds matching one case of setTimeout,
                // for example 2 * 60 * 1000 = 120000 for "2 Minutes". The dialog closes after the
                // call even when setTimeout opened the grant screen.
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.timeout);
                // This local window shadows the field of the same name, which stays the activity
                // window used for brightness.
                Window window = dialog.getWindow();
                // Replaces the dialog window's default background with a transparent one.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView textFifteen = (TextView) dialog.findViewById(R.id.dialog_fiteen_sec);
                TextView textThirty = (TextView) dialog.findViewById(R.id.dialog_thirty_sec);
                TextView textOneMin = (TextView) dialog.findViewById(R.id.dialog_one_min);
                TextView textTwoMin = (TextView) dialog.findViewById(R.id.dialog_two_min);
                TextView textFiveMin = (TextView) dialog.findViewById(R.id.dialog_five_min);
                TextView textTenMin = (TextView) dialog.findViewById(R.id.dialog_ten_min);
                TextView textThirtyMin = (TextView) dialog.findViewById(R.id.dialog_thirty_min);

                textFifteen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(15000);
                        dialog.dismiss();
                    }
                });

                textThirty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(30000);
                        dialog.dismiss();
                    }
                });

                textOneMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(1 * 60 * 1000);
                        dialog.dismiss();
                    }
                });

                textTwoMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(2 * 60 * 1000);
                        dialog.dismiss();
                    }
                });

                textFiveMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(5 * 60 * 1000);
                        dialog.dismiss();
                    }
                });

                textTenMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(10 * 60 * 1000);
                        dialog.dismiss();
                    }
                });

                textThirtyMin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTimeout(30 * 60 * 1000);
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;

            case R.id.settings_linear_volume:

                final Dialog volumeDialog = new Dialog(SettingsActivity.this);
                volumeDialog.setContentView(R.layout.volume);
                volumeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back and outside touches do not close the dialog, so only Cancel or OK end it,
                // which also ends the volume poll.
                volumeDialog.setCancelable(false);

                // Each call replaces the previous stream, so only the last one, STREAM_RING, stays
                // in effect for the hardware volume keys while this activity is in front.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
                setVolumeControlStream(AudioManager.STREAM_ALARM);
                setVolumeControlStream(AudioManager.STREAM_RING);

                final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                TextView cancel = (TextView) volumeDialog.findViewById(R.id.dialog_cancel);
                TextView ok = (TextView) volumeDialog.findViewById(R.id.dialog_ok);
                final SeekBar media = (SeekBar) volumeDialog.findViewById(R.id.dialog_seek_media);
                final SeekBar alarm = (SeekBar) volumeDialog.findViewById(R.id.dialog_seek_alarm);
                final SeekBar ringtone = (SeekBar) volumeDialog.findViewById(R.id.dialog_seek_ringtone);

                // Each bar's maximum is set to its stream's highest index, so progress equals the
                // volume index one to one.
                int maxVolumeMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int maxVolumeAlarm = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                int maxVolumeRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                media.setMax(maxVolumeMusic);
                alarm.setMax(maxVolumeAlarm);
                ringtone.setMax(maxVolumeRing);

                // Volume changes are applied while dragging, so Cancel does not undo them; it
                // dismisses the dialog just as OK does.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        volumeDialog.dismiss();
                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        volumeDialog.dismiss();
                    }
                });

                final Handler volumeHandler = new Handler();
                // Runs every 500 ms after the first 100 ms while the dialog shows. It refreshes each
                // bar from the actual stream volume so changes made outside the dialog show up,
                // then attaches the listeners again.
                volumeHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The poll ends once the dialog is closed.
                        if (!volumeDialog.isShowing())
                            return;

                        // Re-read on every run so a change from the hardware keys or another app
                        // moves the bars.
                        int curVolumeMusic,curVolumeAlarm,curVolumeRing;

                        curVolumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        // On later runs this fires the listener attached by the previous run,
                        // which writes the same index back to the stream.
                        media.setProgress(curVolumeMusic);

                        media.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                // Flags 0 apply the index without showing the system volume panel
                                // or playing a sound.
                                audioManager.setStreamVolume(
                                        AudioManager.STREAM_MUSIC,
                                        progress, 0);
                                Log.v("progre", String.valueOf(progress));
                            }
                        });

                        curVolumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                        alarm.setProgress(curVolumeAlarm);

                        alarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress,
                                                          boolean fromUser) {
                                audioManager.setStreamVolume(
                                        AudioManager.STREAM_ALARM,
                                        progress, 0);
                            }
                        });

                        curVolumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);

                        ringtone.setProgress(curVolumeRing);

                        ringtone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                audioManager.setStreamVolume(
                                        AudioManager.STREAM_RING,
                                        progress, 0);
                            }
                        });

                        // Keeps polling until the isShowing check at the top ends it.
                        volumeHandler.postDelayed(this, 500);
                    }
                }, 100);

                volumeDialog.show();
                break;

            case R.id.settings_linear_rotate:

                // Same permission rule as in setTimeout: without it the grant screen opens and the
                // row stays as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.System.canWrite(this)) {
                    // The grant screen opens for this app's package, and the break leaves the
                    // label and switch untouched.
                    Intent grant = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    grant.setData(Uri.parse("package:" + getPackageName()));
                    grant.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(grant);
                    break;
                }
                // Only the exact label "Disabled" enables rotation; the label and switch are set
                // at once, and rotationObserver then confirms them from the stored value.
                if (rotation.getText().toString().equals("Disabled")) {

                    setAutoOrientationEnabled(SettingsActivity.this, true);
                    check_rotation.setChecked(true);
                    rotation.setText("Enabled");

                } else {
                    setAutoOrientationEnabled(SettingsActivity.this, false);
                    check_rotation.setChecked(false);
                    rotation.setText("Disabled");

                }

                break;
        }
    }

    /**
     * Updates the label, then writes SCREEN_OFF_TIMEOUT when it differs from the stored value. Only
     * the seven listed millisecond values are accepted; any other value returns before the label or
     * the setting is touched. So a device timeout outside this list keeps whatever label the layout
     * shows.
     */
    private void setTimeout(int milliseconds) {

        // Works in milliseconds: 120000 labels "2 Minutes", and a value such as 45000 hits the
        // default and returns with nothing changed.
        switch (milliseconds) {
            case 15000:
                timeout.setText("15 Seconds");
                break;

            case 30000:
                timeout.setText("30 Seconds");
                break;

            case 60000:
                timeout.setText("1 Minute");
                break;

            case 120000:
                timeout.setText("2 Minutes");
                break;

            case 300000:
                timeout.setText("5 Minutes");
                break;

            case 600000:
                timeout.setText("10 Minutes");
                break;

            case 1800000:
                timeout.setText("30 Minutes");
                break;

            default:
                return;
        }

        // A value already stored only updates the label, so the observer and onCreate, which pass
        // the stored value, neither write nor open the grant screen.
        if (milliseconds == Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1)) {
            // Also reached when the key is missing and the value is -1, which never matches a
            // listed case.
            return;
        }

        // When this branch returns, the label set above already shows the chosen value even though
        // the setting is unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        // The write makes settingsContentObserver call setTimeout with the new stored value, which
        // then equals the stored one and returns after relabelling, so the two do not loop.
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
    }

    /**
     * Writes 1 for enabled and 0 for disabled. There is no write-permission check here: the rotate
     * row checks before it calls this.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        // Static, so it works with any Context; the write triggers rotationObserver, which sets
        // the row from the new value.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Each receiver, observer and poll registered in onCreate is removed here. unregisterReceiver
     * throws IllegalArgumentException for a receiver that was never registered, so these lines must
     * stay paired with the registrations.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wifiChangeReceiver);
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(mGpsSwitchStateReceiver);
        unregisterReceiver(airplaneReceiver);

        getContentResolver().unregisterContentObserver(settingsContentObserver);
        getContentResolver().unregisterContentObserver(rotationObserver);

        // A null token removes every pending runnable and message of each handler, which stops the
        // three polls.
        brightnessHandler.removeCallbacksAndMessages(null);
        syncHandler.removeCallbacksAndMessages(null);
        mobileDataHandler.removeCallbacksAndMessages(null);
    }
}
