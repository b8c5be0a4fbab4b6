/*
 * Lets the user post a comment on a topic, or a reply to one existing comment, and hands the
 * server's answer back to the topic screen. onCreate reads the topic id, question, correct answer
 * and optional comment id from the arguments bundle. onViewCreated binds the views, shows the
 * question and answer, and wires the submit button. Submit checks connectivity and a stored token,
 * then posts JSON through Retrofit. On success the returned topic goes to the TopicFragment found
 * by tag, and this fragment removes itself; each failure shows a snackbar whose action posts
 * again.
 */
package fragment.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import helper.CustomTextView;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;

import galneria.ir.arm.R;

import org.piwik.sdk.extra.TrackHelper;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceTopic;

public class ComposeCommentFragment extends Fragment {

    private String topic_id;
    private String question;
    private String correctAnswer;
    /**
     * Null or empty for a top-level comment; only the four-argument newInstance fills it.
     */
    private String commentId;

    private Context context;
    private EditText edtComment;
    private Loading loading;
    private SnackBarHelper snackBarHelper;
    /**
     * Bundle keys: param1 is the topic id, param2 the question, param3 the correct answer and
     * param4 the id of the comment being answered.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private CustomTextView txtAnswer;
    private CustomTextView txtQuestion;
    private TextView txtSubmit;

    /**
     * The framework recreates fragments through this no-argument constructor, so all state travels
     * in the arguments bundle instead.
     */
    public ComposeCommentFragment() {
    }

    private void clickEvent() {
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                composeComment();
            }
        });
    }

    /**
     * The connectivity check runs before any dialog exists, so the offline path never shows a
     * spinner. The token is read only to test that one exists; its value is not put in the request
     * body. Each call builds a new Loading and overwrites the field, so onDestroy can dismiss only
     * the latest one.
     */
    private void composeComment() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarReset(getString(R.string.error_connect_internet));
            return;
        }

        loading = new Loading(context);
        loading.setCancelable(true);

        String mToken = LocalDatabaseHelper.getInstance(context).getLastToken();
        loading.showLoading();

        // The spinner is already showing here, so this branch must dismiss it before it returns.
        if (mToken == null) {
            loading.dismissLoading();
            showSnakeBarReset(getString(R.string.error_create_json));
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("topic_id", topic_id);
        // The text is sent as typed; an empty comment is not blocked here.
        jsonObject.addProperty("comment", edtComment.getText().toString());
        // a reply carries the id of the comment it answers
        if (commentId != null && !commentId.isEmpty())
            jsonObject.addProperty("comment_id", commentId);

        RetrofitCallback<ModelWebServiceTopic> popularRetrofitCallback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().postComment(jsonObject), new OnRetrofitResponse<ModelWebServiceTopic>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ModelWebServiceTopic response) {
                // Dismissed before the isAdded checks, so the dialog closes even when the screen
                // is already gone.
                loading.dismissLoading();
                if (response.success) {
                    // Success calls AppUtils.setServerPathFirst and onError calls
                    // AppUtils.changeServerAddress, so the two outcomes pair up on AppUtils'
                    // server setting.
                    AppUtils.setServerPathFirst();
                    // A screen left before the answer came has nothing left to show it on.
                    if (!isAdded()) return;
                    // The answer is the topic with the new comment; the topic beneath shows it.
                    ((TopicFragment) getParentFragmentManager().findFragmentByTag("fragment-topic-tag")).setTopic(response);
                    // TopicFragment added this screen on top of itself in the same container, so
                    // removing it shows the updated topic again.
                    getParentFragmentManager().beginTransaction().remove(ComposeCommentFragment.this).commit();
                } else if (isAdded()) {
                    showSnakeBarReset(getString(R.string.error_response_false));
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                if (isAdded())
                    showSnakeBarReset(getString(R.string.error_connection));
            }
        });
        popularRetrofitCallback.start();
    }

    /**
     * Leaves param4 unset, so commentId reads as null and the post is a top-level comment.
     */
    public static ComposeCommentFragment newInstance(String param1, String param2, String param3) {
        ComposeCommentFragment fragment = new ComposeCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by a comment's reply button, with param4 set to that comment's id.
     */
    public static ComposeCommentFragment newInstance(String param1, String param2, String param3, String param4) {
        ComposeCommentFragment fragment = new ComposeCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent() {
        txtQuestion.setText(question);
        txtAnswer.setText(correctAnswer);
    }

    private void setView(View view) {
        txtAnswer = view.findViewById(R.id.txtAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        edtComment = view.findViewById(R.id.edtComment);
        txtSubmit = view.findViewById(R.id.txtSubmit);
    }

    /**
     * The snackbar sits on the lnr view, so a view must exist; the async callbacks check isAdded
     * first. Its action calls composeComment again, which reads the current text from the box.
     */
    private void showSnakeBarReset(String text) {
        snackBarHelper = new SnackBarHelper();
        View viewById = getView().findViewById(R.id.lnr);

        snackBarHelper.show(context, viewById, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                composeComment();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Loading, the database helper, the connectivity check and the tracker, all of
        // which run after attach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four fields stay null.
        if (getArguments() != null) {
            topic_id = getArguments().getString(ARG_PARAM1);
            question = getArguments().getString(ARG_PARAM2);
            correctAnswer = getArguments().getString(ARG_PARAM3);
            commentId = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_compose_comment, container, false);
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that would otherwise outlive the screen if it is destroyed mid-request.
        if (loading != null)
            loading.dismissLoading();

        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackHelper.track().screen("/Profile").with(PiwikAnalyticTrackerHelper.getTracker(context));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setView must come first, because setContent and clickEvent use the fields it fills.
        setView(view);
        setContent();
        clickEvent();
    }
}
