/*
 * Lets the user set two battery thresholds, a low-battery level and a power-save level, and keeps
 * them in a private SharedPreferences file as both a display label and an integer level.
 * onCreateView puts the stored labels back into the two rows and their checkboxes. It also starts
 * BatteryReceiver and PowerSaveService right away and schedules both to be started again every
 * minute through AlarmManager. Tapping a row toggles it: an "Off" row opens a dialog of levels,
 * and any other row is cleared. The power-save integer is written only when the power-save
 * confirmation dialog is accepted, which on newer systems may first need the write-settings
 * permission.
 */
package com.brivodex.appsecurity.fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivodex.appsecurity.AppConstants;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.SettingsActivity;
import com.brivodex.appsecurity.services.BatteryReceiver;
import com.brivodex.appsecurity.services.PowerSaveService;

import java.util.Calendar;

/**
 * Each click in this fragment, including those from dialogs, writes through the single editor
 * created in onCreateView. Each write is committed before the handler returns.
 */
public class PowerFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Typeface fontawes;
    TextView battery_low_icon;
    TextView battery_save_icon;
    TextView low_on;
    private String mParam1;
    private String mParam2;
    /**
     * These checkboxes are only set from code, to mirror whether the matching row holds a level.
     */
    CheckBox check_save,check_low;
    LinearLayout low_linear,save_linear;
    TextView save_on;
    Button settings,power_save;
    /**
     * Stores the label strings under BATTERY_REACHES_PERCENT and BATTERY_SVE_PERCENT, and the
     * integer levels under BATTERY_REACH_AT and BATTERY_SAVE_AT.
     */
    SharedPreferences battery;
    SharedPreferences.Editor editor;



    public PowerFragment() {
        // Required empty public constructor
    }



    /**
     * The two strings go into the arguments bundle so the system can recreate the fragment with
     * them. onCreate then reads them back.
     */
    public static PowerFragment newInstance(String param1, String param2) {
        PowerFragment fragment = new PowerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_power, container, false);

        battery=getActivity().getSharedPreferences(AppConstants.BATTERY_REACHES,Context.MODE_PRIVATE);
        editor=battery.edit();
        check_low=(CheckBox)v.findViewById(R.id.checkbox_low);
        // createFromAsset throws a RuntimeException if the font asset cannot be found, so the view
        // would fail to build.
        fontawes = Typeface.createFromAsset(getActivity().getAssets(),"fontawsome.ttf");
        battery_low_icon=(TextView)v.findViewById(R.id.power_battery_reach);
        battery_low_icon.setTypeface(fontawes);
        battery_save_icon=(TextView)v.findViewById(R.id.power_battery_save);
        battery_save_icon.setTypeface(fontawes);
        check_save=(CheckBox)v.findViewById(R.id.checkbox_save);
        low_on=(TextView)v.findViewById(R.id.low_on);
        save_on=(TextView)v.findViewById(R.id.save_on);
        settings=(Button)v.findViewById(R.id.power_settings);
        power_save=(Button)v.findViewById(R.id.power_power_save);



        // Both services are started now rather than waiting for the first alarm, which fires only
        // after 60 seconds.
        getActivity().startService(new Intent(getActivity(),BatteryReceiver.class));
        getActivity().startService(new Intent(getActivity(),PowerSaveService.class));

        // The string "null" is the disabled marker. It is the default for a missing key and is
        // also what a cleared row writes, so in both cases the row keeps its layout text and the
        // checkbox stays unchecked. For example, a stored "30%  remaining" becomes the row text
        // and checks check_low.
        if(!battery.getString(AppConstants.BATTERY_REACHES_PERCENT,"null").equals("null")){
            low_on.setText(battery.getString(AppConstants.BATTERY_REACHES_PERCENT,"null"));
            check_low.setChecked(true);


        }
        if(!battery.getString(AppConstants.BATTERY_SVE_PERCENT,"null").equals("null")){
            save_on.setText(battery.getString(AppConstants.BATTERY_SVE_PERCENT,"null"));
            check_save.setChecked(true);
         }


        low_linear=(LinearLayout)v.findViewById(R.id.low_linear);
        save_linear=(LinearLayout)v.findViewById(R.id.save_linear);
        low_linear.setOnClickListener(this);
        save_linear.setOnClickListener(this);
        settings.setOnClickListener(this);
        power_save.setOnClickListener(this);
        // Both methods run on every onCreateView. Setting an alarm again with a matching
        // PendingIntent replaces the earlier alarm rather than adding a second one.
        initserviceforLow();
        initserviceforSave();

        return v;
    }



    // Starts the battery check service every minute, beginning one minute from now
    private void initserviceforLow() {
        Intent serviceIntent = new Intent(getContext(), BatteryReceiver.class);
        // Both scheduling methods use request code 0. The two intents name different service
        // classes, so their PendingIntents stay distinct.
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, serviceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 60);
        // RTC_WAKEUP wakes the device when the alarm is due. For example, at 10:00:00 the first
        // start is at 10:01:00, and after that every 60 000 ms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60 * 1000, pendingIntent);
    }

    // Starts the power save service every minute, beginning one minute from now
    private void initserviceforSave() {
        Intent serviceIntent = new Intent(getContext(), PowerSaveService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, serviceIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 60);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60 * 1000, pendingIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.low_linear:
                // Only the exact text "Off" counts as disabled. Any other text, including a
                // restored label, leads to the clearing branch below.
                if(low_on.getText().toString().equals("Off")) {
                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.warningbattery);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView twenty = (TextView) dialog.findViewById(R.id.tewnty);
                    TextView thirty = (TextView) dialog.findViewById(R.id.thirty);
                    TextView fifty = (TextView) dialog.findViewById(R.id.fifty);

                    // Every choice here writes both the label and the matching integer level,
                    // commits them, and then closes the dialog.
                    twenty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            low_on.setText("20%  remaining");
                            editor.putString(AppConstants.BATTERY_REACHES_PERCENT, "20%  remaining");
                            editor.putInt(AppConstants.BATTERY_REACH_AT, 20);
                            editor.commit();
                            check_low.setChecked(true);

                            dialog.dismiss();
                        }
                    });

                    thirty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            low_on.setText("30%  remaining");
                            editor.putString(AppConstants.BATTERY_REACHES_PERCENT, "30%  remaining");
                            editor.putInt(AppConstants.BATTERY_REACH_AT, 30);
                            editor.commit();
                            check_low.setChecked(true);

                            dialog.dismiss();
                        }
                    });

                    fifty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            low_on.setText("50%  remaining");
                            editor.putInt(AppConstants.BATTERY_REACH_AT, 50);
                            editor.putString(AppConstants.BATTERY_REACHES_PERCENT, "50%  remaining");
                            editor.commit();
                            check_low.setChecked(true);
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                }
                    // Dialog.show returns at once, so when the dialog has just opened the text is
                    // still "Off" and this block is skipped. It runs only when the row already
                    // held a level, and it resets the text, the checkbox, the "null" label and
                    // level 0.
                    if(!low_on.getText().toString().equals("Off")) {
                        check_low.setChecked(false);
                        low_on.setText("Off");
                        editor.putString(AppConstants.BATTERY_REACHES_PERCENT, "null");
                        editor.putInt(AppConstants.BATTERY_REACH_AT, 0);
                        editor.commit();
                    }
  break;
            case R.id.save_linear:
                // Unlike the low-battery choices, these choices store only the label. The integer
                // BATTERY_SAVE_AT is derived from the label later, in setPowerSaveAt.
                if(save_on.getText().toString().equals("Off")) {

                    final Dialog dialog = new Dialog(getContext());
                    dialog.setContentView(R.layout.warnpowersave);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView save_twenty = (TextView) dialog.findViewById(R.id.save_tewnty);
                    TextView save_thirty = (TextView) dialog.findViewById(R.id.save_thirty);
                    TextView save_fourty = (TextView) dialog.findViewById(R.id.save_forty);

                    save_twenty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            save_on.setText("20%  remaining");
                            editor.putString(AppConstants.BATTERY_SVE_PERCENT, "20%  remaining");
                            editor.commit();
                            check_save.setChecked(true);

                            dialog.dismiss();
                        }
                    });
                    save_thirty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            save_on.setText("30%  remaining");
                            editor.putString(AppConstants.BATTERY_SVE_PERCENT, "30%  remaining");
                            editor.commit();
                            check_save.setChecked(true);
                            dialog.dismiss();
                        }
                    });

                    save_fourty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            save_on.setText("40%  remaining");
                            editor.putString(AppConstants.BATTERY_SVE_PERCENT, "40%  remaining");
                            editor.commit();
                            check_save.setChecked(true);
                            dialog.dismiss();
                        }
                    });


                     dialog.show();
                }
                // Clearing writes level 0 directly, so the stored integer is reset without going
                // through the confirmation dialog.
                if(!save_on.getText().toString().equals("Off")) {
                    check_save.setChecked(false);
                    save_on.setText("Off");
                    editor.putString(AppConstants.BATTERY_SVE_PERCENT, "null");
                    editor.putInt(AppConstants.BATTERY_SAVE_AT, 0);
                    editor.commit();
                }


                break;
            case R.id.power_power_save:

                // A confirmation dialog that turns the current power-save label into a stored
                // level.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.powersave);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView cancel=(TextView)dialog.findViewById(R.id.dialog_power_cancel);
                TextView ok=(TextView)dialog.findViewById(R.id.dialog_power_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On API 23 and above without permission to write system settings, the
                        // system page for this package is opened. The dialog stays open, so OK
                        // must be tapped again after returning. Below API 23, or once the
                        // permission is granted, the level is stored and the dialog closes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getActivity())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {

                            // The row text is passed as it stands, so it must match one of the
                            // labels set by the save dialog.
                            setPowerSaveAt(save_on.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
                // Attaching the listener after show is enough, because clicks are handled later on
                // the same thread.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();

                    }
                });


                break;

            case R.id.power_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));

                break;

        }

    }

    /**
     * Maps an exact label to a stored level and commits it. For example, "30%  remaining" stores
     * 30, and "Off" stores 0. The labels contain two spaces, as written by the save dialog. Text
     * that matches no case, such as a label with one space, changes nothing.
     */
    private void setPowerSaveAt(String label) {

        switch (label){
            case "20%  remaining":
                editor.putInt(AppConstants.BATTERY_SAVE_AT,20);
                editor.commit();
                break;
            case "30%  remaining":
                editor.putInt(AppConstants.BATTERY_SAVE_AT,30);
                editor.commit();
                break;
            case "40%  remaining":
                editor.putInt(AppConstants.BATTERY_SAVE_AT,40);
                editor.commit();
                break;

            case "Off":
                editor.putInt(AppConstants.BATTERY_SAVE_AT,0);
                editor.commit();
                break;
        }

    }
}
