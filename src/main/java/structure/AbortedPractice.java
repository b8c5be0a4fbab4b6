/*
 * Holds one record of a practice left unfinished: the lesson, season and practice it belongs to,
 * its type and index, and a creation time, with plain getters and setters. The two full
 * constructors differ only in whether an id is supplied, so callers using the shorter one must
 * call setId afterwards if they need an id.
 */
package structure;

public class AbortedPractice {

    private int id;

    private int lessonId;

    private int seasonId;

    private int practiceId;

    private int practiceType;

    private int practiceIndex;

    /**
     * Stored as a long; nothing here converts or checks it, so its unit is whatever the
     * constructor or setter is given.
     */
    private long creationTime;

    /**
     * Leaves every field at its default of 0; values then arrive only through the setters.
     */
    public AbortedPractice() {

    }
    public AbortedPractice(int id, int lessonId, int seasonId, int practiceId,
                           int practiceType, int practiceIndex, long creationTime) {
        this.id = id;
        this.lessonId = lessonId;
        this.seasonId = seasonId;
        this.practiceId = practiceId;
        this.practiceType = practiceType;
        this.practiceIndex = practiceIndex;
        this.creationTime = creationTime;
    }

    /**
     * Leaves id at its default 0; every other field is copied from the arguments.
     */
    public AbortedPractice(int lessonId, int seasonId, int practiceId,
                           int practiceType, int practiceIndex, long creationTime) {
        this.lessonId = lessonId;
        this.seasonId = seasonId;
        this.practiceId = practiceId;
        this.practiceType = practiceType;
        this.practiceIndex = practiceIndex;
        this.creationTime = creationTime;
    }
    public long getCreationTime() {
        return creationTime;
    }

    public int getId() {
        return id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public int getPracticeIndex() {
        return practiceIndex;
    }

    public int getPracticeType() {
        return practiceType;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public void setPracticeIndex(int practiceIndex) {
        this.practiceIndex = practiceIndex;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }
}
