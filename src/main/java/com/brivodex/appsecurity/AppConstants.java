/*
 * Holds shared string constants, one URL and key strings under app-lock and battery prefixes; the
 * fields are public static but not final, so any code can reassign them at runtime.
 */
package com.brivodex.appsecurity;

public class AppConstants {

    public static String URL_FORGOT_PWD = "https://vendor.example/app/sendmail.php";

    public static String SA_APP_LOCK = "sa_app_lock";
    public static String SA_APP_LOCK_EMAIL_ID = "sa_app_lock_emial_id";
    public static String SA_APP_LOCK_PASSWORD = "sa_app_lock_password";
    public static String SA_APP_LOCK_NEWUSER_PWD = "sa_app_lock_newuser_pwd";


    /**
     * Names and stored text can differ, as BATTERY_SVE_PERCENT holds "battery_save_at"; reference
     * the constant, not a retyped string.
     */
    public static String BATTERY_REACHES_PERCENT = "battery_reaches_percent";
    public static String BATTERY_REACHES = "battery_reaches";
    public static String BATTERY_SVE_PERCENT = "battery_save_at";
    public static String BATTERY_SAVE_AT = "save_at";
    public static String BATTERY_LEVEL = "battery_level";
    public static String BATTERY_REACH_AT = "battery_reach_at";
    public static String POWER_LEVEL = "power_level";

}
