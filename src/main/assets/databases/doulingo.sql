-- Schema of doulingo.db, the cache that helper/LocalDatabaseHelper opens through
-- SQLiteAssetHelper at version 11. The asset ships empty; user_version is 11 so that opening it
-- at version 11 asks for no upgrade script. Rebuild the .db from this file with:
--   python3 -c "import sqlite3;c=sqlite3.connect('doulingo.db');c.executescript(open('doulingo.sql').read());c.close()"
-- Lists (options, words1, ...) are stored joined with "__,__" (helper.Converter).
-- Rows written with CONFLICT_REPLACE replace the row that has the same UNIQUE key.

-- The signed-in user: a single row (updateUserInfo, updateProfile).
CREATE TABLE user (
    user_id TEXT,
    user_nick_name TEXT,
    user_token TEXT,
    user_token_expire_time TEXT,
    json TEXT
);

-- The last dashboard answer, as JSON (one row).
CREATE TABLE dashboard (
    json TEXT
);

-- A lesson result waiting to be sent, as JSON (one row).
CREATE TABLE lesson_result (
    json TEXT
);

-- The exercises of downloaded lessons, with the user's answer state.
CREATE TABLE practice (
    season_id INTEGER,
    lesson_id INTEGER,
    practice_id INTEGER,
    topic_id TEXT,
    practice_type INTEGER,
    practice_type_weight INTEGER,
    practice_order INTEGER,
    practice_keyword TEXT,
    question_sentence TEXT,
    question_sentence_arr TEXT,
    question_sentence_t TEXT,
    correct_answer_t TEXT,
    correct_answer_1 TEXT,
    correct_answer_2 TEXT,
    correct_answer_3 TEXT,
    correct_answer_4 TEXT,
    correct_answer_5 TEXT,
    correct_answer_6 TEXT,
    correct_answer_7 TEXT,
    correct_answer_8 TEXT,
    correct_answer_9 TEXT,
    correct_answer_10 TEXT,
    correct_answer_11 TEXT,
    correct_answer_12 TEXT,
    correct_answer_13 TEXT,
    correct_answer_14 TEXT,
    correct_answer_15 TEXT,
    correct_answer_16 TEXT,
    correct_answer_17 TEXT,
    wrong_answer1 TEXT,
    wrong_answer2 TEXT,
    wrong_answer3 TEXT,
    options TEXT,
    words1 TEXT,
    words2 TEXT,
    hints_fa TEXT,
    hints_en TEXT,
    answer_count INTEGER DEFAULT 0,
    answer_time TEXT,
    UNIQUE (season_id, lesson_id, practice_id)
);

-- The placement quiz's exercises.
CREATE TABLE quiz (
    season_id INTEGER,
    lesson_id INTEGER,
    practice_id INTEGER,
    topic_id TEXT,
    practice_type INTEGER,
    practice_type_weight INTEGER,
    practice_order INTEGER,
    practice_keyword TEXT,
    question_sentence TEXT,
    question_sentence_arr TEXT,
    question_sentence_t TEXT,
    correct_answer_t TEXT,
    correct_answer_1 TEXT,
    correct_answer_2 TEXT,
    correct_answer_3 TEXT,
    correct_answer_4 TEXT,
    correct_answer_5 TEXT,
    correct_answer_6 TEXT,
    correct_answer_7 TEXT,
    correct_answer_8 TEXT,
    correct_answer_9 TEXT,
    correct_answer_10 TEXT,
    correct_answer_11 TEXT,
    correct_answer_12 TEXT,
    correct_answer_13 TEXT,
    correct_answer_14 TEXT,
    correct_answer_15 TEXT,
    correct_answer_16 TEXT,
    correct_answer_17 TEXT,
    wrong_answer1 TEXT,
    wrong_answer2 TEXT,
    wrong_answer3 TEXT,
    options TEXT,
    words1 TEXT,
    words2 TEXT,
    hints_fa TEXT,
    hints_en TEXT,
    answer_count INTEGER DEFAULT 0,
    answer_time TEXT,
    UNIQUE (season_id, lesson_id, practice_id)
);

-- Pass thresholds per level of a lesson or quiz.
CREATE TABLE percent (
    SeasonId INTEGER,
    LessonId INTEGER,
    Level1 INTEGER,
    Level2 INTEGER,
    Level3 INTEGER,
    Level4 INTEGER,
    Level5 INTEGER,
    Level6 INTEGER,
    UNIQUE (SeasonId, LessonId)
);

-- A practice session left before its end, to offer resuming it.
CREATE TABLE aborted_practice (
    Id INTEGER PRIMARY KEY AUTOINCREMENT,
    SeasonId INTEGER,
    LessonId INTEGER,
    PracticeId INTEGER,
    PracticeIndex INTEGER,
    PracticeType INTEGER,
    CreationTime TEXT
);

-- The rest of an exercise list answer that goes with an aborted session.
CREATE TABLE practice_extra (
    SeasonId INTEGER,
    LessonId INTEGER,
    Message TEXT,
    VoiceUrl TEXT,
    GateWay INTEGER,
    QuizTotalTrue INTEGER,
    QuizTotalPractice INTEGER,
    QuizPracticeIndex INTEGER,
    QuizOrderIndex INTEGER,
    QuizTrue INTEGER,
    UNIQUE (SeasonId, LessonId)
);

PRAGMA user_version = 11;
