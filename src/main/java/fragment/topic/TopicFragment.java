/*
 * Shows a topic's question, correct answer, comment count and comment list, and opens the compose
 * screen for new comments and replies. onCreate reads the topic id, question and answer from the
 * arguments bundle. onViewCreated binds the views, fills in the text and fetches the topic from
 * the web service. setTopic then writes the count and rebuilds the list adapter.
 * ComposeCommentFragment finds this fragment by the tag "fragment-topic-tag" to call setTopic
 * after a post, so this fragment has to be added under that tag.
 */
package fragment.topic;

import activity.PracticeParentActivity;

import adapter.FullRecyclerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.CustomImageView;
import helper.CustomTextView;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;

import galneria.ir.arm.R;

import java.util.ArrayList;

import org.piwik.sdk.extra.TrackHelper;

import structure.CommentStructure;

import utility.AppUtils;
import utility.PiwikAnalyticTrackerHelper;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceTopic;

public class TopicFragment extends Fragment {

    /**
     * Filled only by setTopic, after a fetch or a post.
     */
    private CustomTextView txtCommentCount;
    private String topicId;
    private String question;
    private String correctAnswer;

    private Context context;
    private Loading loading;
    private SnackBarHelper snackBarHelper;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private CustomTextView txtAnswer;
    private CustomTextView txtQuestion;

    private View actionBar;
    private CustomTextView txtActionBarTitle;
    private CustomImageView imgActionBarBack;
    private CustomImageView imgActionBarCompose;
    private CustomImageView imgActionBarFollow;
    private RecyclerView recyclerView;

    /**
     * Replaced with a new adapter on every setTopic call.
     */
    private FullRecyclerAdapter<CommentStructure> adapter;

    public TopicFragment() {
    }

    private void clickEvent() {
        // The back arrow closes the topic and shows again the banner that opening it hid.
        imgActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).findViewById(R.id.banner_galaxy).setVisibility(View.VISIBLE);
                getParentFragmentManager().beginTransaction().remove(TopicFragment.this).commit();
            }
        });
        // A top-level comment uses the three-argument newInstance, so no comment id is sent. The
        // compose screen is added, not replaced, on the activity's manager, so this fragment stays
        // beneath it to receive setTopic.
        imgActionBarCompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, ComposeCommentFragment.newInstance(topicId, question, correctAnswer), "fragment-compose-comment-tag").commit();
            }
        });
    }

    /**
     * Same order as ComposeCommentFragment.composeComment: connectivity, then spinner and token
     * check, then the request. Here the request is a GET of the topic by topicId.
     */
    private void getTopic() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarReset(getString(R.string.error_connect_internet));
            return;
        }

        loading = new Loading(context);
        loading.setCancelable(true);

        String mToken = LocalDatabaseHelper.getInstance(context).getLastToken();
        loading.showLoading();

        if (mToken == null) {
            loading.dismissLoading();
            showSnakeBarReset(getString(R.string.error_create_json));
            return;
        }

        RetrofitCallback<ModelWebServiceTopic> popularRetrofitCallback = new RetrofitCallback<>(RetrofitController.getInstance().getApi().getTopic(topicId), new OnRetrofitResponse<ModelWebServiceTopic>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ModelWebServiceTopic response) {
                loading.dismissLoading();
                if (response.success) {
                    AppUtils.setServerPathFirst();
                    // The same rendering path that a posted comment's answer takes.
                    setTopic(response);
                } else if (isAdded()) {
                    showSnakeBarReset(getString(R.string.error_response_false));
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                // A topic closed before the answer came has no view left for the snackbar.
                if (isAdded())
                    showSnakeBarReset(getString(R.string.error_connection));
            }
        });
        popularRetrofitCallback.start();
    }

    /**
     * param1 is the topic id, param2 the question and param3 the correct answer; the compose
     * screen receives all three unchanged.
     */
    public static TopicFragment newInstance(String param1, String param2, String param3) {
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows a loaded topic. ComposeCommentFragment also calls this with the topic that a posted
     * comment answers. The count text is the number plus a Persian suffix; for example,
     * commentCount 5 gives "5 کامنت".
     */
    void setTopic(ModelWebServiceTopic topic) {
        txtCommentCount.setText(topic.commentCount + " کامنت");
        setComments(topic.comments);
    }

    /**
     * The listener receives the clicked view and row position, and it reads the clicked view as a
     * CustomTextView. Its label decides whether anything happens, and the position indexes the
     * same comments list that the adapter shows.
     */
    private void setComments(ArrayList<CommentStructure> comments) {
        adapter = new FullRecyclerAdapter<>(context, comments, R.layout.adapter_topic_recycler, new FullRecyclerAdapter.SetOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v, int position) {
                CustomTextView imgIsLiked = (CustomTextView) v;
                // only the reply button opens the compose screen for that comment
                if (imgIsLiked.getText().toString().equals("پاسخ")) {
                    ((PracticeParentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, ComposeCommentFragment.newInstance(topicId, question, correctAnswer, comments.get(position).commentId), "fragment-compose-comment-tag").commit();
                }

            }

            @Override
            public void OnItemLongClickListener(View v, int position) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so
        // swapping data does not remeasure the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    private void setContent() {
        txtQuestion.setText(question);
        txtAnswer.setText(correctAnswer);

        // Called from onViewCreated, so every new view for this fragment fetches the topic again.
        getTopic();
    }

    /**
     * actionBar must be found first, because the four header views are searched inside it rather
     * than in the whole layout.
     */
    private void setView(View view) {
        txtAnswer = view.findViewById(R.id.txtAnswer);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtCommentCount = view.findViewById(R.id.txtCommentCount);
        actionBar = view.findViewById(R.id.actionbar_topic);
        txtActionBarTitle = actionBar.findViewById(R.id.txtTitle);
        imgActionBarBack = actionBar.findViewById(R.id.imgBack);
        imgActionBarCompose = actionBar.findViewById(R.id.imgCompose);
        imgActionBarFollow = actionBar.findViewById(R.id.imgFollow);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * The snackbar's action calls getTopic again; it needs a view, so the error callback checks
     * isAdded before calling this.
     */
    private void showSnakeBarReset(String text) {
        snackBarHelper = new SnackBarHelper();
        View viewById = getView().findViewById(R.id.lnr);

        snackBarHelper.show(context, viewById, text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTopic();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later cast to PracticeParentActivity for fragment transactions and the banner, so this
        // fragment expects to be attached to that activity.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, topicId stays null and getTopic requests with a null id.
        if (getArguments() != null) {
            topicId = getArguments().getString(ARG_PARAM1);
            question = getArguments().getString(ARG_PARAM2);
            correctAnswer = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onDestroy() {
        // Closes a fetch spinner still showing when the fragment is destroyed, and disposes the
        // last snackbar helper.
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
        // Logs a screen view on every resume, including when the compose screen above is removed.
        TrackHelper.track().screen("/Profile").with(PiwikAnalyticTrackerHelper.getTracker(context));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before setContent fills them and starts the fetch, and before the
        // click handlers are attached.
        setView(view);
        setContent();
        clickEvent();
    }
}
