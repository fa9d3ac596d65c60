/*
 * Checks whether a whole string is a single e-mail address, using Android's EMAIL_ADDRESS pattern.
 */
package com.brivodex.appsecurity.validation;

import android.util.Patterns;

public class EmailValid {

    /**
     * True when the whole text is one well-formed e-mail address.
     */
    public boolean emailvalidation(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
