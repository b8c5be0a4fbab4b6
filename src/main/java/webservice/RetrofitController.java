/*
 * Holds one lazily built Retrofit service for Routers, aimed at Utils.serverPathRequest through an
 * OkHttp client that adds HeaderInterceptor to each request.
 */
package webservice;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import utility.Utils;

public class RetrofitController {
    private static RetrofitController instance;
    private Routers api;

    private RetrofitController() {
        // Retrofit asks converters in the order added, so scalars handles String and primitive
        // bodies first and Gson, which accepts any type, takes the rest.
        api = new Retrofit.Builder()
                .baseUrl(Utils.serverPathRequest)
                .client(getUnsafeOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Routers.class);
    }

    public static synchronized RetrofitController getInstance() {
        if (instance == null) {
            instance = new RetrofitController();
        }
        return instance;
    }

    private static OkHttpClient getUnsafeOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        // Connect, read and write each get 40 seconds.
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.writeTimeout(40, TimeUnit.SECONDS);
        return builder.build();
    }

    public Routers getApi() {
        return api;
    }

    /**
     * Clears the singleton so the next getInstance builds a new client and service, while code
     * still holding this instance gets null from getApi.
     */
    public void resetRetrofit() {
        instance = null;
        api = null;
    }
}
