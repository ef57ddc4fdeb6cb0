package com.pelravo.skmine.sfm;

/**
 * One skin of the catalogue, known by its server id.
 */
public class Skin {
    private final int id;

    public Skin(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
