/*
 * Builds the Retrofit service for the cashier's three calls: the channels of an app, order
 * submission and order query. One shared instance holds the base URL and a lazily built service.
 * setBaseUrl drops the service, so the next getService builds a new one against the new address.
 * Both methods are synchronized, so concurrent callers see one consistent address and service.
 */
package com.nordetia.jubaosdk.net;

import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.data.bean.SubmitOrderRequest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cashier's server. Its callbacks run on the main looper.
 */
public class ApiClient {

    public interface ApiService {

        @GET("cashier/channels")
        Call<AvailableChannelResponse> getChannels(@Query("appid") String appId);

        @POST("cashier/submitOrder")
        Call<ResponseBody> submitOrder(@Body SubmitOrderRequest request);

        @GET("cashier/queryOrder")
        Call<ResponseBody> queryOrder(@Query("payid") String payId);
    }

    private static ApiClient instance;

    private String baseUrl;
    private ApiService service;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * @param baseUrl the cashier server's address, ending with "/"
     */
    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        // Clearing the service here is what makes a changed address take effect; without it, the
        // old service would keep the old base URL.
        this.service = null;
    }

    public synchronized ApiService getService() {
        // Retrofit rejects a null base URL and one whose path does not end in "/", so setBaseUrl
        // must have run first.
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
