/*
 * Stand-in for the consent SDK (User Messaging Platform), which is not served here (see README).
 * Only the members the app calls; it answers "consent not required": ads may be requested and no
 * privacy options form is required.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
