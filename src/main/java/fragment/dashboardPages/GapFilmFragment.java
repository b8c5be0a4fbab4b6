/*
 * Hosts a web page in a WebView inside the dashboard activity and connects the page to the device.
 * Links with tel: or the sms body pattern open the dialer or messaging app, downloads go to any
 * app that can view the URL, and file chooser requests launch the image cropper. HTML5 full-screen
 * views are moved into a separate frame. Entering full screen hides the activity's tab and action
 * bars, forces landscape and drops the layout rules that keep the fragment container between those
 * bars; leaving full screen undoes each of these. openGallery starts the cropper on the activity
 * with request code 203, so the result reaches the activity rather than this fragment, and the
 * public onSuccessGalleryResult and onFailedGalleryResult then complete the stored file callback.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GapFilmFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GapFilmFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Non-null exactly while a page's full-screen view is shown. enterFullScreen declines a second
     * view while this is set, and exitFullScreen does nothing while it is null.
     */
    View customView = null;
    FrameLayout fullScreenContainer;
    WebChromeClient.CustomViewCallback customViewCallback;

    private View rootView;
    private WebView webView;

    /**
     * Pending chooser callback from the page. Each result handler calls onReceiveValue once and
     * then nulls this, so a later result cannot answer the same request twice.
     */
    ValueCallback<Uri[]> filePathCallback;

    public GapFilmFragment() {
        // Required empty public constructor
    }

    /**
     * Gives the activity's fragment container fresh full-size params pinned below the action bar
     * and above the tab bar, so the fragment sits between them. The rules only take effect if the
     * container's parent is a RelativeLayout.
     */
    private void addRuleToContainer() {

        View f = ((DashboardActivity) requireActivity()).findViewById(R.id.main_view);

        FrameLayout tt = f.findViewById(R.id.fragContainer);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ABOVE, R.id.lnrTabBar);
        params.addRule(RelativeLayout.BELOW, R.id.lnrActionBar);

        tt.setLayoutParams(params);
    }
    /**
     * Shows the intro dialog only while the stored flag is false. showGapFilmTabDialog sets the
     * flag, so after the first display the dialog stays hidden for as long as the preference keeps
     * it.
     */
    private void decideToShowGapFilmDialog() {
        boolean isDialogShown = App.preference.getBoolean("gapfilm-last-shown-dialog-tab", false);
        if (!isDialogShown) {
            showGapFilmTabDialog();
        }

    }

    private void enterFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        // A second custom view that arrives while one is already shown is declined at once by
        // reporting it hidden, and the current view stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        ((DashboardActivity) requireActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((DashboardActivity) requireActivity()).setStatusBarDefault();
        ((DashboardActivity) requireActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ((DashboardActivity) requireActivity()).findViewById(R.id.main_view).findViewById(R.id.lnrTabBar).setVisibility(View.GONE);
        ((DashboardActivity) requireActivity()).findViewById(R.id.main_view).findViewById(R.id.lnrActionBar).setVisibility(View.GONE);

        // Releases the container from the two bars that were just hidden.
        removeRuleFromContainer();



        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

        // The full-screen view goes into the fragment's own frame while the WebView is hidden. The
        // callback is kept so exitFullScreen can later tell the page that the view was dismissed.
        fullScreenContainer = ((FrameLayout) rootView.findViewById((R.id.frame_container)));
        rootView.findViewById(R.id.webView).setVisibility(View.GONE);

        fullScreenContainer.setBackgroundResource(android.R.color.black);
        view.setLayoutParams(frameLayoutParams);
        fullScreenContainer.addView(view);
        customView = view;//full screen

        customViewCallback = callback;
    }

    private void exitFullScreen() {
        // A hide request with no matching show returns here, before the activity or the callback
        // is touched.
        if (customView == null) {
            return;
        }

        ((DashboardActivity) requireActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((DashboardActivity) requireActivity()).setStatusBarTranslucent();
        ((DashboardActivity) requireActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((DashboardActivity) requireActivity()).findViewById(R.id.main_view).findViewById(R.id.lnrTabBar).setVisibility(View.VISIBLE);
        ((DashboardActivity) requireActivity()).findViewById(R.id.main_view).findViewById(R.id.lnrActionBar).setVisibility(View.VISIBLE);

        addRuleToContainer();

        // The view is hidden and detached before the WebView reappears. Only after that does the
        // saved callback tell the page that full screen has ended.
        customView.setVisibility(View.GONE);

        fullScreenContainer.removeView(customView);
        customView = null;

        rootView.findViewById(R.id.webView).setVisibility(View.VISIBLE);

        customViewCallback.onCustomViewHidden();

    }

    /**
     * Hands the download URL to any app that can view it. When no such app is installed, the
     * exception is only logged and nothing is downloaded.
     */
    private void goForDownloading(String link) {

        try {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
            downloadIntent.setData(Uri.parse(link));
            startActivity(downloadIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole URL to the dialer, so the number is whatever the page put in the tel: URI.
     * If no dialer exists, the tap is only logged.
     */
    private void goToDialer(String s) {

        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(s));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }

    private void goToSms(String s) {
        try {
            // Only URLs starting with sms are handled. The part between the first and second '='
            // becomes the body: "sms:?body=hi" gives "hi", and with no '=' the body is empty.
            if (s.length() > 0 && s.startsWith("sms")) {
                String[] splitData = s.split("=");
                String sm = "";
                if (splitData.length >= 2)
                    sm = splitData[1];

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A bare sms: URI is used, so no recipient is filled in and only the body carries
                // over.
                intent.setData(Uri.parse("sms:"));
                intent.putExtra("sms_body", sm);
                startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
    private void initView() {

        // The container is pinned between the bars before the WebView starts loading.
        addRuleToContainer();
        setupWebView();

    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GapFilmFragment.
     */
    public static GapFilmFragment newInstance(String param1, String param2) {
        GapFilmFragment fragment = new GapFilmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds cropper options with guidelines and multi-touch on and validates them. It then starts
     * the crop activity by hand with these extras, launched from the dashboard activity under
     * request code 203.
     */
    private void openGallery() {
        CropImage.ActivityBuilder active = CropImage.activity(null);
        active.setGuidelines(CropImageView.Guidelines.ON);
        active.setMultiTouchEnabled(true);
        active.getOptions().validate();

        Intent intent = new Intent();
        intent.setClass(requireActivity(), CropImageActivity.class);
        intent.setAction("action_manually");
        intent.putExtra("intent_type", 2);
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", active.getSource());
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", active.getOptions());
        ((DashboardActivity) requireActivity()).startActivityForResult(intent, 203);
    }


    private void releaseWebView() {

        // The null check makes a second call do nothing. Every reference tied to the destroyed
        // WebView is cleared with it.
        if (webView != null) {
            webView.destroy();
            webView = null;
            customView = null;
            customViewCallback = null;
            fullScreenContainer = null;
            filePathCallback = null;
        }

    }

    /**
     * Installs new full-size params without the above and below rules, so the container can cover
     * the whole activity.
     */
    private void removeRuleFromContainer() {
        View f = ((DashboardActivity) requireActivity()).findViewById(R.id.main_view);

        FrameLayout tt = f.findViewById(R.id.fragContainer);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params.removeRule(RelativeLayout.ABOVE);
        params.removeRule(RelativeLayout.BELOW);

        tt.setLayoutParams(params);
    }


    private void setupWebView() {
        webView = ((WebView) rootView.findViewById(R.id.webView));
        WebSettings webSettings = webView.getSettings();

        // JavaScript and DOM storage serve the page's scripts. Wide viewport with overview mode
        // fits wide pages to the screen width, and pinch zoom works without the on-screen zoom
        // buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {

                // Returning true keeps the WebView from loading the link itself; any other URL
                // loads in place. The checks use contains, so the pattern may appear anywhere in
                // the URL.
                if (s.contains("tel:")) {
                    goToDialer(s);
                    return true;
                } else if (s.contains("sms:?body=")) {
                    goToSms(s);
                    return true;
                }

                return false;

            }
        });


        // Only the URL is used. The user agent, content disposition, MIME type and length
        // arguments are ignored.
        webView.setDownloadListener((s, s1, s2, s3, l) -> {

            goForDownloading(s);


        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                exitFullScreen();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullScreen(view, callback);


            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for the gallery result. Returning true tells the WebView that
                // the request is being handled here.
                GapFilmFragment.this.filePathCallback = filePathCallback;
                openGallery();
                return true;
            }
        });

        webView.loadUrl("https://gapfilm.ir/?agent=sampleagent&src=PARTNER_SOURCE_ID");

    }


    /**
     * Shows the intro layout in a cancelable dialog 90 percent as wide as the display, for example
     * 1080 * 90 / 100 = 972 pixels. The flag is saved right after show, so any kind of dismissal
     * still counts as shown.
     */
    private void showGapFilmTabDialog() {
        View view = getLayoutInflater().inflate(R.layout.gap_film_tab_dialog, null, false);
        ImageView imgClose = view.findViewById(R.id.img_close);
        NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(requireActivity());
        dialogBuilder.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 90 / 100)
                .isCancelable(true)
                .setCustomViewWithoutBackground(view, requireActivity())
                .show();
        App.preference.edit().putBoolean("gapfilm-last-shown-dialog-tab", true).apply();

        imgClose.setOnClickListener(view1 -> dialogBuilder.dismiss());

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflates here; WebView setup waits for onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_gapfilm, container, false);
        // Inflate the layout for this fragment
        return rootView;
    }

    @Override
    public void onDestroy() {

        releaseWebView();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaves the shared container without the bar rules once this fragment has gone.
        removeRuleFromContainer();
    }

    public void onFailedGalleryResult() {

        if (filePathCallback == null) {
            return;
        }

        // Answers the pending chooser with no files.
        filePathCallback.onReceiveValue(new Uri[]{});
        filePathCallback = null;
    }

    /**
     * Returns true when the WebView stepped back in its history. Returns false when it has no
     * history to go back to, so the caller can handle the back press.
     */
    public boolean onKeyDown() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    public void onSuccessGalleryResult(Uri uri) {

        if (filePathCallback == null) {
            return;
        }

        // A null URI is handled as a failed pick, so the page gets an empty array and never a null
        // entry.
        if (uri == null) {
            onFailedGalleryResult();
            return;
        }

        filePathCallback.onReceiveValue(new Uri[]{uri});
        filePathCallback = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView needs rootView, which onCreateView has just set.
        initView();
        decideToShowGapFilmDialog();
    }
}
