/*
 * Gson target for one entry of the top list, holding only a numeric skin id.
 */
package com.pelravo.skmine.sfm.api;

import com.google.gson.annotations.SerializedName;

public class GetTopSkins {
    @SerializedName("id") public int id;
}
