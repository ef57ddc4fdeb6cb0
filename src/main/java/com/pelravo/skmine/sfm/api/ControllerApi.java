/*
 * Wraps each server call in an asynchronous Retrofit request and reports the outcome through
 * EventBus events rather than return values. Reads of a skin's counters and of the top list post
 * sticky events, so a subscriber that registers later still gets the last result, and a null
 * payload marks failure. Counter writes log the server's reply, and on a network failure they post
 * a plain NotifyToMainFragment that carries the skin id and a code: 1 for likes, 2 for downloads
 * and 3 for installs. Every request sends the same type value, SERVER_DATABASE.
 */
package com.pelravo.skmine.sfm.api;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ControllerApi {
    private static final String UPDATE_LIKE = "likes";
    private static final String UPDATE_DOWNLOADS = "downloads";
    private static final String UPDATE_VIEWS = "views";
    private static final String UPDATE_INSTALLS = "installs";
    private static final String GET_ALL_DATA_FROM_SKIN = "get";
    private static final String SERVER_DATABASE = "Firstskins";
    private static final String GET_TOPS_SKINS = "gettoplikes";
    /**
     * Converted with String.valueOf, so the query carries limit=100.
     */
    private static final long LIMIT_TOP_ITEMS = 100;

    public static void getTopLikes(){
        ApiClient.getApiClient().create(Api.class).getTopLikes(GET_TOPS_SKINS, SERVER_DATABASE, String.valueOf(LIMIT_TOP_ITEMS)).enqueue(new Callback<ArrayList<GetTopSkins>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GetTopSkins>> call, Response<ArrayList<GetTopSkins>> response) {
                // An HTTP error status or an empty body gives a null body, which is posted like a
                // failure so subscribers handle one null case.
                if(response.body() != null){
                    EventBus.getDefault().postSticky(new NotifyWhenGetTopSkins(response.body()));
                } else {
                    EventBus.getDefault().postSticky(new NotifyWhenGetTopSkins(null));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GetTopSkins>> call, Throwable throwable) {
                // The throwable's message can be null, so it is logged only when present, and the
                // null event is posted either way.
                if(throwable.getMessage() != null)
                Log.e("Response getAll Error", throwable.getMessage());
                EventBus.getDefault().postSticky(new NotifyWhenGetTopSkins(null));
            }
        });
    }

    public static void setLikes(final int id){
        ApiClient.getApiClient().create(Api.class).setData(
                UPDATE_LIKE, String.valueOf(id), SERVER_DATABASE)
                .enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                        // On success the server's text is only logged, and callers get no event.
                        if(response.body() != null && response.body().getResponse() != null)
                            Log.e("ServerResponse Likes", response.body().getResponse());
                    }
                    @Override
                    public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                        // Code 1 tells the subscriber that the likes update for this id did not
                        // reach the server.
                        EventBus.getDefault().post(new NotifyToMainFragment(id, 1));
                    }
                });
    }
    public static void setDownloads(final int id){
        ApiClient.getApiClient().create(Api.class).setData(
                UPDATE_DOWNLOADS, String.valueOf(id), SERVER_DATABASE)
                .enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                        if(response.body() != null && response.body().getResponse() != null)
                            Log.e("Response Downloads", response.body().getResponse());
                    }
                    @Override
                    public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                        // Code 2 marks a failed downloads update for this id.
                        EventBus.getDefault().post(new NotifyToMainFragment(id, 2));                    }
                });
    }
    public static void setViews(final int id){
        ApiClient.getApiClient().create(Api.class).setData(
                UPDATE_VIEWS, String.valueOf(id), SERVER_DATABASE
        ).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                // The views result is ignored in both branches, and no event is posted even on
                // failure.
                response.body();
            }
            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                t.getMessage();
            }
        });
    }
    public static void setInstalls(final int id){
        ApiClient.getApiClient().create(Api.class).setData(
                UPDATE_INSTALLS, String.valueOf(id), SERVER_DATABASE
        ).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
                if(response.body() != null && response.body().getResponse() != null)
                    Log.e("ServerResponse Views", response.body().getResponse());
            }
            @Override
            public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
                // Code 3 marks a failed installs update for this id.
                EventBus.getDefault().post(new NotifyToMainFragment(id, 3));
            }
        });
    }
    public static void getData(int id){
        ApiClient.getApiClient().create(Api.class).getData(
                GET_ALL_DATA_FROM_SKIN, String.valueOf(id), SERVER_DATABASE).enqueue(new Callback<SkinsInfoData>() {
            @Override
            public void onResponse(@NonNull Call<SkinsInfoData> call, @NonNull Response<SkinsInfoData> response) {
                // A reply without an id posts nothing at all, unlike onFailure, which posts a null
                // payload.
                if(response.body() != null && response.body().id != null) {
                    EventBus.getDefault().postSticky(new NotifyWhenGetResponse(response.body()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<SkinsInfoData> call, @NonNull Throwable t) {
                // The null data tells the sticky subscriber that the request never completed.
                EventBus.getDefault().postSticky(new NotifyWhenGetResponse(null));
            }
        });
    }
}
