/*
 * Sticky event that carries one skin's counters, or null when the request failed.
 */
package com.pelravo.skmine.sfm.api;

public class NotifyWhenGetResponse {
    public SkinsInfoData data;

    public NotifyWhenGetResponse(SkinsInfoData data) {
        this.data = data;
    }
}
