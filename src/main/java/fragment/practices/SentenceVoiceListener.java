/*
 * Handles the callback after the sentence's speech is saved. On failure it plays the wrong-answer
 * sound when loaded and logs. On success, unless justOneVoice is already set, it picks a voice
 * from words in the question sentence, exact entries in the options list, or specific lesson and
 * practice id pairs. Then it starts speaking the options from index 0. The fragment field must be
 * assigned before either callback runs.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.util.Log;

import interfaces.OnSaveCompleteListener;

class SentenceVoiceListener implements OnSaveCompleteListener {
    /**
     * Source of the host activity and the practice data.
     */
    PracticeType9_Fragment fragment;

    @Override
    public void onSaveFailed() {
        if (((PracticeParentActivity) fragment.getActivity()).loaded)
            ((PracticeParentActivity) fragment.getActivity()).soundPool.play(((PracticeParentActivity) fragment.getActivity()).soundWrongAnswer, 1f, 1f, 1, 0, 1f);

        Log.e("LOG", "/////////////////////////////////////////////");
        Log.e("LOG", "type 7 sentence not saved!");

    }

    @Override
    public void onSaveSuccess() {
        // The first matching branch wins; once justOneVoice is true, all of them are skipped.
        if(!fragment.justOneVoice) {
            // contains on the sentence is a substring test, so "Iranian" also matches "Iran".
            // contains on the options list matches only a whole, same-case entry.
            if (fragment.practice.practiceData.questionSentence.contains("Iran") ||
                    fragment.practice.practiceData.questionSentence.contains("iran") ||
                    fragment.practice.practiceData.questionSentence.contains("Iranian") ||
                    fragment.practice.practiceData.questionSentence.contains("iranian") ||
                    fragment.practice.practiceData.questionSentence.contains("Iranians") ||
                    fragment.practice.practiceData.questionSentence.contains("iranians") ||
                    fragment.practice.practiceData.questionSentence.contains("neither") ||
                    fragment.practice.practiceData.questionSentence.contains("Neither") ||
                    fragment.practice.practiceData.options.contains("dentist") ||
                    fragment.practice.practiceData.options.contains("Dentist") ||
                    fragment.practice.practiceData.options.contains("dentists") ||
                    fragment.practice.practiceData.options.contains("Dentists")
            ) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
                // Marks the voice as chosen so later callbacks keep it; the id-pair and
                // "approximately" branches leave the flag unset.
                fragment.justOneVoice = true;
            } else if ((fragment.practice.lessonId == 34 && fragment.practice.practiceId == 15) ||
                    (fragment.practice.lessonId == 42 && fragment.practice.practiceId == 33) ||
                    (fragment.practice.lessonId == 293 && fragment.practice.practiceId == 18) ||
                    (fragment.practice.lessonId == 331 && fragment.practice.practiceId == 23)) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
            } else if (fragment.practice.practiceData.questionSentence.contains("Famous") ||
                    fragment.practice.practiceData.questionSentence.contains("famous") ||
                    fragment.practice.practiceData.questionSentence.contains("Lions") ||
                    fragment.practice.practiceData.questionSentence.contains("lions") ||
                    fragment.practice.practiceData.options.contains("Dangerous") ||
                    fragment.practice.practiceData.options.contains("dangerous")) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdSalli();
                fragment.justOneVoice = true;
            } else if (fragment.practice.practiceData.questionSentence.contains("Often") ||
                    fragment.practice.practiceData.questionSentence.contains("often") ||
                    fragment.practice.practiceData.questionSentence.contains("Pens") ||
                    fragment.practice.practiceData.questionSentence.contains("pens") ||
                    fragment.practice.practiceData.options.contains("Cows") ||
                    fragment.practice.practiceData.options.contains("cows") ||
                    fragment.practice.practiceData.options.contains("Cow's") ||
                    fragment.practice.practiceData.options.contains("cow's")) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
                fragment.justOneVoice = true;
            } else if (fragment.practice.practiceData.questionSentence.contains("Pen") ||
                    fragment.practice.practiceData.questionSentence.contains("pen")) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdSalli();
                fragment.justOneVoice = true;
            } else if (fragment.practice.practiceData.questionSentence.contains("approximately") ||
                    fragment.practice.practiceData.questionSentence.contains("Approximately")) {
                ((PracticeParentActivity) fragment.getActivity()).setVoiceIdMatthew();
            }
        }
        // Starts the option chain at index 0 whatever the voice outcome.
        fragment.speakOutOptions(0);
    }
}
