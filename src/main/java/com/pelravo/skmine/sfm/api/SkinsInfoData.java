/*
 * Gson target for a skin's counters, each read as a string. It extends LiveData of itself, but the
 * shown code only reads its public fields.
 */
package com.pelravo.skmine.sfm.api;

import androidx.lifecycle.LiveData;

import com.google.gson.annotations.SerializedName;

public class SkinsInfoData extends LiveData<SkinsInfoData> {
    @SerializedName("likes") public String likes;
    @SerializedName("downloads") public String downloads;
    @SerializedName("views") public String views;
    @SerializedName("installs") public String installs;
    /**
     * ControllerApi.getData treats a null id as an unusable reply and posts nothing.
     */
    @SerializedName("id") public String id;
}
