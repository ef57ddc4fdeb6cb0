package com.pelravo.skmine.sfm.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the skins server: JSON through Gson, every request signed by
 * TokenInterceptor.
 */
public class ApiClient {
    private static final String BASE_URL = "https://www.skins.example/";
    private static Retrofit retrofit;

    public static synchronized Retrofit getApiClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenInterceptor()).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
