/*
 * Declares Retrofit GET calls that all hit one server script, which picks the operation from the
 * act query parameter.
 */
package com.pelravo.skmine.sfm.api;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    @GET("/api/api.php")
    Call<SkinsInfoData> getData(@Query("act") String act, @Query("id") String id,
                                @Query("type") String type);

    /**
     * Shares the endpoint with getData; only the act value and the parsed reply type differ.
     */
    @GET("/api/api.php")
    Call<ServerResponse> setData(@Query("act") String act, @Query("id") String id,
                                 @Query("type") String type);

    /**
     * The limit is sent as text, and ControllerApi passes 100.
     */
    @GET("/api/api.php")
    Call<ArrayList<GetTopSkins>> getTopLikes(@Query("act") String act, @Query("type") String type
            , @Query("limit") String limit);
}
