/*
 * Stand-in for the consent SDK (User Messaging Platform), which is not served here (see README).
 * Only the members the app calls; it answers "consent not required": ads may be requested and no
 * privacy options form is required.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
