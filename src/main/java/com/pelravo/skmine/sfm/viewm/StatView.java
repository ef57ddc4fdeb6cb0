/*
 * Fetches statistics for a single skin id from the remote API through Retrofit and delivers the
 * answer through LiveData. Each getData call sends a new request. A response is posted only when
 * its body and the body's id are non-null, and it goes into the LiveData captured when the request
 * was sent. cleardata posts null to the current LiveData.
 */
package com.pelravo.skmine.sfm.viewm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.sfm.api.Api;
import com.pelravo.skmine.sfm.api.ApiClient;
import com.pelravo.skmine.sfm.api.SkinsInfoData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class  StatView extends ViewModel {
    MutableLiveData<SkinsInfoData> data;

    public LiveData<SkinsInfoData> getData (int id) {
        if (data == null)
            data = new MutableLiveData<>();
        if (data != null)
            loadData(id);
        return data;
    }

    private void loadData(final int id) {
        // Captured so that a response reaches the LiveData that existed when its request was sent,
        // even if data is replaced after a failure.
        final MutableLiveData<SkinsInfoData> current = data;
        final Call<SkinsInfoData> call = ApiClient.getApiClient().create(Api.class)
                .getData("get", String.valueOf(id), "Firstskins");
        call.enqueue(new Callback<SkinsInfoData>() {
            @Override
            public void onResponse(Call<SkinsInfoData> call, Response<SkinsInfoData> response) {
                // Retrofit gives a null body for an HTTP error status, so errors and answers
                // without an id are dropped, and observers keep their previous value.
                if (response.body() != null) {
                    if (response.body().id != null) {
                        current.postValue(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<SkinsInfoData> call, Throwable t) {
                // After a failure the field is null. The next getData call creates a new LiveData,
                // and observers of the old one get only the answers to requests already sent.
                data = null;
            }
        });
    }

    public void cleardata() {
        if (data != null)
            data.postValue(null);
    }
}
