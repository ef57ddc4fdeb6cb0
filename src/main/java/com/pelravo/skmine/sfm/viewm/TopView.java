/*
 * Serves two skin lists through LiveData: the top liked list fetched from the remote API, and a
 * mini list of 30 random picks from the local SkinsCollection. getData sends a request whose size
 * limit depends on the "topStatus" preference, appends the returned ids as Skin objects to newList
 * and posts that same list. A failed request posts null. getMiniTopData builds and posts a new
 * random list on each call. updateStatus holds a boolean flag for callers and starts at false.
 */
package com.pelravo.skmine.sfm.viewm;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.sfm.MyApp;
import com.pelravo.skmine.sfm.Skin;
import com.pelravo.skmine.sfm.SkinsCollection;
import com.pelravo.skmine.sfm.api.Api;
import com.pelravo.skmine.sfm.api.ApiClient;
import com.pelravo.skmine.sfm.api.GetTopSkins;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopView extends ViewModel {
    MutableLiveData<ArrayList<Skin>> data;
    MutableLiveData<ArrayList<Skin>> miniTopList;
    MutableLiveData<Boolean> updateStatus = new MutableLiveData<>(false);
    String limit;
    /**
     * A single instance that every response appends to and posts. Only cleardata empties it, so
     * observers receive the same list object each time.
     */
    final ArrayList<Skin> newList = new ArrayList<>();

    public LiveData<ArrayList<Skin>> getData() {
        if (data == null)
            data = new MutableLiveData<>();
        if (data != null)
            loadData();
        return data;
    }

    private void loadData() {
        // With "topStatus" true the request asks for 500 entries. When it is missing or false, it
        // asks for 100.
        if (MyApp.getSharedPreferences().getBoolean("topStatus", false)) {
            limit = "500";
        } else
            limit = "100";
        final Call<ArrayList<GetTopSkins>> call = ApiClient.getApiClient().create(Api.class)
                .getTopLikes("gettoplikes", "Firstskins", limit);
        call.enqueue(new Callback<ArrayList<GetTopSkins>>() {
            @Override
            public void onResponse(Call<ArrayList<GetTopSkins>> call, Response<ArrayList<GetTopSkins>> response) {
                if (response.body() != null) {
                    for (GetTopSkins model : response.body()) {
                        Skin skin = new Skin(model.id);
                        newList.add(skin);
                    }
                    // The count is logged at error level under the same tag as failures.
                    Log.e("Response getAll Error", String.valueOf(response.body().size()));

                    // postValue works from any thread and delivers the list to observers on the
                    // main thread.
                    data.postValue(newList);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GetTopSkins>> call, Throwable t) {
                if (t.getMessage() != null)
                    Log.e("Response getAll Error", t.getMessage());
                // Null tells observers that the request failed.
                data.postValue(null);
            }
        });
    }

    public MutableLiveData<Boolean> updateStatus() {
        if (updateStatus == null) {
            updateStatus = new MutableLiveData<>(false);
        }
        return updateStatus;
    }

    public LiveData<ArrayList<Skin>> getMiniTopData() {
        if (miniTopList == null)
            miniTopList = new MutableLiveData<>();
        if (miniTopList != null)
            loadMiniData();
        return miniTopList;
    }

    private void loadMiniData() {
        final ArrayList<Skin> list = new ArrayList<>();
        ArrayList<Skin> skinsCollection = SkinsCollection.getSkinsCollection();

        // Picks 30 random skins from the collection, repeats allowed
        for (int i = 0; i < 30; i++) {
            // Math.random is in [0, 1), so the index runs from 0 to size minus 1. A collection of
            // 200 gives 0 to 199, and the same skin can be drawn twice. With an empty collection,
            // get throws IndexOutOfBoundsException.
            int rnd = (int) (Math.random() * skinsCollection.size());
            if (list.size() < 30) {
                Skin skin = skinsCollection.get(rnd);
                list.add(skin);
            }
        }

        miniTopList.postValue(list);
    }

    public void cleardata() {
        if (data != null) {
            // setValue requires the main thread. Emptying newList makes the next response start
            // from an empty list instead of adding onto the old entries.
            data.setValue(null);
            newList.clear();
        }
    }

    public void clearTop() {
        if (miniTopList != null) {
            // Only the mini list is cleared here, with setValue on the main thread. The top list
            // and newList are left as they are.
            miniTopList.setValue(null);
        }
    }
}
