/*
 * Sets up the settings tab, where the fragment is the single click listener for three rows and
 * onClick routes each row by its view id to a new activity. Changing the PIN opens
 * PasswordActivity with an extra, while the vault and power saver rows open their activities with
 * a plain intent.
 */
package com.brivodex.appsecurity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.activities.PasswordActivity;
import com.brivodex.appsecurity.activities.PowerSaveActivity;
import com.brivodex.appsecurity.activities.VaultActivity;

/**
 * The settings tab: change the PIN, open the vault, open the power saver.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three rows share this one listener, so any new row needs both a registration here
        // and a case in onClick.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.settings_change_pin).setOnClickListener(this);
        view.findViewById(R.id.settings_vault).setOnClickListener(this);
        view.findViewById(R.id.settings_power).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A view id that is not one of the three cases falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.settings_change_pin:
                // The "password" extra puts PasswordActivity in its mode for a new PIN.
                startActivity(new Intent(getActivity(), PasswordActivity.class).putExtra("password", "change"));
                break;
            case R.id.settings_vault:
                startActivity(new Intent(getActivity(), VaultActivity.class));
                break;
            case R.id.settings_power:
                startActivity(new Intent(getActivity(), PowerSaveActivity.class));
                break;
        }
    }
}
