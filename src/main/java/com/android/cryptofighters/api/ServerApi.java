/*
 * Retrofit request methods: loadData fetches a fixed path relative to the client's base URL, while
 * the other two GET whatever full URL the caller supplies.
 */
package com.android.cryptofighters.api;

import com.android.cryptofighters.ItemServerData;
import com.android.cryptofighters.ItemServerMsg;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ServerApi {
    @GET("xQbRMH")
    Call<ItemServerData> loadData();

    @GET()
    Call<ItemServerMsg> sendMsg(@Url String url);

    @GET()
    Call<Void> loadData2(@Url String url);
}
