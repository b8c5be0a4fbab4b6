/*
 * Shows one of two fixed messages, chosen by whether the passed-in state equals "correct", and
 * hands control back to the hosting practice activity when the check text is tapped. The host must
 * be a PracticeParentActivity, because the context saved in onAttach is cast to it both to move to
 * the next practice and to stop speech playback on destroy.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import galneria.ir.arm.R;

/**
 * shows a message depending on whether the practice was answered correctly
 */
public class Incorrage_Fragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;
    private String state;
    private TextView txtCheck;
    private TextView txt;

    public Incorrage_Fragment()
    {
    }

    private void initClickEvent(View rootView)
    {
        txtCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((PracticeParentActivity) context).nextPractice();
            }
        });
    }

    /**
     * Only param2 is read back later, in onCreate, where it becomes the state. param1 is stored
     * but never read in this class.
     */
    public static Incorrage_Fragment newInstance(String param1, String param2)
    {
        Incorrage_Fragment fragment = new Incorrage_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setContent()
    {
        // Any state other than exactly "correct" shows the second message, including the
        // empty-string default.
        txt.setText(state.equals("correct")?"تشویق(چون درست زده)":"امید (چون غلط زده)");
    }

    private void setViews(View view)
    {
        txtCheck = (TextView) view.findViewById(R.id.txtCheck);
        txt = (TextView) view.findViewById(R.id.txtQuestion);

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(getArguments() != null)
        {
            // A missing or null param2 falls back to the empty string. state stays null only when
            // no arguments were set at all.
            state = getArguments().getString(ARG_PARAM2, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_incorrage, container, false);
    }

    @Override
    public void onDestroy()
    {
        //stop any speech playback of the activity
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
    }

}
