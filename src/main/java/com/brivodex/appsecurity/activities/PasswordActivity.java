/*
 * Runs a four-digit PIN keypad for three flows, chosen by the launching intent and the stored
 * preferences: unlocking a locked app, setting a PIN for the first time, and changing the PIN. The
 * digit buttons in onClick only build up the text in text_password. Its TextWatcher does all the
 * checking once four digits are present, reading and writing the SA_APP_LOCK preferences, where -1
 * means no value. A first entry of a new PIN waits under SA_APP_LOCK_NEWUSER_PWD until a second,
 * matching entry copies it to SA_APP_LOCK_PASSWORD. Permission results can resume setup, and the
 * forgot button sends a request whose reply comes back to notifySuccess as request type 16.
 */
package com.brivodex.appsecurity.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brivodex.appsecurity.AppConstants;
import com.brivodex.appsecurity.Conversion;
import com.brivodex.appsecurity.R;
import com.brivodex.appsecurity.camera.CameraCapture;
import com.brivodex.appsecurity.camera.PictureCapturingListener;
import com.brivodex.appsecurity.interfaces.IResult;
import com.brivodex.appsecurity.network.VolleyService;
import com.brivodex.appsecurity.services.LockService;
import com.brivodex.appsecurity.validation.EmailValid;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, picture-capture and network-result listener, so keypad, camera
 * and Volley callbacks all arrive on this instance.
 */
public class PasswordActivity extends Activity implements View.OnClickListener, PictureCapturingListener, IResult {

    Button btnforget;
    LinearLayout btnclr, btnbksp;
    TextView btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, text_password, enter_pin;
    SharedPreferences lockSharedPreference;
    ImageView image1, image2, image3, image4, icon;
    Typeface font_HermeneusOne;
    /**
     * One preference file holds the confirmed PIN, the pending first entry and the recovery email.
     * Every write in the class goes through the single shared editor below.
     */
    SharedPreferences sa_applockpassword;
    SharedPreferences.Editor sa_applockpassword_editor;
    /**
     * packageName is the app being unlocked, or this app itself. pwd_change is non-null only when
     * the intent carries a "password" extra, which puts the watcher into PIN-change mode.
     */
    String packageName, savedEmail, pwd_change;
    byte[] iconByteArray;
    /**
     * Counts wrong PINs for this activity instance. It is never reset, so only the third miss
     * starts a capture; the fourth and later misses do not.
     */
    int cnt = 0;
    boolean isCurrentPackage;
    /**
     * Filled from the device accounts during setup. The last account whose name matches the email
     * pattern wins, and the value stays empty if none matches.
     */
    String email = "";
    /**
     * Both aliases refer to this activity, so anonymous listeners can hand it on as the capture
     * and network callback.
     */
    PictureCapturingListener pictureCapturingListener = this;
    EmailValid emailValid = new EmailValid();
    IResult iResult = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_password);
        overridePendingTransition(R.anim.fadeout, R.anim.fadin);
        findViewById();

        // This camera request uses code 0, which starts a chain in onRequestPermissionsResult that
        // goes on to ask for contacts and then storage.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            }
        }

        final Intent intent = getIntent();
        final String packageName = intent.getStringExtra("packageName");
        pwd_change = intent.getStringExtra("password");
        if (pwd_change != null) {
            enter_pin.setText("Enter new PIN");
        }
        // A packageName extra means another app is being unlocked, shown with the icon bytes sent
        // along. Without it the lock guards this app and shows its own launcher icon.
        if (packageName != null) {
            this.packageName = packageName;
            isCurrentPackage = false;
            iconByteArray = intent.getByteArrayExtra("Icon");
            if (iconByteArray != null) {
                Drawable drawable = Conversion.convertToDrawable(this, iconByteArray);
                icon.setImageDrawable(drawable);
            }
        } else {
            this.packageName = getApplicationContext().getPackageName();
            isCurrentPackage = true;
            icon.setImageResource(R.mipmap.ic_launcher);
        }

        // The lock service is started again every time this screen is created.
        initializeLockService();

    }

    private void initializeLockService() {


        // On KitKat and older an alarm repeatedly fires LockService, starting now with a 100 ms
        // interval. Newer versions start the service once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent lockIntent = new Intent(this, LockService.class);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, lockIntent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 100, pendingIntent);
        } else {
            Intent intentService = new Intent(this, LockService.class);
            startService(intentService);
        }
    }

    private void findViewById() {

        font_HermeneusOne = Typeface.createFromAsset(getAssets(), "www/HermeneusOne-Regular.ttf");
        sa_applockpassword = getSharedPreferences(AppConstants.SA_APP_LOCK, MODE_PRIVATE);
        sa_applockpassword_editor = sa_applockpassword.edit();
        // Clears any pending first entry each time the screen is created, so a new PIN left
        // half-entered on an earlier visit has to be typed twice again.
        sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1);
        sa_applockpassword_editor.apply();
        btn0 = (TextView) findViewById(R.id.applock_zero);
        btn0.setOnClickListener(this);

        btn1 = (TextView) findViewById(R.id.applock_one);
        btn1.setOnClickListener(this);

        btn2 = (TextView) findViewById(R.id.applock_two);
        btn2.setOnClickListener(this);

        btn3 = (TextView) findViewById(R.id.applock_three);
        btn3.setOnClickListener(this);

        btn4 = (TextView) findViewById(R.id.applock_four);
        btn4.setOnClickListener(this);

        btn5 = (TextView) findViewById(R.id.applock_five);
        btn5.setOnClickListener(this);

        btn6 = (TextView) findViewById(R.id.applock_six);
        btn6.setOnClickListener(this);

        btn7 = (TextView) findViewById(R.id.applock_seven);
        btn7.setOnClickListener(this);

        btn8 = (TextView) findViewById(R.id.applock_eight);
        btn8.setOnClickListener(this);

        btn9 = (TextView) findViewById(R.id.applock_nine);
        btn9.setOnClickListener(this);

        btnclr = (LinearLayout) findViewById(R.id.applock_refresh);
        btnclr.setOnClickListener(this);

        btnbksp = (LinearLayout) findViewById(R.id.applock_backspace);
        btnbksp.setOnClickListener(this);
        btnforget = (Button) findViewById(R.id.forgot_pwd);
        btnforget.setOnClickListener(this);

        image1 = (ImageView) findViewById(R.id.password_image1);
        image2 = (ImageView) findViewById(R.id.password_image2);
        image3 = (ImageView) findViewById(R.id.password_image3);
        image4 = (ImageView) findViewById(R.id.password_image4);

        text_password = (TextView) findViewById(R.id.applock_text_password);
        icon = (ImageView) findViewById(R.id.password_icon);
        enter_pin = (TextView) findViewById(R.id.enter_pin);


        btn0.setTypeface(font_HermeneusOne);
        btn1.setTypeface(font_HermeneusOne);
        btn2.setTypeface(font_HermeneusOne);
        btn3.setTypeface(font_HermeneusOne);
        btn4.setTypeface(font_HermeneusOne);
        btn5.setTypeface(font_HermeneusOne);
        btn6.setTypeface(font_HermeneusOne);
        btn7.setTypeface(font_HermeneusOne);
        btn8.setTypeface(font_HermeneusOne);
        btn9.setTypeface(font_HermeneusOne);
        btnforget.setTypeface(font_HermeneusOne);
        enter_pin.setTypeface(font_HermeneusOne);

        btnforget.setOnClickListener(this);

        // All PIN logic lives in onTextChanged. Clearing the field with setText("") re-enters this
        // method with count 0, which only repaints the dots.
        text_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repaints the dots from scratch: first all four empty, then the first length of
                // them filled. For example, "12" fills dots one and two with circle1.
                int length = s.length();
                ImageView[] images = {
                        image1, image2, image3, image4
                };
                for (int i = 0; i < 4; i++) {
                    images[i].setBackgroundResource(R.drawable.circle);
                }
                for (int i = 0; i < length; i++) {
                    images[i].setBackgroundResource(R.drawable.circle1);
                }

                // count is the number of characters the latest setText inserted. onClick always
                // replaces the whole text, so count equals the new length. For example, going from
                // "123" to "1234" gives count 4, so checking runs exactly when the fourth digit
                // lands.
                if (count == 4) {
                    // Change mode: the first entry is parked and the label asks for the PIN again;
                    // a matching second entry becomes the PIN and the screen closes.
                    if (pwd_change != null) {
                        // parseInt drops leading zeros, so "0420" is stored as 420. Four digits
                        // can never parse to -1, so -1 stays a safe marker for an empty slot.
                        if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1) == -1) {
                            sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, Integer.parseInt(s.toString()));
                            sa_applockpassword_editor.apply();
                            text_password.setText("");

                            enter_pin.setText("Conform PIN");
                        } else if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1) == Integer.parseInt(s.toString())) {
                            sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_PASSWORD, Integer.parseInt(s.toString()));
                            sa_applockpassword_editor.apply();
                            finish();
                        } else {
                            sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1);
                            sa_applockpassword_editor.apply();
                            Toast.makeText(PasswordActivity.this, "Password mismatch", Toast.LENGTH_SHORT).show();
                            text_password.setText("");
                            enter_pin.setText("Enter new PIN");
                        }
                        // Change mode always returns here and never reaches the unlock or setup
                        // checks below.
                        return;
                    }

                    // A stored PIN means this is an unlock attempt. When no PIN is stored, control
                    // falls through to first-time setup.
                    if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1) != -1) {
                        if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1) == Integer.parseInt(s.toString())) {
                            // Marks the package as unlocked in Lock_Preference, using the package
                            // name as the key.
                            lockSharedPreference = getSharedPreferences("Lock_Preference", Context.MODE_PRIVATE);
                            SharedPreferences.Editor lockEditor = lockSharedPreference.edit();
                            lockEditor.putString(packageName, "Unlocked");
                            lockEditor.apply();

                            // If the hidden directory holds any files, ImageDisplayActivity opens
                            // for this package first. Otherwise the user goes to MainActivity when
                            // the lock guards this app, or the screen simply closes, removing its
                            // task on Lollipop and later.
                            final String path = Environment.getExternalStorageDirectory() + "/" + ".Securityapptechno";
                            File direct = new File(path);
                            if (direct.exists()) {
                                File[] files = direct.listFiles();
                                if (files != null && files.length > 0) {
                                    startActivity(new Intent(PasswordActivity.this, ImageDisplayActivity.class).putExtra("packageName", packageName));
                                    finish();
                                } else {
                                    if (packageName.equals(getApplicationContext().getPackageName())) {
                                        startActivity(new Intent(PasswordActivity.this, MainActivity.class));
                                        finish();
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            finishAndRemoveTask();
                                        } else {
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                if (packageName.equals(getApplicationContext().getPackageName())) {
                                    startActivity(new Intent(PasswordActivity.this, MainActivity.class));
                                    finish();
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        } else {
                            // Wrong PIN: the field clears, the phone vibrates for 50 ms and the
                            // miss is counted.
                            text_password.setText("");

                            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            v.vibrate(50);
                            cnt++;
                            // the third wrong PIN triggers a camera capture
                            if (cnt == 3) {
                                CameraCapture.getInstance(PasswordActivity.this).startCapturing(pictureCapturingListener);
                            }
                            return;
                        }
                    }


                    // First-time setup. The first entry is parked and the field cleared. commit()
                    // writes synchronously, unlike the apply() calls in the change branch.
                    if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1) == -1) {
                        sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, Integer.parseInt(s.toString()));
                        sa_applockpassword_editor.commit();
                        text_password.setText("");

                    } else if (sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1) == Integer.parseInt(s.toString())) {
                        // Without contacts permission the PIN is not saved yet. The four digits
                        // stay in text_password so that the code-2 branch of
                        // onRequestPermissionsResult can parse them and finish the same steps.
                        if (ContextCompat.checkSelfPermission(PasswordActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
                            }
                            return;
                        }

                        sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_PASSWORD, Integer.parseInt(s.toString()));

                        sa_applockpassword_editor.commit();
                        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

                        // Account names are read to pre-fill the recovery email in the dialog.
                        Account[] accounts = AccountManager.get(PasswordActivity.this).getAccounts();
                        for (Account account : accounts) {
                            if (emailPattern.matcher(account.name).matches()) {
                                email = account.name;
                            }
                        }
                        Log.v("email", email);
                        final Dialog dialog = new Dialog(PasswordActivity.this);
                        dialog.setContentView(R.layout.emailalert);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The dialog cannot be cancelled, so setup ends only through Continue with
                        // an email that passes validation.
                        dialog.setCancelable(false);
                        TextView btn_continue = (TextView) dialog.findViewById(R.id.email_alert_continue);
                        final EditText mail = (EditText) dialog.findViewById(R.id.email_alert_mail);
                        mail.setText(email);

                        btn_continue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only a passing address is saved. After that, MainActivity opens
                                // and this screen closes.
                                if (!emailValid.emailvalidation(mail.getText().toString().trim())) {
                                    Toast.makeText(PasswordActivity.this, "Enter valid mail id", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                sa_applockpassword_editor.putString(AppConstants.SA_APP_LOCK_EMAIL_ID, mail.getText().toString());
                                sa_applockpassword_editor.commit();
                                startActivity(new Intent(PasswordActivity.this, MainActivity.class));
                                dialog.dismiss();
                                finish();
                            }
                        });

                        dialog.show();

                    } else {
                        sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_NEWUSER_PWD, -1);
                        sa_applockpassword_editor.commit();
                        Toast.makeText(PasswordActivity.this, "Password mismatch", Toast.LENGTH_SHORT).show();
                        text_password.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.applock_zero:
                // Each digit is appended to the trimmed text and replaces it whole. This is what
                // makes the watcher's count equal the new length.
                text_password.setText(text_password.getText().toString().trim() + "0");
                break;

            case R.id.applock_one:
                text_password.setText(text_password.getText().toString().trim() + "1");
                break;

            case R.id.applock_two:
                text_password.setText(text_password.getText().toString().trim() + "2");
                break;

            case R.id.applock_three:
                text_password.setText(text_password.getText().toString().trim() + "3");
                break;

            case R.id.applock_four:
                text_password.setText(text_password.getText().toString().trim() + "4");
                break;

            case R.id.applock_five:
                text_password.setText(text_password.getText().toString().trim() + "5");
                break;

            case R.id.applock_six:
                text_password.setText(text_password.getText().toString().trim() + "6");
                break;

            case R.id.applock_seven:
                text_password.setText(text_password.getText().toString().trim() + "7");
                break;

            case R.id.applock_eight:
                text_password.setText(text_password.getText().toString().trim() + "8");
                break;

            case R.id.applock_nine:
                text_password.setText(text_password.getText().toString().trim() + "9");
                break;

            case R.id.applock_refresh:
                text_password.setText("");
                break;

            case R.id.applock_backspace:
                // An empty field is left as it is. Otherwise the last character is cut off, for
                // example "123" becomes "12".
                if (text_password.getText().toString().equals(""))
                    break;
                else
                    text_password.setText(text_password.getText().toString().trim().substring(0, text_password.getText().toString().trim().length() - 1));
                break;

            case R.id.forgot_pwd:
                // The default is the literal string "null", so the request goes out only when both
                // an email and a PIN have been saved.
                savedEmail = sa_applockpassword.getString(AppConstants.SA_APP_LOCK_EMAIL_ID, "null");
                int pwd = sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_PASSWORD, -1);
                if (savedEmail.equals("null") || pwd == -1) {
                    Toast.makeText(PasswordActivity.this, "You should Login to continue", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", savedEmail);
                    // "%04d" restores the leading zeros that parseInt dropped: a stored 420 is
                    // sent as "0420".
                    jsonObject.put("password", String.format(Locale.US, "%04d", pwd));
                    VolleyService mVolleyService = new VolleyService(iResult, PasswordActivity.this);
                    // Request type 16 ties this call to the matching case in notifySuccess, and
                    // the reply comes back through iResult.
                    mVolleyService.vollyparser(AppConstants.URL_FORGOT_PWD, jsonObject, 16);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0, from the camera request in onCreate, is followed by a contacts request with code
        // 1. Code 1 is followed by a storage request with code 3. Each step asks only if that
        // permission is still missing, and no branch handles code 3.
        if (requestCode == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
                return;
            }
        } else if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                }
                return;
            }
        } else if (requestCode == 2) {
            sa_applockpassword_editor.putInt(AppConstants.SA_APP_LOCK_PASSWORD, Integer.parseInt(text_password.getText().toString()));
            sa_applockpassword_editor.commit();
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;

            Account[] accounts = AccountManager.get(PasswordActivity.this).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    email = account.name;
                }
            }
            Log.v("email", email);
            final Dialog dialog = new Dialog(PasswordActivity.this);
            dialog.setContentView(R.layout.emailalert);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // As in the watcher, the dialog cannot be dismissed until a valid email is entered.
            dialog.setCancelable(false);
            TextView btn_continue = (TextView) dialog.findViewById(R.id.email_alert_continue);
            final EditText mail = (EditText) dialog.findViewById(R.id.email_alert_mail);
            mail.setText(email);

            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!emailValid.emailvalidation(mail.getText().toString().trim())) {
                        Toast.makeText(PasswordActivity.this, "Enter valid mail id", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sa_applockpassword_editor.putString(AppConstants.SA_APP_LOCK_EMAIL_ID, mail.getText().toString());
                    sa_applockpassword_editor.commit();
                    startActivity(new Intent(PasswordActivity.this, MainActivity.class));
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * This activity does not use captured pictures; both capture callbacks ignore their arguments.
     */
    @Override
    public void onCaptureDone(String pictureUrl, byte[] pictureData) {

    }

    @Override
    public void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken) {

    }

    @Override
    public void notifySuccess(int requestType, JSONObject response) {
        try {
            switch (requestType) {
                case 16:
                    // The dialog appears only when status is the string "true"; any other status
                    // shows nothing.
                    if (response.getString("status").equals("true")) {
                        final Dialog dialog = new Dialog(PasswordActivity.this);
                        dialog.setContentView(R.layout.email_view);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView email_nd = (TextView) dialog.findViewById(R.id.email_email);
                        TextView ok_nd = (TextView) dialog.findViewById(R.id.email_ok);

                        // Masks the local part of the saved email down to its first and last two
                        // characters. For example, "abcdef" shows as "ab***ef" followed by "@" and
                        // the domain. For a one-character part "a", begin and end are both "a".
                        String emailpr = savedEmail.split("@")[0];
                        String begin = emailpr.substring(0, Math.min(2, emailpr.length()));
                        String end = emailpr.substring(Math.max(emailpr.length() - 2, 0));
                        email_nd.setText("Password has been sent to registered mail id " + begin + "***" + end + "@" + savedEmail.split("@")[1]);

                        ok_nd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyError(int requestType, VolleyError error) {
        // Errors are recognised by the class name inside toString. Only connection and timeout
        // errors show a message; any other error shows nothing.
        if (error.toString().contains("NoConnectionError"))
            Toast.makeText(PasswordActivity.this, "Network error, check your connectivity", Toast.LENGTH_SHORT).show();
        if (error.toString().contains("TimeoutError"))
            Toast.makeText(PasswordActivity.this, "Request Time out", Toast.LENGTH_SHORT).show();
    }

    /**
     * URL errors are ignored.
     */
    @Override
    public void notifyUrlError(int requestType, String errorMsg) {

    }
}
