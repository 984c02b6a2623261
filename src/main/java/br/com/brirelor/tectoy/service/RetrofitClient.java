/*
 * Supplies one shared Retrofit instance that converts JSON with Moshi and uses an OkHttp client
 * with 30-second connect, read and write timeouts.
 */
package br.com.brirelor.tectoy.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

class RetrofitClient {

    public static Retrofit retrofit = null;

    public RetrofitClient() {}

    /**
     * The instance is built on the first call and kept in the public static field. Later calls
     * return it unchanged, so a base URL property set after that first call has no effect.
     */
    public static Retrofit getRetrofitInstance() {

        if (retrofit == null) {

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The system property points the client at another server, as a test run does.
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("tectoy.recognition.baseUrl", "https://recognition.example/"))
                    .client(client)
                    .addConverterFactory(MoshiConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
