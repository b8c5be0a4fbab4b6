/*
 * Keeps the app's local SQLite cache behind one shared instance, built with SQLiteAssetHelper so
 * the database comes from a packaged asset file. It stores several kinds of data: single-row JSON
 * caches for the dashboard and lesson results, one user row holding the token and profile JSON,
 * practice and quiz items per season and lesson, per-lesson percent levels, extra practice data,
 * and markers for aborted practices. Most methods first call openDB, which reopens the shared
 * handle if closeDB has closed it. List fields of practice and quiz items are flattened with
 * Converter.convertArrayToString on save and rebuilt with Converter.convertStringToArrayList on
 * read. The bulk save and update methods report per-item failures and completion through
 * PracticeParentActivity.OnSavePracticeListener.
 */
package helper;

import activity.PracticeParentActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Random;

import structure.AbortedPractice;
import structure.PracticeData;
import structure.PracticeStructure;
import structure.ResultStructure;
import structure.UserStructure;

import webservice.model.ModelWebServicePracticeList;

/**
 * One object owns a single SQLiteDatabase handle, and every method reads and writes through it.
 * The same handle is reused across calls rather than opened per call.
 */
public class LocalDatabaseHelper extends SQLiteAssetHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process. Every later call
     * returns this object.
     */
    private static LocalDatabaseHelper localInstance;

    /**
     * The shared handle used by every query. It is package-private and gets reassigned by openDB
     * when it has been closed. Methods that skip openDB (isColumnExists, savePractices, saveQuiz)
     * use it as it stands.
     */
    SQLiteDatabase db;


    /**
     * Opens the writable database at once, so the asset copy or upgrade that SQLiteAssetHelper
     * performs happens during construction, before any query runs. The fourth argument is the
     * schema version handed to the helper.
     */
    private LocalDatabaseHelper(Context context) {
        super(context, "doulingo.db", null, 11);
         db = this.getWritableDatabase();
    }
    /**
     * Returns true when the user table has at least one row; the cursor only needs one moveToNext
     * to decide. It does not call openDB itself and relies on updateUserInfo having done so.
     */
    private boolean checkUserExisting() {
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        boolean  result = cursor.moveToNext();
        cursor.close();
        return  result;
    }
    /**
     * The method is synchronized so two threads calling at once cannot both see null and build two
     * instances. Only the context from the first call is used; contexts passed later are ignored.
     */
    public static synchronized LocalDatabaseHelper getInstance(Context context) {
        if (localInstance == null) {
            localInstance = new LocalDatabaseHelper(context);
        }
        return localInstance;
    }

    /**
     * Reopens lazily: after closeDB, the next call to any method that goes through here gets a
     * fresh writable handle from the helper.
     */
    private void openDB() {
        if (!db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    /**
     * Closes the handle only when it is open, so calling this twice does nothing the second time.
     * Later methods that call openDB recover from the close; those that use db directly do not
     * reopen it.
     */
    public void closeDB() {
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * The ids are ints, so they are concatenated straight into the statement. When no row matches,
     * nothing is removed and no error is raised.
     */
    public void deleteAbortedPractice(int seasonId, int lessonId) {
        openDB();
        db.execSQL("DELETE FROM aborted_practice WHERE SeasonId = " + seasonId + " AND LessonId = " + lessonId);
    }

    /**
     * Clears the rows of eight cache tables but keeps their schema. Each DELETE runs as its own
     * statement with no transaction, so an exception partway leaves the earlier tables already
     * emptied. There is no try/catch here, so such an exception reaches the caller.
     */
    public void deleteAllTables() {
        openDB();
        db.execSQL("DELETE FROM dashboard");
        db.execSQL("DELETE FROM quiz");
        db.execSQL("DELETE FROM practice");
        db.execSQL("DELETE FROM user");
        db.execSQL("DELETE FROM percent");
        db.execSQL("DELETE FROM aborted_practice");
        db.execSQL("DELETE FROM practice_extra");
        db.execSQL("DELETE FROM lesson_result");
    }

    /**
     * Empties the single-row dashboard cache that insertDashboard fills and getDashboard reads.
     */
    public void deleteDashboardCache() {
        openDB();
        db.execSQL("DELETE FROM dashboard");
    }

    /**
     * Empties the lesson_result cache that insertLessonResult fills.
     */
    public void deleteLessonResultCache() {
        openDB();
        db.execSQL("DELETE FROM lesson_result");
    }

    /**
     * Any exception, including one from reopening the database, is printed and swallowed, so
     * callers get no signal that the delete failed.
     */
    public void deletePercent(int seasonId, int lessonId) {
        try {
            openDB();
            db.execSQL("DELETE FROM percent WHERE SeasonId = " + seasonId + " AND LessonId = " + lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The practice_extra table uses SeasonId/LessonId column names, as percent and
     * aborted_practice do, while practice and quiz use snake_case names.
     */
    public void deletePracticeExtra(int seasonId, int lessonId) {
        try {
            openDB();
            db.execSQL("DELETE FROM practice_extra WHERE SeasonId = " + seasonId + " AND LessonId = " + lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all practice rows for one season and lesson; failures are only printed.
     */
    public void deletePractices(int seasonId, int lessonId) {
        try {
            openDB();
            db.execSQL("DELETE FROM practice WHERE season_id = " + seasonId + " AND lesson_id = " + lessonId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This delete has no try/catch, unlike deletePractices, so a SQL error propagates to the
     * caller.
     */
    public void deleteQuizPractices(int seasonId, int lessonId) {
        openDB();
        db.execSQL("DELETE FROM quiz WHERE season_id = " + seasonId + " AND lesson_id = " + lessonId);
    }

    /**
     * The loop overwrites the same object for every matching row, so if several rows match, the
     * last one returned by the cursor wins. Any exception returns null, including the
     * NumberFormatException thrown by Long.parseLong when CreationTime is null or not numeric.
     */
    public AbortedPractice getAbortedPractice(int seasonId, int lessonId) {
        try {
            openDB();
            AbortedPractice ap = new AbortedPractice();
            String sql = "SELECT * FROM aborted_practice WHERE SeasonId = " + seasonId + " AND LessonId =" + lessonId;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ap.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                ap.setSeasonId(cursor.getInt(cursor.getColumnIndex("SeasonId")));
                ap.setLessonId(cursor.getInt(cursor.getColumnIndex("LessonId")));
                ap.setPracticeId(cursor.getInt(cursor.getColumnIndex("PracticeId")));
                ap.setPracticeIndex(cursor.getInt(cursor.getColumnIndex("PracticeIndex")));
                ap.setPracticeType(cursor.getInt(cursor.getColumnIndex("PracticeType")));
                // CreationTime is written as text by saveAbortedPractice through String.valueOf,
                // so it is parsed back into a long here.
                ap.setCreationTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("CreationTime"))));
            }
            cursor.close();
            // With no matching row, the object keeps its initial id, and any id that is zero or
            // below is reported as absent. A stored row whose Id is 0 or negative is therefore
            // also returned as null.
            return ap.getId() > 0 ? ap : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns markers created strictly before the given time. For example, time 1000 includes a
     * row with CreationTime 999 but not one with 1000. Only SeasonId and LessonId are filled in on
     * each result. An empty result gives null rather than an empty list, and any exception also
     * gives null.
     */
    public ArrayList<AbortedPractice> getAbortedPracticeByLessThanTime(long time) {
        try {
            openDB();
            ArrayList<AbortedPractice> aps = new ArrayList<>();
            String sql = "SELECT * FROM aborted_practice WHERE CreationTime  <  " + time;

            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AbortedPractice ap = new AbortedPractice();
                ap.setSeasonId(cursor.getInt(cursor.getColumnIndex("SeasonId")));
                ap.setLessonId(cursor.getInt(cursor.getColumnIndex("LessonId")));
                aps.add(ap);
            }
            cursor.close();
            return aps.size() > 0 ? aps : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * insertDashboard keeps at most one row here, so the loop in practice reads that row. If the
     * table holds several rows, the last one wins. An empty table yields an empty string, not
     * null.
     */
    public String getDashboard() {
        openDB();
        Cursor cursor = db.rawQuery("SELECT * FROM dashboard", null);
        String dashboardJson = "";
        while (cursor.moveToNext()) {
            dashboardJson = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        return dashboardJson;
    }

    /**
     * If no row matches, this still returns a new object with whatever defaults
     * ModelWebServicePracticeList sets, not null; callers cannot tell a miss from stored defaults.
     * Null is returned only when an exception occurs. With several matching rows, the last one's
     * values remain.
     */
    public ModelWebServicePracticeList getExtraPractice(int seasonId, int lessonId) {
        try {
            openDB();
            Cursor cursor = db.rawQuery("SELECT * FROM practice_extra WHERE SeasonId =  " + seasonId + " AND LessonId = " + lessonId, null);
            ModelWebServicePracticeList pl = new ModelWebServicePracticeList();
            while (cursor.moveToNext()) {
                pl.gateWay = cursor.getInt(cursor.getColumnIndex("GateWay"));
                pl.message = cursor.getString(cursor.getColumnIndex("Message"));
                pl.voiceUrl = cursor.getString(cursor.getColumnIndex("VoiceUrl"));
                pl.quizTotalTrueCount = cursor.getInt(cursor.getColumnIndex("QuizTotalTrue"));
                pl.quizTotalPractice = cursor.getInt(cursor.getColumnIndex("QuizTotalPractice"));
                pl.quizPracticeIndex = cursor.getInt(cursor.getColumnIndex("QuizPracticeIndex"));
                pl.quizOrderIndex = cursor.getInt(cursor.getColumnIndex("QuizOrderIndex"));
                pl.quizTrueCount = cursor.getInt(cursor.getColumnIndex("QuizTrue"));
            }
            cursor.close();
            return pl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads user_token from the user row; with more than one row the last one wins. An empty user
     * table returns null.
     */
    public String getLastToken() {
        openDB();
        String _token = null;
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        while (cursor.moveToNext()) {
            _token = cursor.getString(cursor.getColumnIndex("user_token"));
        }
        cursor.close();
        return _token;
    }

    /**
     * Same single-row pattern as getDashboard: returns the last json value, or an empty string
     * when the table is empty.
     */
    public String getLessonResult() {
        openDB();
        Cursor cursor = db.rawQuery("SELECT * FROM lesson_result", null);
        String dashboardJson = "";
        while (cursor.moveToNext()) {
            dashboardJson = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        return dashboardJson;
    }

    /**
     * With no matching row, the returned Percents keeps its field defaults instead of being null.
     * This method has no try/catch, so query errors reach the caller.
     */
    public ModelWebServicePracticeList.Percents getPercent(int seasonId, int lessonId) {
        openDB();
        ModelWebServicePracticeList.Percents percent = new ModelWebServicePracticeList.Percents();
        String sql = "SELECT * FROM percent WHERE SeasonId = " + seasonId + " AND LessonId =" + lessonId;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            percent.level1 = cursor.getInt(cursor.getColumnIndex("Level1"));
            percent.level2 = cursor.getInt(cursor.getColumnIndex("Level2"));
            percent.level3 = cursor.getInt(cursor.getColumnIndex("Level3"));
            percent.level4 = cursor.getInt(cursor.getColumnIndex("Level4"));
            percent.level5 = cursor.getInt(cursor.getColumnIndex("Level5"));
            percent.level6 = cursor.getInt(cursor.getColumnIndex("Level6"));
        }
        cursor.close();
        return percent;
    }

    /**
     * Loads every practice row of the season and lesson, then picks by list position, not by the
     * practice_order column. For example, with 5 rows, order 4 returns the fifth row and order 5
     * returns null. A negative order makes ArrayList.get throw IndexOutOfBoundsException. The
     * item's seasonId is not read from the row here.
     */
    public PracticeStructure getPractice(int order, int seasonId, int lessonId) {
        openDB();
        ArrayList<PracticeStructure> List = new ArrayList<>();
        // There is no ORDER BY, so a row's position is whatever order SQLite returns, and the same
        // order value only maps to the same practice while that order stays stable.
        Cursor cursor = db.rawQuery("SELECT * FROM practice WHERE season_id =  " + seasonId + " AND lesson_id = " + lessonId, null);
        while (cursor.moveToNext()) {
            PracticeStructure item = new PracticeStructure();
            item.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            item.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            item.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            item.practiceType = cursor.getInt(cursor.getColumnIndex("practice_type"));
            item.practiceTypeWeight = cursor.getInt(cursor.getColumnIndex("practice_type_weight"));
            item.practiceOrder = cursor.getInt(cursor.getColumnIndex("practice_order"));
            item.practiceKeyword = cursor.getString(cursor.getColumnIndex("practice_keyword"));
            item.practiceData = new PracticeData();
            item.practiceData.questionSentence = cursor.getString(cursor.getColumnIndex("question_sentence"));
            // Reverses the Converter.convertArrayToString encoding written by savePractices and
            // saveQuiz; the same pairing applies to options, words1, words2 and both hint lists
            // below.
            item.practiceData.questionSentenceArr = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("question_sentence_arr")));
            item.practiceData.questionSentenceTranslate = cursor.getString(cursor.getColumnIndex("question_sentence_t"));
            item.practiceData.correctAnswerTranslate = cursor.getString(cursor.getColumnIndex("correct_answer_t"));
            item.practiceData.correctAnswer1 = cursor.getString(cursor.getColumnIndex("correct_answer_1"));
            item.practiceData.correctAnswer2 = cursor.getString(cursor.getColumnIndex("correct_answer_2"));
            item.practiceData.correctAnswer3 = cursor.getString(cursor.getColumnIndex("correct_answer_3"));
            item.practiceData.correctAnswer4 = cursor.getString(cursor.getColumnIndex("correct_answer_4"));
            item.practiceData.correctAnswer5 = cursor.getString(cursor.getColumnIndex("correct_answer_5"));
            item.practiceData.correctAnswer6 = cursor.getString(cursor.getColumnIndex("correct_answer_6"));
            item.practiceData.correctAnswer7 = cursor.getString(cursor.getColumnIndex("correct_answer_7"));
            item.practiceData.correctAnswer8 = cursor.getString(cursor.getColumnIndex("correct_answer_8"));
            item.practiceData.correctAnswer9 = cursor.getString(cursor.getColumnIndex("correct_answer_9"));
            item.practiceData.correctAnswer10 = cursor.getString(cursor.getColumnIndex("correct_answer_10"));
            item.practiceData.correctAnswer11 = cursor.getString(cursor.getColumnIndex("correct_answer_11"));
            item.practiceData.correctAnswer12 = cursor.getString(cursor.getColumnIndex("correct_answer_12"));
            item.practiceData.correctAnswer13 = cursor.getString(cursor.getColumnIndex("correct_answer_13"));
            item.practiceData.correctAnswer14 = cursor.getString(cursor.getColumnIndex("correct_answer_14"));
            item.practiceData.correctAnswer15 = cursor.getString(cursor.getColumnIndex("correct_answer_15"));
            item.practiceData.correctAnswer16 = cursor.getString(cursor.getColumnIndex("correct_answer_16"));
            item.practiceData.correctAnswer17 = cursor.getString(cursor.getColumnIndex("correct_answer_17"));
            item.practiceData.wrongAnswer1 = cursor.getString(cursor.getColumnIndex("wrong_answer1"));
            item.practiceData.wrongAnswer2 = cursor.getString(cursor.getColumnIndex("wrong_answer2"));
            item.practiceData.wrongAnswer3 = cursor.getString(cursor.getColumnIndex("wrong_answer3"));
            item.practiceData.options = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("options")));
            item.practiceData.words1 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words1")));
            item.practiceData.words2 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words2")));
            item.practiceData.hintsFA = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_fa")));
            item.practiceData.hintsEN = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_en")));
            // answer_count starts at 0 when the row is saved and is changed only by updateAnswer:
            // incremented for type 2, or set to -1 for type 3.
            item.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            item.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
            List.add(item);
        }
        cursor.close();
        return order < List.size() ? List.get(order) : null;
    }

    /**
     * Same column mapping as getPractice, but returns every row for the lesson and season. An
     * empty result gives null, so callers must check for null rather than for an empty list.
     */
    public ArrayList<PracticeStructure> getPracticeList(int seasonId, int lessonId) {
        openDB();
        ArrayList<PracticeStructure> List = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM practice WHERE lesson_id = " + lessonId + " AND season_id = " + seasonId, null);
        while (cursor.moveToNext()) {
            PracticeStructure item = new PracticeStructure();
            item.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            item.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            item.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            item.practiceType = cursor.getInt(cursor.getColumnIndex("practice_type"));
            item.practiceTypeWeight = cursor.getInt(cursor.getColumnIndex("practice_type_weight"));
            item.practiceOrder = cursor.getInt(cursor.getColumnIndex("practice_order"));
            item.practiceKeyword = cursor.getString(cursor.getColumnIndex("practice_keyword"));
            item.practiceData = new PracticeData();
            item.practiceData.questionSentence = cursor.getString(cursor.getColumnIndex("question_sentence"));
            item.practiceData.questionSentenceArr = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("question_sentence_arr")));
            item.practiceData.questionSentenceTranslate = cursor.getString(cursor.getColumnIndex("question_sentence_t"));
            item.practiceData.correctAnswerTranslate = cursor.getString(cursor.getColumnIndex("correct_answer_t"));
            item.practiceData.correctAnswer1 = cursor.getString(cursor.getColumnIndex("correct_answer_1"));
            item.practiceData.correctAnswer2 = cursor.getString(cursor.getColumnIndex("correct_answer_2"));
            item.practiceData.correctAnswer3 = cursor.getString(cursor.getColumnIndex("correct_answer_3"));
            item.practiceData.correctAnswer4 = cursor.getString(cursor.getColumnIndex("correct_answer_4"));
            item.practiceData.correctAnswer5 = cursor.getString(cursor.getColumnIndex("correct_answer_5"));
            item.practiceData.correctAnswer6 = cursor.getString(cursor.getColumnIndex("correct_answer_6"));
            item.practiceData.correctAnswer7 = cursor.getString(cursor.getColumnIndex("correct_answer_7"));
            item.practiceData.correctAnswer8 = cursor.getString(cursor.getColumnIndex("correct_answer_8"));
            item.practiceData.correctAnswer9 = cursor.getString(cursor.getColumnIndex("correct_answer_9"));
            item.practiceData.correctAnswer10 = cursor.getString(cursor.getColumnIndex("correct_answer_10"));
            item.practiceData.correctAnswer11 = cursor.getString(cursor.getColumnIndex("correct_answer_11"));
            item.practiceData.correctAnswer12 = cursor.getString(cursor.getColumnIndex("correct_answer_12"));
            item.practiceData.correctAnswer13 = cursor.getString(cursor.getColumnIndex("correct_answer_13"));
            item.practiceData.correctAnswer14 = cursor.getString(cursor.getColumnIndex("correct_answer_14"));
            item.practiceData.correctAnswer15 = cursor.getString(cursor.getColumnIndex("correct_answer_15"));
            item.practiceData.correctAnswer16 = cursor.getString(cursor.getColumnIndex("correct_answer_16"));
            item.practiceData.correctAnswer17 = cursor.getString(cursor.getColumnIndex("correct_answer_17"));
            item.practiceData.wrongAnswer1 = cursor.getString(cursor.getColumnIndex("wrong_answer1"));
            item.practiceData.wrongAnswer2 = cursor.getString(cursor.getColumnIndex("wrong_answer2"));
            item.practiceData.wrongAnswer3 = cursor.getString(cursor.getColumnIndex("wrong_answer3"));
            item.practiceData.options = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("options")));
            item.practiceData.words1 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words1")));
            item.practiceData.words2 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words2")));
            item.practiceData.hintsFA = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_fa")));
            item.practiceData.hintsEN = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_en")));
            item.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            item.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
            List.add(item);
        }
        cursor.close();
        return List.size() > 0 ? List : null;
    }

    /**
     * Returns the json column of the user row, which updateProfile writes. An empty user table
     * gives an empty string.
     */
    public String getProfile() {
        openDB();
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        String profile = "";
        while (cursor.moveToNext()) {
            profile = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        return profile;
    }

    /**
     * Picks a random quiz item whose list position is not yet in exitedQuiz, then adds that
     * position to the caller's list, so repeated calls with the same list avoid repeats. For
     * example, with 3 rows and exitedQuiz [0, 2], draws repeat until 1 comes up, and the list
     * becomes [0, 2, 1]. With zero rows, Random.nextInt(0) throws IllegalArgumentException. The
     * loop ends only once it draws a free position, so at least one must remain.
     */
    public PracticeStructure getQuizPractice(int order, ArrayList<Integer> exitedQuiz) {
        openDB();
        ArrayList<PracticeStructure> Practices = new ArrayList<>();

        // Filters only by practice_order, across all seasons and lessons in the quiz table; the
        // value is placed in the SQL as a quoted literal.
        Cursor cursor = db.rawQuery("SELECT * FROM quiz where practice_order='" + order + "' ", null);

        while (cursor.moveToNext()) {
            PracticeStructure item = new PracticeStructure();
            item.seasonId = cursor.getInt(cursor.getColumnIndex("season_id"));
            item.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            item.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            item.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            item.practiceType = cursor.getInt(cursor.getColumnIndex("practice_type"));
            item.practiceOrder = cursor.getInt(cursor.getColumnIndex("practice_order"));
            item.practiceData = new PracticeData();
            item.practiceData.questionSentence = cursor.getString(cursor.getColumnIndex("question_sentence"));
            item.practiceData.questionSentenceArr = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("question_sentence_arr")));
            item.practiceData.questionSentenceTranslate = cursor.getString(cursor.getColumnIndex("question_sentence_t"));
            item.practiceData.correctAnswerTranslate = cursor.getString(cursor.getColumnIndex("correct_answer_t"));
            item.practiceData.correctAnswer1 = cursor.getString(cursor.getColumnIndex("correct_answer_1"));
            item.practiceData.correctAnswer2 = cursor.getString(cursor.getColumnIndex("correct_answer_2"));
            item.practiceData.correctAnswer3 = cursor.getString(cursor.getColumnIndex("correct_answer_3"));
            item.practiceData.correctAnswer4 = cursor.getString(cursor.getColumnIndex("correct_answer_4"));
            item.practiceData.correctAnswer5 = cursor.getString(cursor.getColumnIndex("correct_answer_5"));
            item.practiceData.correctAnswer6 = cursor.getString(cursor.getColumnIndex("correct_answer_6"));
            item.practiceData.correctAnswer7 = cursor.getString(cursor.getColumnIndex("correct_answer_7"));
            item.practiceData.correctAnswer8 = cursor.getString(cursor.getColumnIndex("correct_answer_8"));
            item.practiceData.correctAnswer9 = cursor.getString(cursor.getColumnIndex("correct_answer_9"));
            item.practiceData.correctAnswer10 = cursor.getString(cursor.getColumnIndex("correct_answer_10"));
            item.practiceData.correctAnswer11 = cursor.getString(cursor.getColumnIndex("correct_answer_11"));
            item.practiceData.correctAnswer12 = cursor.getString(cursor.getColumnIndex("correct_answer_12"));
            item.practiceData.correctAnswer13 = cursor.getString(cursor.getColumnIndex("correct_answer_13"));
            item.practiceData.correctAnswer14 = cursor.getString(cursor.getColumnIndex("correct_answer_14"));
            item.practiceData.correctAnswer15 = cursor.getString(cursor.getColumnIndex("correct_answer_15"));
            item.practiceData.correctAnswer16 = cursor.getString(cursor.getColumnIndex("correct_answer_16"));
            item.practiceData.correctAnswer17 = cursor.getString(cursor.getColumnIndex("correct_answer_17"));
            item.practiceData.wrongAnswer1 = cursor.getString(cursor.getColumnIndex("wrong_answer1"));
            item.practiceData.wrongAnswer2 = cursor.getString(cursor.getColumnIndex("wrong_answer2"));
            item.practiceData.wrongAnswer3 = cursor.getString(cursor.getColumnIndex("wrong_answer3"));
            item.practiceData.options = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("options")));
            item.practiceData.words1 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words1")));
            item.practiceData.words2 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words2")));
            item.practiceData.hintsFA = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_fa")));
            item.practiceData.hintsEN = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_en")));
            item.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            item.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
            Practices.add(item);
        }
        cursor.close();
        // A new Random is created on each call, so draws are not reproducible across calls.
        Random r = new Random();
        int rnd;
        do {
            // Each retry draws uniformly from all rows, so the expected number of draws grows as
            // more positions are marked in exitedQuiz.
            rnd = r.nextInt(Practices.size());
        } while (exitedQuiz.contains(Practices.indexOf(Practices.get(rnd))));
        exitedQuiz.add(rnd);
        return Practices.get(rnd);
    }

    /**
     * Same mapping as getPracticeList but read from the quiz table. The item's seasonId is not
     * filled in, and an empty result gives null.
     */
    public ArrayList<PracticeStructure> getQuizeList(int seasonId, int lessonId) {
        openDB();
        ArrayList<PracticeStructure> List = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM quiz WHERE lesson_id = " + lessonId + " AND season_id = " + seasonId, null);
        while (cursor.moveToNext()) {
            PracticeStructure item = new PracticeStructure();
            item.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            item.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            item.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            item.practiceType = cursor.getInt(cursor.getColumnIndex("practice_type"));
            item.practiceTypeWeight = cursor.getInt(cursor.getColumnIndex("practice_type_weight"));
            item.practiceOrder = cursor.getInt(cursor.getColumnIndex("practice_order"));
            item.practiceKeyword = cursor.getString(cursor.getColumnIndex("practice_keyword"));
            item.practiceData = new PracticeData();
            item.practiceData.questionSentence = cursor.getString(cursor.getColumnIndex("question_sentence"));
            item.practiceData.questionSentenceArr = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("question_sentence_arr")));
            item.practiceData.questionSentenceTranslate = cursor.getString(cursor.getColumnIndex("question_sentence_t"));
            item.practiceData.correctAnswerTranslate = cursor.getString(cursor.getColumnIndex("correct_answer_t"));
            item.practiceData.correctAnswer1 = cursor.getString(cursor.getColumnIndex("correct_answer_1"));
            item.practiceData.correctAnswer2 = cursor.getString(cursor.getColumnIndex("correct_answer_2"));
            item.practiceData.correctAnswer3 = cursor.getString(cursor.getColumnIndex("correct_answer_3"));
            item.practiceData.correctAnswer4 = cursor.getString(cursor.getColumnIndex("correct_answer_4"));
            item.practiceData.correctAnswer5 = cursor.getString(cursor.getColumnIndex("correct_answer_5"));
            item.practiceData.correctAnswer6 = cursor.getString(cursor.getColumnIndex("correct_answer_6"));
            item.practiceData.correctAnswer7 = cursor.getString(cursor.getColumnIndex("correct_answer_7"));
            item.practiceData.correctAnswer8 = cursor.getString(cursor.getColumnIndex("correct_answer_8"));
            item.practiceData.correctAnswer9 = cursor.getString(cursor.getColumnIndex("correct_answer_9"));
            item.practiceData.correctAnswer10 = cursor.getString(cursor.getColumnIndex("correct_answer_10"));
            item.practiceData.correctAnswer11 = cursor.getString(cursor.getColumnIndex("correct_answer_11"));
            item.practiceData.correctAnswer12 = cursor.getString(cursor.getColumnIndex("correct_answer_12"));
            item.practiceData.correctAnswer13 = cursor.getString(cursor.getColumnIndex("correct_answer_13"));
            item.practiceData.correctAnswer14 = cursor.getString(cursor.getColumnIndex("correct_answer_14"));
            item.practiceData.correctAnswer15 = cursor.getString(cursor.getColumnIndex("correct_answer_15"));
            item.practiceData.correctAnswer16 = cursor.getString(cursor.getColumnIndex("correct_answer_16"));
            item.practiceData.correctAnswer17 = cursor.getString(cursor.getColumnIndex("correct_answer_17"));
            item.practiceData.wrongAnswer1 = cursor.getString(cursor.getColumnIndex("wrong_answer1"));
            item.practiceData.wrongAnswer2 = cursor.getString(cursor.getColumnIndex("wrong_answer2"));
            item.practiceData.wrongAnswer3 = cursor.getString(cursor.getColumnIndex("wrong_answer3"));
            item.practiceData.options = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("options")));
            item.practiceData.words1 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words1")));
            item.practiceData.words2 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words2")));
            item.practiceData.hintsFA = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_fa")));
            item.practiceData.hintsEN = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_en")));
            item.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            item.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
            List.add(item);
        }
        cursor.close();
        return List.size() > 0 ? List : null;
    }

    /**
     * Reads the answer state of every practice row in all lessons and seasons. Unlike the list
     * getters above, it returns an empty list, not null, when there are no rows.
     */
    public ArrayList<ResultStructure> getResults() {
        openDB();
        ArrayList<ResultStructure> List = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM practice ", null);
        while (cursor.moveToNext()) {
            ResultStructure rs = new ResultStructure();
            rs.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            rs.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            rs.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            rs.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
            List.add(rs);
        }
        cursor.close();
        return List;
    }

    /**
     * Returns the stored token expiry as the raw text in the column, or null when there is no user
     * row.
     */
    public String getTokenExTime() {
        openDB();
        String exp_time = null;
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        while (cursor.moveToNext()) {
            exp_time = cursor.getString(cursor.getColumnIndex("user_token_expire_time"));
        }
        cursor.close();
        return exp_time;
    }

    /**
     * Returns user_id as a string from the last user row, or null when the table is empty.
     */
    public String getUserId() {
        openDB();
        String userId = null;
        Cursor cursor = db.rawQuery("SELECT * FROM user", null);
        while (cursor.moveToNext()) {
            userId = cursor.getString(cursor.getColumnIndex("user_id"));
        }
        cursor.close();
        return userId;
    }

    /**
     * Matches rows whose answer_count is not 0, which covers rows incremented by updateAnswer type
     * 2 and rows set to -1 by type 3. For example, a count of 2 or -1 is returned, and 0 is
     * skipped. There is no season filter; if several rows match, the last one wins, and no match
     * gives null.
     */
    public PracticeStructure getWrongPractice(int practice_id, int lesson_id) {
        openDB();
        String sql = "SELECT * FROM practice WHERE  lesson_id='" + lesson_id + "'" + " AND practice_id='" + practice_id + "'" + " AND answer_count!='0'";
        Cursor cursor = db.rawQuery(sql, null);
        PracticeStructure item = null;
        while (cursor.moveToNext()) {
            item = new PracticeStructure();
            item.lessonId = cursor.getInt(cursor.getColumnIndex("lesson_id"));
            item.practiceId = cursor.getInt(cursor.getColumnIndex("practice_id"));
            item.topicId = cursor.getString(cursor.getColumnIndex("topic_id"));
            item.practiceType = cursor.getInt(cursor.getColumnIndex("practice_type"));
            item.practiceTypeWeight = cursor.getInt(cursor.getColumnIndex("practice_type_weight"));
            item.practiceOrder = cursor.getInt(cursor.getColumnIndex("practice_order"));
            item.practiceKeyword = cursor.getString(cursor.getColumnIndex("practice_keyword"));
            item.practiceData = new PracticeData();
            item.practiceData.questionSentence = cursor.getString(cursor.getColumnIndex("question_sentence"));
            item.practiceData.questionSentenceArr = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("question_sentence_arr")));
            item.practiceData.questionSentenceTranslate = cursor.getString(cursor.getColumnIndex("question_sentence_t"));
            item.practiceData.correctAnswerTranslate = cursor.getString(cursor.getColumnIndex("correct_answer_t"));
            item.practiceData.correctAnswer1 = cursor.getString(cursor.getColumnIndex("correct_answer_1"));
            item.practiceData.correctAnswer2 = cursor.getString(cursor.getColumnIndex("correct_answer_2"));
            item.practiceData.correctAnswer3 = cursor.getString(cursor.getColumnIndex("correct_answer_3"));
            item.practiceData.correctAnswer4 = cursor.getString(cursor.getColumnIndex("correct_answer_4"));
            item.practiceData.correctAnswer5 = cursor.getString(cursor.getColumnIndex("correct_answer_5"));
            item.practiceData.correctAnswer6 = cursor.getString(cursor.getColumnIndex("correct_answer_6"));
            item.practiceData.correctAnswer7 = cursor.getString(cursor.getColumnIndex("correct_answer_7"));
            item.practiceData.correctAnswer8 = cursor.getString(cursor.getColumnIndex("correct_answer_8"));
            item.practiceData.correctAnswer9 = cursor.getString(cursor.getColumnIndex("correct_answer_9"));
            item.practiceData.correctAnswer10 = cursor.getString(cursor.getColumnIndex("correct_answer_10"));
            item.practiceData.correctAnswer11 = cursor.getString(cursor.getColumnIndex("correct_answer_11"));
            item.practiceData.correctAnswer12 = cursor.getString(cursor.getColumnIndex("correct_answer_12"));
            item.practiceData.correctAnswer13 = cursor.getString(cursor.getColumnIndex("correct_answer_13"));
            item.practiceData.correctAnswer14 = cursor.getString(cursor.getColumnIndex("correct_answer_14"));
            item.practiceData.correctAnswer15 = cursor.getString(cursor.getColumnIndex("correct_answer_15"));
            item.practiceData.correctAnswer16 = cursor.getString(cursor.getColumnIndex("correct_answer_16"));
            item.practiceData.correctAnswer17 = cursor.getString(cursor.getColumnIndex("correct_answer_17"));
            item.practiceData.wrongAnswer1 = cursor.getString(cursor.getColumnIndex("wrong_answer1"));
            item.practiceData.wrongAnswer2 = cursor.getString(cursor.getColumnIndex("wrong_answer2"));
            item.practiceData.wrongAnswer3 = cursor.getString(cursor.getColumnIndex("wrong_answer3"));
            item.practiceData.options = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("options")));
            item.practiceData.words1 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words1")));
            item.practiceData.words2 = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("words2")));
            item.practiceData.hintsFA = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_fa")));
            item.practiceData.hintsEN = Converter.convertStringToArrayList(cursor.getString(cursor.getColumnIndex("hints_en")));
            item.answerCount = cursor.getInt(cursor.getColumnIndex("answer_count"));
            item.answerTime = cursor.getString(cursor.getColumnIndex("answer_time"));
        }
        cursor.close();
        return item;
    }

    /**
     * The delete followed by the insert keeps the table at one row. The two steps are not in a
     * transaction, so a failed insert leaves the cache empty. String.valueOf turns a null argument
     * into the text "null", which is what gets stored in that case.
     */
    public void insertDashboard(String json) {
        openDB();
        db.execSQL("DELETE FROM dashboard");
        db.execSQL("INSERT INTO dashboard (json) VALUES (?)", new Object[]{String.valueOf(json)});
    }

    /**
     * Same replace-the-single-row pattern as insertDashboard, applied to the lesson_result table.
     */
    public void insertLessonResult(String json) {
        openDB();
        db.execSQL("DELETE FROM lesson_result");
        db.execSQL("INSERT INTO lesson_result (json) VALUES (?)", new Object[]{String.valueOf(json)});
    }

    public boolean isColumnExists(String tableName, String columnToCheck) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(cursor.getColumnIndex("name"));
                if (columnToCheck.equalsIgnoreCase(columnName)) {
                    Log.e("LOG", "return true");
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        Log.e("LOG", "return false");

        return false;
    }

    /**
     * Id is put only when positive, so a new marker leaves Id to the table's own default while an
     * existing one is written with its id. Exceptions are printed and not rethrown.
     */
    public void saveAbortedPractice(AbortedPractice info) {
        try {
            openDB();
            ContentValues cv = new ContentValues();
            if (info.getId() > 0) cv.put("Id", info.getId());
            cv.put("LessonId", info.getLessonId());
            cv.put("SeasonId", info.getSeasonId());
            cv.put("PracticeId", info.getPracticeId());
            cv.put("PracticeIndex", info.getPracticeIndex());
            cv.put("PracticeType", info.getPracticeType());
            // CreationTime is stored as text, which is why getAbortedPractice parses it with
            // Long.parseLong.
            cv.put("CreationTime", String.valueOf(info.getCreationTime()));
            // insertWithOnConflict returns the new row id, or -1 when the insert fails, and that
            // value is only logged.
            long id = this.db.insertWithOnConflict("aborted_practice", null, cv, 5);
            Log.d("Database", "saveAbortedPractice:  " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * openDB runs outside the try, so a failure to reopen propagates. Inside the try, a null apl
     * causes a NullPointerException that is printed and swallowed.
     */
    public void saveExtraPractice(ModelWebServicePracticeList apl, int season, int Lesson) {
        openDB();
        try {
            ContentValues cv = new ContentValues();
            cv.put("SeasonId", season);
            cv.put("LessonId", Lesson);
            cv.put("Message", apl.message);
            cv.put("VoiceUrl", apl.voiceUrl);
            cv.put("GateWay", apl.gateWay);
            cv.put("QuizTotalTrue", apl.quizTotalTrueCount);
            cv.put("QuizTotalPractice", apl.quizTotalPractice);
            cv.put("QuizPracticeIndex", apl.quizPracticeIndex);
            cv.put("QuizOrderIndex", apl.quizOrderIndex);
            cv.put("QuizTrue", apl.quizTrueCount);
            this.db.insertWithOnConflict("practice_extra", null, cv, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null apl returns early without writing anything. openDB still runs first, inside the try.
     */
    public void savePercent(ModelWebServicePracticeList.Percents apl, int season, int Lesson) {
        try {
            openDB();
            ContentValues cv = new ContentValues();
            if (apl == null)
                return;
            cv.put("LessonId", Lesson);
            cv.put("SeasonId", season);
            cv.put("Level1", apl.level1);
            cv.put("Level2", apl.level2);
            cv.put("Level3", apl.level3);
            cv.put("Level4", apl.level4);
            cv.put("Level5", apl.level5);
            cv.put("Level6", apl.level6);
            long id = this.db.insertWithOnConflict("percent", null, cv, 5);
            Log.d("Database", "saveAbortedPractice:  " + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each item under the given seasonId and lessonId, not the item's own fields, and gives
     * every row an answer_count of 0. This method does not call openDB. A failure on one item
     * reports that item's lessonId and practiceId to onError and moves on to the next. onFinish
     * fires exactly once after the loop, even after errors. For example, with 3 items where the
     * second fails, items 1 and 3 are written, onError fires once and onFinish fires once.
     */
    public void savePractices(ArrayList<PracticeStructure> practices, int seasonId, int lessonId, PracticeParentActivity.OnSavePracticeListener savePracticeListener) {
        for (int i = 0; i < practices.size(); i++) {
            try {
                // Adds the topic_id column to a database whose practice table lacks it. The check
                // repeats for each item, but once the ALTER succeeds, later checks find the column
                // and skip it.
                if (!isColumnExists("practice", "topic_id")) {
                    db.execSQL("ALTER TABLE practice ADD COLUMN topic_id TEXT");
                }
                ContentValues cv = new ContentValues();
                cv.put("lesson_id", lessonId);
                cv.put("season_id", seasonId);
                cv.put("practice_id", practices.get(i).practiceId);
                cv.put("topic_id", practices.get(i).topicId);
                cv.put("practice_type", practices.get(i).practiceType);
                cv.put("practice_type_weight", practices.get(i).practiceTypeWeight);
                cv.put("practice_order", practices.get(i).practiceOrder);
                cv.put("practice_keyword", practices.get(i).practiceKeyword);
                cv.put("question_sentence", practices.get(i).practiceData.questionSentence);
                cv.put("question_sentence_arr", Converter.convertArrayToString(practices.get(i).practiceData.questionSentenceArr));
                cv.put("correct_answer_1", practices.get(i).practiceData.correctAnswer1);
                cv.put("correct_answer_2", practices.get(i).practiceData.correctAnswer2);
                cv.put("correct_answer_3", practices.get(i).practiceData.correctAnswer3);
                cv.put("correct_answer_4", practices.get(i).practiceData.correctAnswer4);
                cv.put("correct_answer_5", practices.get(i).practiceData.correctAnswer5);
                cv.put("correct_answer_6", practices.get(i).practiceData.correctAnswer6);
                cv.put("correct_answer_7", practices.get(i).practiceData.correctAnswer7);
                cv.put("correct_answer_8", practices.get(i).practiceData.correctAnswer8);
                cv.put("correct_answer_9", practices.get(i).practiceData.correctAnswer9);
                cv.put("correct_answer_10", practices.get(i).practiceData.correctAnswer10);
                cv.put("correct_answer_11", practices.get(i).practiceData.correctAnswer11);
                cv.put("correct_answer_12", practices.get(i).practiceData.correctAnswer12);
                cv.put("correct_answer_13", practices.get(i).practiceData.correctAnswer13);
                cv.put("correct_answer_14", practices.get(i).practiceData.correctAnswer14);
                cv.put("correct_answer_15", practices.get(i).practiceData.correctAnswer15);
                cv.put("correct_answer_16", practices.get(i).practiceData.correctAnswer16);
                cv.put("correct_answer_17", practices.get(i).practiceData.correctAnswer17);
                cv.put("options", Converter.convertArrayToString(practices.get(i).practiceData.options));
                // Every saved row starts at 0, the baseline that updateAnswer increments and that
                // getWrongPractice treats as not yet answered.
                cv.put("answer_count", 0);
                cv.put("question_sentence_t", practices.get(i).practiceData.questionSentenceTranslate);
                cv.put("correct_answer_t", practices.get(i).practiceData.correctAnswerTranslate);
                cv.put("words1", Converter.convertArrayToString(practices.get(i).practiceData.words1));
                cv.put("words2", Converter.convertArrayToString(practices.get(i).practiceData.words2));
                cv.put("hints_fa", Converter.convertArrayToString(practices.get(i).practiceData.hintsFA));
                cv.put("hints_en", Converter.convertArrayToString(practices.get(i).practiceData.hintsEN));
                cv.put("wrong_answer1", practices.get(i).practiceData.wrongAnswer1);
                cv.put("wrong_answer2", practices.get(i).practiceData.wrongAnswer2);
                cv.put("wrong_answer3", practices.get(i).practiceData.wrongAnswer3);
                this.db.insertWithOnConflict("practice", null, cv, 5);
            } catch (Exception e) {
                if (savePracticeListener != null) {
                    savePracticeListener.onError(practices.get(i).lessonId, practices.get(i).practiceId, "" + e.getMessage());
                }
                e.printStackTrace();
            }
        }
        if (savePracticeListener != null) {
            savePracticeListener.onFinish();
        }

    }

    /**
     * Null entries are skipped. Each row uses the item's own seasonId and lessonId, unlike
     * savePractices. Only the insert itself is guarded: an exception from the ALTER or from
     * reading a null practiceData leaves the loop and this method, so onFinish is not called in
     * that case.
     */
    public void saveQuiz(ArrayList<PracticeStructure> practices, PracticeParentActivity.OnSavePracticeListener savePracticeListener) {
        for (int i = 0; i < practices.size(); i++) {
            if (practices.get(i) == null) {
            } else {
                if (!isColumnExists("quiz", "topic_id")) {
                    db.execSQL("ALTER TABLE quiz ADD COLUMN topic_id TEXT");
                }
                ContentValues cv = new ContentValues();
                cv.put("season_id", practices.get(i).seasonId);
                cv.put("lesson_id", practices.get(i).lessonId);
                cv.put("practice_id", practices.get(i).practiceId);
                cv.put("topic_id", practices.get(i).topicId);
                cv.put("practice_type", practices.get(i).practiceType);
                cv.put("practice_type_weight", practices.get(i).practiceTypeWeight);
                cv.put("practice_order", practices.get(i).practiceOrder);
                cv.put("practice_keyword", practices.get(i).practiceKeyword);
                cv.put("question_sentence", practices.get(i).practiceData.questionSentence);
                cv.put("question_sentence_arr", Converter.convertArrayToString(practices.get(i).practiceData.questionSentenceArr));
                cv.put("correct_answer_1", practices.get(i).practiceData.correctAnswer1);
                cv.put("correct_answer_2", practices.get(i).practiceData.correctAnswer2);
                cv.put("correct_answer_3", practices.get(i).practiceData.correctAnswer3);
                cv.put("correct_answer_4", practices.get(i).practiceData.correctAnswer4);
                cv.put("correct_answer_5", practices.get(i).practiceData.correctAnswer5);
                cv.put("correct_answer_6", practices.get(i).practiceData.correctAnswer6);
                cv.put("correct_answer_7", practices.get(i).practiceData.correctAnswer7);
                cv.put("correct_answer_8", practices.get(i).practiceData.correctAnswer8);
                cv.put("correct_answer_9", practices.get(i).practiceData.correctAnswer9);
                cv.put("correct_answer_10", practices.get(i).practiceData.correctAnswer10);
                cv.put("correct_answer_11", practices.get(i).practiceData.correctAnswer11);
                cv.put("correct_answer_12", practices.get(i).practiceData.correctAnswer12);
                cv.put("correct_answer_13", practices.get(i).practiceData.correctAnswer13);
                cv.put("correct_answer_14", practices.get(i).practiceData.correctAnswer14);
                cv.put("correct_answer_15", practices.get(i).practiceData.correctAnswer15);
                cv.put("correct_answer_16", practices.get(i).practiceData.correctAnswer16);
                cv.put("correct_answer_17", practices.get(i).practiceData.correctAnswer17);
                cv.put("options", Converter.convertArrayToString(practices.get(i).practiceData.options));
                cv.put("answer_count", 0);
                cv.put("question_sentence_t", practices.get(i).practiceData.questionSentenceTranslate);
                cv.put("correct_answer_t", practices.get(i).practiceData.correctAnswerTranslate);
                cv.put("words1", Converter.convertArrayToString(practices.get(i).practiceData.words1));
                cv.put("words2", Converter.convertArrayToString(practices.get(i).practiceData.words2));
                cv.put("hints_fa", Converter.convertArrayToString(practices.get(i).practiceData.hintsFA));
                cv.put("hints_en", Converter.convertArrayToString(practices.get(i).practiceData.hintsEN));
                cv.put("wrong_answer1", practices.get(i).practiceData.wrongAnswer1);
                cv.put("wrong_answer2", practices.get(i).practiceData.wrongAnswer2);
                cv.put("wrong_answer3", practices.get(i).practiceData.wrongAnswer3);
                try {
                    this.db.insertWithOnConflict("quiz", null, cv, 5);
                } catch (Exception e) {
                    if (savePracticeListener != null) {
                        // The error is not tied to a particular item, so zeros are passed as the
                        // lesson and practice ids.
                        savePracticeListener.onError(0, 0, e.toString() + "خطا در ذخیره اطلاعات");
                    }
                }
            }
        }


        if (savePracticeListener != null) {
            savePracticeListener.onFinish();
        }
    }

    /**
     * Type 1 sets only answer_time. Type 2 increments answer_count and sets the time. Type 3 sets
     * answer_count to -1 and sets the time. The first matching row triggers the update and returns
     * right away. Any other type, or no matching row, changes nothing and calls neither listener
     * method. Exceptions are reported through onError with the given ids.
     */
    public void updateAnswer(int practiceId, int lessonId, String time, int type, PracticeParentActivity.OnSavePracticeListener savePracticeListener) {
        try {
            openDB();
            String sql = "SELECT * FROM practice WHERE practice_id='" + practiceId + "'" + " AND lesson_id='" + lessonId + "'";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (type == 2) {
                    // The new count is derived from the stored value: 0 becomes 1, and 2 becomes
                    // 3. A row previously set to -1 by type 3 goes back to 0.
                    int count = cursor.getInt(cursor.getColumnIndex("answer_count")) + 1;
                    String timeSql = "UPDATE practice SET answer_count='" + count + "',answer_time=? WHERE practice_id='" + practiceId + "' AND lesson_id='" + lessonId + "'";
                    // The cursor is closed before the write and before the early return, which
                    // skips the cursor.close after the loop.
                    cursor.close();
                    db.execSQL(timeSql, new Object[]{String.valueOf(time)});
                    if (savePracticeListener != null) {
                        savePracticeListener.onFinish();
                    }
                    return;
                }
                if (type == 1) {
                    String timeSql = "UPDATE practice SET answer_time=? WHERE practice_id='" + practiceId + "' AND lesson_id='" + lessonId + "'";
                    cursor.close();
                    db.execSQL(timeSql, new Object[]{String.valueOf(time)});
                    if (savePracticeListener != null) {
                        savePracticeListener.onFinish();
                    }
                    return;
                }
                if (type == 3) {
                    String timeSql = "UPDATE practice SET answer_count='-1' ,answer_time=? WHERE practice_id='" + practiceId + "' AND lesson_id='" + lessonId + "'";
                    cursor.close();
                    db.execSQL(timeSql, new Object[]{String.valueOf(time)});
                    if (savePracticeListener != null) {
                        savePracticeListener.onFinish();
                    }
                    return;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (savePracticeListener != null) {
                savePracticeListener.onError(lessonId, practiceId, "error is updating user' answer state, not in content");
            }
        }
    }

    /**
     * No WHERE clause, so every user row gets the new json. If the user table is empty, nothing is
     * written and getProfile keeps returning an empty string.
     */
    public void updateProfile(String profile) {
        openDB();
        String sql = "UPDATE user SET " +
                "json" + "=?";
        db.execSQL(sql, new Object[]{String.valueOf(profile)});
    }

    /**
     * Updates every existing user row, or inserts one when the table is empty, so the table stays
     * at one row when it starts with zero or one. Each value goes through String.valueOf, so a
     * null field is stored as the text "null". The same four arguments bind to both statements in
     * column order.
     */
    public void updateUserInfo(UserStructure user) {
        openDB();
        Object[] userArgs = new Object[]{String.valueOf(user.userId), String.valueOf(user.userNickName),
                String.valueOf(user.token), String.valueOf(user.tokenExpireTime)};
        if (checkUserExisting()) {
            String updateSql = "UPDATE user SET " +
                    "user_id" + "=?, " +
                    "user_nick_name" + "=?, " +
                    "user_token" + "=?,"+
                    "user_token_expire_time" + "=?";
            db.execSQL(updateSql, userArgs);
        } else {
            String updateSql = "INSERT INTO user " +
                    "(user_id,user_nick_name,user_token,user_token_expire_time) "+
                    "VALUES("+
                    "?,"+
                    " ?, "+
                    "?," +
                    "?)";
            db.execSQL(updateSql, userArgs);
        }
    }


}
