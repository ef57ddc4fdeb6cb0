/*
 * Carries a single int, set by the constructor and exposed as a public field.
 */
package com.pelravo.skmine.sfm.eventbus;

public class ShowAds {
    public int message;
    public ShowAds(int data) {
        this.message = data;
    }
}
