/*
 * Gson target for a counter update reply, where the JSON key response fills the private field.
 */
package com.pelravo.skmine.sfm.api;

import com.google.gson.annotations.SerializedName;

public class ServerResponse {
    @SerializedName("response")
    private String Response;

    public String getResponse(){
        return  Response;
    }

}
