package fragment.practiceFinalPages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.CustomImageView;

import galneria.ir.arm.R;

/**
 * Result page of a placement quiz that the server marked as not passed (result.success false in
 * FragmentFinalPagerAdapter). It takes no arguments: the user simply starts from the first
 * lesson, and the continue button of PracticeFinalPagesFragment closes the quiz.
 */
public class QuizFailedFragment extends Fragment {

    public QuizFailedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quiz_failed_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CustomImageView) view.findViewById(R.id.imgQuizFailed)).setImageAssets("icon/duo_sad", ".png");
        ((TextView) view.findViewById(R.id.txtQuizFailedTitle)).setText("این بار آزمون تعیین سطح رو قبول نشدی");
        ((TextView) view.findViewById(R.id.txtQuizFailedMessage)).setText("اشکالی نداره! از درس اول شروع کن تا پایه ت قوی بشه؛ هر وقت خواستی دوباره آزمون بده.");
    }
}
