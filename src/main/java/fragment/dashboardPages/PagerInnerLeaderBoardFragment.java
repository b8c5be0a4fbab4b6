/*
 * Shows one leaderboard tab inside a pager. The page index passed to newInstance picks the ranking
 * type, and the host's following toggle decides whether the request covers every user or only
 * followed users. setContent builds the Retrofit call, and getContent runs it after checking
 * connectivity and a stored token, showing a Loading dialog while it waits. A successful reply
 * builds a FullRecyclerAdapter over the returned items; a failure shows a snackbar whose action
 * calls getContent again with the same call object. Scroll state changes post sticky slide events
 * on EventBus.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import adapter.FullRecyclerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helper.EndOffsetItemDecoration;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.StartItemDecoration;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import structure.EventBusSlideDown;
import structure.EventBusSlideUp;
import structure.LeaderBoardStructure;

import utility.AppUtils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceLeaderBoard;

public class PagerInnerLeaderBoardFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    /**
     * Pager index, expected to be 0 to 3. It stays 0 when there are no arguments, which selects
     * "day-strike".
     */
    private int position;
    private Context context;
    private RecyclerView recyclerView;
    private Loading loading;
    private LinearLayoutManager mLayoutManager;
    /**
     * Built in setContent and handed to RetrofitCallback by getContent, including on each retry
     * started from the snackbar.
     */
    private Call<ModelWebServiceLeaderBoard> requestType;
    private SnackBarHelper snackBarHelper;
    private FullRecyclerAdapter<LeaderBoardStructure> adapter;

    private void clickEvent() {

    }

    /**
     * Has two early exits. With no connectivity, a snackbar appears before any dialog is created.
     * With a null token, the newly built dialog is dismissed and both a snackbar and a toast are
     * shown.
     */
    private void getContent() {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnakeBarLeaderBoard(context.getString(R.string.error_connect_internet));
            return;
        }
        loading = new Loading(context);
        loading.setCancelable(true);
        String token = LocalDatabaseHelper.getInstance(context).getLastToken();
        if (token == null) {
            try {
                showSnakeBarLeaderBoard(context.getString(R.string.error_create_json));
                loading.dismissLoading();
                // The thrown exception is caught at once; it only produces a logged stack trace
                // before the method returns.
                throw new Exception(getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, getString(R.string.error_create_json), Toast.LENGTH_SHORT).show();
                loading.dismissLoading();

                return;
            }

        }
        // The dialog is shown only after the token check passes, and both callback paths below
        // dismiss it.
        loading.showLoading();
        new RetrofitCallback<ModelWebServiceLeaderBoard>(requestType, new OnRetrofitResponse<ModelWebServiceLeaderBoard>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(ModelWebServiceLeaderBoard response) {
                loading.dismissLoading();
                // A reply whose success flag is false is handled like a failure and offers the
                // same retry snackbar.
                if (response.success) {
                    AppUtils.setServerPathFirst();

                    setLeaderBoard(response);

                } else {
                    showSnakeBarLeaderBoard(context.getString(R.string.error_response_false));
                }
            }

            @Override
            public void onError(String error) {
                // A transport error calls AppUtils.changeServerAddress before the retry snackbar,
                // while a successful reply calls AppUtils.setServerPathFirst.
                AppUtils.changeServerAddress();
                loading.dismissLoading();
                showSnakeBarLeaderBoard(context.getString(R.string.error_connection));
            }
        }).start();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging posts EventBusSlideDown and coming to rest posts EventBusSlideUp;
                // SCROLL_STATE_SETTLING posts nothing. postSticky keeps the last event for
                // subscribers that register later.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().postSticky(new EventBusSlideDown());
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventBus.getDefault().postSticky(new EventBusSlideUp());
                }

            }
        });
    }

    /**
     * Only the tab index goes into the arguments; the following-or-all choice is read from the
     * activity when the view is created.
     */
    public static PagerInnerLeaderBoardFragment newInstance(int position) {
        PagerInnerLeaderBoardFragment fragment = new PagerInnerLeaderBoardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps the tab index to a ranking type; for example, position 2 gives "monthly-xp". An index
     * outside 0 to 3 keeps the initial "day-strike".
     */
    private void setContent() {
        String type = "day-strike";
        switch (position) {
            case 0:
                type = "day-strike";
                break;
            case 1:
                type = "total-xp";
                break;
            case 2:
                type = "monthly-xp";
                break;
            case 3:
                type = "weekly-xp";
                break;
        }

        // When the activity's lnrFollowing view is selected, the two-argument leaderboard overload
        // is used, adding "following" to the request.
        if (((DashboardActivity) context).lnrFollowing.isSelected()) {
            requestType = RetrofitController.getInstance().getApi().leaderboard(type, "following");
        } else {
            requestType = RetrofitController.getInstance().getApi().leaderboard(type);
        }

        getContent();
    }

    /**
     * Inside the click listener, position is the tapped row index and shadows the tab-index field.
     * A row whose userName is null or empty shows a toast; otherwise the name is passed to
     * enableTabBarItem with item 8.
     */
    private void setLeaderBoard(final ModelWebServiceLeaderBoard leaderBoard) {
        adapter = new FullRecyclerAdapter<>(context, leaderBoard.items, R.layout.adapter_leader_board, new FullRecyclerAdapter.SetOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {


                if (leaderBoard.items.get(position).userName == null || leaderBoard.items.get(position).userName.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.user_is_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    ((DashboardActivity) context).enableTabBarItem(8, leaderBoard.items.get(position).userName);
                }
            }

            @Override
            public void OnItemLongClickListener(View view, int position) {

            }
        });
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Here position is the field, meaning the tab index, and it is handed to the adapter.
        adapter.setTabPosition(position);

        // getDimension returns pixels as a float, truncated here to int. The action bar size
        // becomes the start offset and the header height the end offset.
        int DRAWER_OPEN_OFFSET = (int) context.getResources().getDimension(R.dimen.actionbar_size);
        int DRAWER_CLOSE_OFFSET = (int) context.getResources().getDimension(R.dimen.header);

        recyclerView.addItemDecoration(new StartItemDecoration(DRAWER_OPEN_OFFSET));
        recyclerView.addItemDecoration(new EndOffsetItemDecoration(DRAWER_CLOSE_OFFSET));
    }

    private void setViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);

    }

    /**
     * Returns silently once the fragment has no view, for example when a reply arrives after the
     * view is gone. Each call replaces snackBarHelper, and onDestroy disposes the helper held at
     * that point.
     */
    private void showSnakeBarLeaderBoard(String message) {
        View root = getView();
        if (root == null) {
            return;
        }
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, root.findViewById(R.id.lnr), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContent();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page, container, false);
    }


    /**
     * onPause and onDestroy both dismiss the dialog; only onDestroy also disposes the snackbar
     * helper.
     */
    @Override
    public void onDestroy() {
        if (loading != null) {
            loading.dismissLoading();
        }
        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (loading != null) {
            loading.dismissLoading();
        }

        super.onPause();
    }

    /**
     * The order matters: setViews must bind recyclerView before setContent, because getContent
     * attaches a scroll listener to it straight away.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        clickEvent();
    }

}
