package com.pelravo.skmine.sfm;

import java.util.ArrayList;

/**
 * The local catalogue: the skins the server holds, ids 1 to SKINS_COUNT.
 */
public class SkinsCollection {
    public static final int SKINS_COUNT = 30;

    public static ArrayList<Skin> getSkinsCollection() {
        ArrayList<Skin> skins = new ArrayList<>();
        for (int id = 1; id <= SKINS_COUNT; id++) {
            skins.add(new Skin(id));
        }
        return skins;
    }
}
