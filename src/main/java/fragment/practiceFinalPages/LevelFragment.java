/*
 * Shows a level-reached screen for the level number passed in through newInstance. The layout is
 * chosen from the "default_theme" preference, and onViewCreated fills two text views: a message
 * that embeds the level and a plain level number.
 */
package fragment.practiceFinalPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import helper.NumericConverter;

import galneria.ir.arm.R;

import utility.Utils;

public class LevelFragment extends Fragment {


    /**
     * Only LEVEL is written by newInstance.
     */
    private static final String LEVEL = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int level;
    private int defaultTheme;

    public LevelFragment() {
        // Required empty public constructor
    }


    public static LevelFragment newInstance(int param1) {
        LevelFragment fragment = new LevelFragment();
        Bundle args = new Bundle();
        args.putInt(LEVEL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt(LEVEL);

        }
        // Read on every onCreate, so a theme change applies the next time the fragment is created.
        defaultTheme= App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layoutInflater;
        // Theme value 1 selects the galaxy layout; any other value uses the standard one, and both
        // must contain txtLevel and txtMainLevel.
        if (defaultTheme == 1)
            layoutInflater = inflater.inflate(R.layout.fragment_level_galaxy, container, false);
        else layoutInflater = inflater.inflate(R.layout.fragment_level, container, false);

        return layoutInflater;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With level 4 the message is built with the digit 4 in the middle and passed through
        // engToPersian, while txtMainLevel gets "4" straight from "" + level.
        NumericConverter numericConverter = new NumericConverter();
        ((TextView) view.findViewById(R.id.txtLevel)).setText
                (numericConverter.
                        engToPersian("خیلی خوبه! سطح " + level + " رو باز کردی"));
        ((TextView) view.findViewById(R.id.txtMainLevel)).setText("" + level);
    }
}
