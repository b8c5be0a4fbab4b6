/*
 * Shows every clicked URL in a toast, shows URLs that contain "watch" in a second toast without
 * loading them, and loads every other URL in the same view.
 */
package utility;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class MyWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Toast.makeText(view.getContext(), url, Toast.LENGTH_SHORT).show();
        if (url.contains("watch")) {
            Toast.makeText(view.getContext(), url, Toast.LENGTH_SHORT).show();
        }
        else view.loadUrl(url);
        // Returning true tells the WebView that this client handled the navigation itself.
        return true;
    }
}
