/*
 * EventBus event posted when a counter update fails, pairing the skin id with a numeric code.
 */
package com.pelravo.skmine.sfm.api;

public class NotifyToMainFragment {
    public int message;
    public int id;
    public NotifyToMainFragment(int id, int message){
        this.message = message;
        this.id = id;
    }
}
