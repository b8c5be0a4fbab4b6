package webservice;

import androidx.annotation.NonNull;

import application.App;

import helper.LocalDatabaseHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the signed-in user's token with every request, in the same header UploadHelper uses
 * ("Authorization: bearer &lt;token&gt;"). Before sign-in there is no token and the request goes
 * out unchanged.
 */
public class HeaderInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String token = LocalDatabaseHelper.getInstance(App.applicationContext).getLastToken();
        if (token != null && !token.isEmpty()) {
            request = request.newBuilder()
                    .header("Authorization", "bearer " + token)
                    .build();
        }
        return chain.proceed(request);
    }
}
