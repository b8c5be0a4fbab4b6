/*
 * Listener for a request's start, successful body, or error message.
 */
package webservice;

public interface OnRetrofitResponse<T> {

    void onStart();

    void onResponse(T response);

    void onError(String message);

}
