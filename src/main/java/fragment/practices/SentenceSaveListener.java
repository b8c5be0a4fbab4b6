/*
 * Callback for a saved sentence recording in this practice: unless the fragment already fixed a
 * single voice, it picks a voice from keywords in the sentence, then starts speaking the
 * sentence's words one by one. A failed save plays the wrong-answer sound when loaded and logs it.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.util.Log;

import interfaces.OnSaveCompleteListener;

class SentenceSaveListener implements OnSaveCompleteListener {


    /**
     * Must be assigned before either callback runs; its package-private fields are read directly.
     */
    PracticeType7_Fragment fragment;

    @Override
    public void onSaveSuccess() {
        if (!fragment.justOneVoice) {
            // Substring checks in order, with the first match winning, so "pens" is handled before
            // the "pen" branch and short keys such as "an" also match inside longer words;
            // anything else falls through to reverseVoiceID.
            if (fragment.fullString.contains("Pens") || fragment.fullString.contains("pens") || fragment.fullString.contains("Fall") || fragment.fullString.contains("fall") ||
                    fragment.fullString.contains("Cows") || fragment.fullString.contains("cows") || fragment.fullString.contains("Cow's") || fragment.fullString.contains("cow's") ||
                    fragment.fullString.contains("dentist") || fragment.fullString.contains("Dentist") || fragment.fullString.contains("dentists") || fragment.fullString.contains("Dentists")) {

                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
            } else if (fragment.fullString.contains("Pen") || fragment.fullString.contains("pen") || fragment.fullString.contains("All") || fragment.fullString.contains("all")) {

                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdSalli();
            } else if (fragment.fullString.contains("Cold") || fragment.fullString.contains("cold") || fragment.fullString.contains("Old") || fragment.fullString.contains("old") ||
                    fragment.fullString.contains("Coin") || fragment.fullString.contains("coin")) {

                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
            } else if (fragment.fullString.contains("An") || fragment.fullString.contains("an") || fragment.fullString.contains("Office") || fragment.fullString.contains("office") ||
                    fragment.fullString.contains("Officer") || fragment.fullString.contains("officer") || fragment.fullString.contains("Your") || fragment.fullString.contains("your") ||
                    fragment.fullString.contains("Eat") || fragment.fullString.contains("eat")) {

                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdSalli();
            } else {

                ((PracticeParentActivity) fragment.getActivity()).reverseVoiceID();
            }
        }
        // The word-by-word speech starts at index 0 whether or not the voice was changed.
        fragment.speakOutOptions(0);
    }

    @Override
    public void onSaveFailed() {
        if (((PracticeParentActivity) fragment.getActivity()).loaded)
            ((PracticeParentActivity) fragment.getActivity()).soundPool.play(((PracticeParentActivity) fragment.getActivity()).soundWrongAnswer, 1, 1, 1, 0, 1);
        Log.e("LOG", "/////////////////////////////////////////////");
        Log.e("LOG", "type 7 sentence not saved!");
    }


}
