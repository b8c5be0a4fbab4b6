/*
 * Content of one practice item as Gson reads it: two hint lists; the question sentence whole,
 * split into an array and translated; the answer options; seventeen numbered correct answers plus
 * one translation; three wrong answers; and two word lists. Every field is public and stays null
 * when its key is absent.
 */
package structure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticeData implements Serializable {

    /**
     * hintsEN comes from the key hints_1 and hintsFA from hints_2.
     */
    @SerializedName("hints_1")
    public ArrayList<String> hintsEN;

    @SerializedName("hints_2")
    public ArrayList<String> hintsFA;

    @SerializedName("question_sentence")
    public String questionSentence;

    @SerializedName("question_sentence_array")
    public ArrayList<String> questionSentenceArr;

    @SerializedName("question_sentence_t")
    public String questionSentenceTranslate;

    /**
     * Taken from the JSON key answers, not from a key named options.
     */
    @SerializedName("answers")
    public ArrayList<String> options;

    /**
     * Each correct answer has its own field and key, from correct_answer_1 to correct_answer_17,
     * so another answer needs a new field and annotation.
     */
    @SerializedName("correct_answer_1")
    public String correctAnswer1;

    @SerializedName("correct_answer_2")
    public String correctAnswer2;

    @SerializedName("correct_answer_3")
    public String correctAnswer3;

    @SerializedName("correct_answer_4")
    public String correctAnswer4;

    @SerializedName("correct_answer_5")
    public String correctAnswer5;

    @SerializedName("correct_answer_6")
    public String correctAnswer6;

    @SerializedName("correct_answer_7")
    public String correctAnswer7;

    @SerializedName("correct_answer_8")
    public String correctAnswer8;

    @SerializedName("correct_answer_9")
    public String correctAnswer9;

    @SerializedName("correct_answer_10")
    public String correctAnswer10;

    @SerializedName("correct_answer_11")
    public String correctAnswer11;

    @SerializedName("correct_answer_12")
    public String correctAnswer12;

    @SerializedName("correct_answer_13")
    public String correctAnswer13;

    @SerializedName("correct_answer_14")
    public String correctAnswer14;

    @SerializedName("correct_answer_15")
    public String correctAnswer15;

    @SerializedName("correct_answer_16")
    public String correctAnswer16;

    @SerializedName("correct_answer_17")
    public String correctAnswer17;

    /**
     * Read from the key correct_answer_1_t; no other correct answer has a translation field.
     */
    @SerializedName("correct_answer_1_t")
    public String correctAnswerTranslate;

    @SerializedName("wrong_answer_1")
    public String wrongAnswer1;

    @SerializedName("wrong_answer_2")
    public String wrongAnswer2;

    @SerializedName("wrong_answer_3")
    public String wrongAnswer3;

    @SerializedName("words1")
    public ArrayList<String> words1;

    @SerializedName("words2")
    public ArrayList<String> words2;
}
