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

/**
 * Last result page: the reward of practising every day, the day streak. It takes no arguments
 * (FragmentFinalPagerAdapter creates it bare) and reads the streak the dashboard stored under
 * Utils.DAY_STRIKE.
 */
public class RewardFragment extends Fragment {

    public RewardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reward_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NumericConverter numericConverter = new NumericConverter();
        int dayStrike = App.preference.getInt(Utils.DAY_STRIKE, 0);
        ((TextView) view.findViewById(R.id.txtRewardDays)).setText(numericConverter.engToPersian(String.valueOf(dayStrike)));
        TextView txtTitle = view.findViewById(R.id.txtRewardTitle);
        TextView txtMessage = view.findViewById(R.id.txtRewardMessage);
        if (dayStrike > 1) {
            txtTitle.setText(numericConverter.engToPersian(dayStrike + " روز پشت سر هم تمرین کردی!"));
            txtMessage.setText("فردا هم بیا تا زنجیره ی روزهات پاره نشه.");
        } else {
            txtTitle.setText("زنجیره ی روزهات شروع شد!");
            txtMessage.setText("هر روز تمرین کن تا زنجیره ت بلندتر بشه.");
        }
    }
}
