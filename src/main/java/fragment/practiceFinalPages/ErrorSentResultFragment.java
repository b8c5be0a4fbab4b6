/*
 * Shows the screen for a practice result that could not be sent, or that earned no XP, and offers
 * two choices that both close the host PracticeParentActivity. A factory method stores the
 * practice type and flags in the arguments Bundle, onCreate copies them into fields, and
 * onViewCreated picks the message, button texts and visibility from them. The later button either
 * sets a preference flag or posts a sticky EventBus event, depending on the practice type. The
 * repeat button clears the local lesson result cache first.
 */
package fragment.practiceFinalPages;

import activity.PracticeParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import helper.CustomImageView;
import helper.LocalDatabaseHelper;

import galneria.ir.arm.R;

import org.greenrobot.eventbus.EventBus;

import structure.EventBusModelStarter;

public class ErrorSentResultFragment extends Fragment {

    TextView repeatText;

    TextView laterText;

    TextView messageText;

    /**
     * Bundle keys for the arguments; each factory writes only some of them, so the rest read back
     * as defaults in onCreate.
     */
    private static final String PRACTICE_TYPE = "param1";
    private static final String SERVER_AVAILABLE = "param2";
    private static final String DID_NOT_GET_XP = "param3";
    private int practiceType;
    private boolean isServerAvailable;
    private boolean didNotGetXp;


    private Context context;

    /**
     * Builds the send-failure variant; DID_NOT_GET_XP is not written, so didNotGetXp reads false
     * and the server/practice-type branches in onViewCreated decide the screen.
     */
    public static ErrorSentResultFragment newInstance(int param1, boolean param2) {
        ErrorSentResultFragment fragment = new ErrorSentResultFragment();
        Bundle args = new Bundle();
        args.putInt(PRACTICE_TYPE, param1);
        args.putBoolean(SERVER_AVAILABLE, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the no-XP variant; practiceType and isServerAvailable read back as 0 and false, but
     * onViewCreated returns before either is used.
     */
    public static ErrorSentResultFragment newInstance(boolean param3) {
        ErrorSentResultFragment fragment = new ErrorSentResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(DID_NOT_GET_XP, param3);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Must run before the visibility and listener code in onViewCreated, which uses these three
     * fields.
     */
    private void setViews(View v) {
        repeatText = (TextView) v.findViewById(R.id.txtRepeat);
        laterText = (TextView) v.findViewById(R.id.txtLater);
        messageText = (TextView) v.findViewById(R.id.txtMessage);
    }


    public ErrorSentResultFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the click handlers can cast it to PracticeParentActivity; any other host
        // activity would throw ClassCastException on click.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt and getBoolean return 0 and false for keys that were never put, which is
        // how each factory's missing values are filled.
        if (getArguments() != null) {
            practiceType = getArguments().getInt(PRACTICE_TYPE);
            isServerAvailable = getArguments().getBoolean(SERVER_AVAILABLE);
            didNotGetXp = getArguments().getBoolean(DID_NOT_GET_XP);

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_error_sent_result, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        setViews(view);
        ((CustomImageView)view.findViewById(R.id.svgDuo)).setImageAssets("icon/duo_sad",".png");
        // The early return also skips setting both click listeners, so neither button has a
        // handler in this case.
        if (didNotGetXp) {
            laterText.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            messageText.setText(getString(R.string.did_not_get_xp));
            return;
        } else {
            if (isServerAvailable) {
                laterText.setVisibility(View.VISIBLE);
                repeatText.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.failed_in_sending_result_1));

                // Type 1 gets the lesson labels; every other value, including 0, gets the quiz
                // labels.
                if (practiceType == 1) {
                    repeatText.setText(getString(R.string.repeatLesson));
                    laterText.setText(getString(R.string.sendLater));
                } else {
                    repeatText.setText(getString(R.string.repeatQuiz));
                    laterText.setText(getString(R.string.i_wanna_start_from_first));
                }
            } else {
                // Button texts are not set here, so they keep whatever the layout defines.
                messageText.setText(getString(R.string.failed_in_sending_result));
                laterText.setVisibility(View.VISIBLE);
                repeatText.setVisibility(View.VISIBLE);
            }
        }

        laterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For type 1 only the "can dispose" preference is set; other types post a sticky
                // event that stays delivered to later subscribers. Both paths then finish the
                // activity.
                if (practiceType == 1) {
                    App.preference.edit().putBoolean("can dispose",true).apply();

                }
                else
                    EventBus.getDefault().postSticky(new EventBusModelStarter());

                ((PracticeParentActivity) context).finish();


            }
        });

        repeatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is deleted before finishing, so the repeated practice starts without
                // the stored result.
                LocalDatabaseHelper.getInstance(context).deleteLessonResultCache();
                ((PracticeParentActivity) context).finish();
            }
        });

    }
}
