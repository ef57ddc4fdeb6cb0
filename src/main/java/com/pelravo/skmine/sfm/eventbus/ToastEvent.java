/*
 * Carries a text string and a boolean flag, both set by the constructor and exposed as public
 * fields.
 */
package com.pelravo.skmine.sfm.eventbus;

public class ToastEvent {
    public String  data;
    public boolean imgStat;

    public ToastEvent(String data, boolean imgStat) {
        this.data = data;
        this.imgStat=imgStat;
    }
}
