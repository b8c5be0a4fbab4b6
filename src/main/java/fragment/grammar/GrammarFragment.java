package fragment.grammar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import galneria.ir.arm.R;

import utility.MyWebClient;

/**
 * The grammar page of a season's lesson list. It shows the grammar text that the lesson-list
 * route returns: an HTML text, or the address of a page. LessonsActivity lays it over the lesson
 * cards; the close button and Back (handler.LessonsBackPressedHandler) take it away.
 */
public class GrammarFragment extends Fragment {

    private static final String ARG_GRAMMAR = "param1";

    private String grammar;
    private WebView webView;

    public GrammarFragment() {
        // Required empty public constructor
    }

    /**
     * @param grammar ModelWebServiceLessonList.grammar
     */
    public static GrammarFragment newInstance(String grammar) {
        GrammarFragment fragment = new GrammarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GRAMMAR, grammar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            grammar = getArguments().getString(ARG_GRAMMAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.grammar_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.grammarWebView);
        // Links in the grammar open inside the page; MyWebClient shows video links as a toast.
        webView.setWebViewClient(new MyWebClient());
        setContent();
        view.findViewById(R.id.grammarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void setContent() {
        if (grammar == null || grammar.trim().isEmpty()) {
            return;
        }
        String text = grammar.trim();
        if (text.startsWith("http://") || text.startsWith("https://")) {
            webView.loadUrl(text);
        } else {
            // A bare fragment of HTML gets a page around it, right to left since the grammar is
            // explained in Persian.
            String html = text.toLowerCase().contains("<html") ? text
                    : "<html dir=\"rtl\"><head><meta charset=\"utf-8\"/>"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
                    + "<body>" + text + "</body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Removes this page and shows the lesson cards again.
     */
    public void close() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
