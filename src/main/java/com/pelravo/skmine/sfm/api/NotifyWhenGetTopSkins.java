/*
 * Sticky event that carries the top list, or null when the request failed or the body was empty.
 */
package com.pelravo.skmine.sfm.api;

import java.util.ArrayList;

public class NotifyWhenGetTopSkins {
    public ArrayList<GetTopSkins> body;
    public NotifyWhenGetTopSkins(ArrayList<GetTopSkins> body) {
        this.body = body;
    }
}
