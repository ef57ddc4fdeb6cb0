/*
 * Adds an Authorization header to each outgoing OkHttp request. The header value is the access
 * token, AES-encrypted with SECRET through AESCrypt. The encryption runs again on every request
 * instead of being cached, and then the chain proceeds with the rebuilt request.
 */
package com.pelravo.skmine.sfm.api;

import androidx.annotation.NonNull;

import com.scottyab.aescrypt.AESCrypt;

import java.io.IOException;
import java.security.GeneralSecurityException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    private static final String SECRET = "YOUR_SECRET";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String accessToken = null;
        try {
            // If encryption throws, the stack trace is printed and accessToken stays null.
            accessToken = AESCrypt.encrypt(ACCESS_TOKEN, SECRET);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        Request request = chain.request();
        // OkHttp requests are immutable, so newBuilder makes a copy with the extra header, and
        // addHeader appends to any existing Authorization value rather than replacing it.
        request = request.newBuilder().addHeader("Authorization", accessToken).build();
        return chain.proceed(request);
    }
}
