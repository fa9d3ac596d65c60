/*
 * Shows a splash layout for four seconds, then opens the password screen when a lock password is
 * stored, or the walkthrough when none is. The choice is made inside the delayed runnable, so it
 * reads the preferences as they are when the delay ends.
 */
package com.brivodex.appsecurity.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.brivodex.appsecurity.AppConstants;
import com.brivodex.appsecurity.R;

public class SplashActivity extends Activity {

    WebView webView;
    SharedPreferences sa_applockpassword;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_splash);
        sa_applockpassword=getSharedPreferences(AppConstants.SA_APP_LOCK,MODE_PRIVATE);
        callnext();
    }
    private void callnext() {
        // The default -1 stands for no stored password; any other stored int, including 0, leads
        // to the password screen, and finish() in both branches removes the splash from the back
        // stack.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                if(sa_applockpassword.getInt(AppConstants.SA_APP_LOCK_PASSWORD,-1)!=-1){
                    startActivity(new Intent(SplashActivity.this, PasswordActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(SplashActivity.this, WalkThrough.class));
                    finish();
                    overridePendingTransition(R.anim.fadeout, R.anim.fadin);
                }
            }
        }, 4000L);
    }

    /**
     * A splash left before the delay ends opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
