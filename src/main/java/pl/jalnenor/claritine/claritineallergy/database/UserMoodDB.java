package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A user's mood for one day - one row per user and day.
 *
 */
@Table(name = "UserMoods")
public class UserMoodDB extends Model {
    @Column(name = "userId")
    private long userId;

    /**
     * Midnight of the day in milliseconds; rows are looked up by this exact value.
     */
    @Column(name = "timestamp")
    private long timestamp;

    @Column(name = "year")
    private int year;

    /**
     * Zero-based, as Calendar.MONTH gives it.
     */
    @Column(name = "month")
    private int month;

    @Column(name = "day")
    private int day;

    /**
     * Slider value 0-10; -1 marks a row holding only the good or bad flag.
     */
    @Column(name = "moodNumber")
    private int moodNumber;

    /**
     * True for a good mood (0-4), false for a bad one (5-10).
     */
    @Column(name = "mood")
    private boolean mood;

    public UserMoodDB() {
        super();
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMoodNumber() {
        return moodNumber;
    }

    public void setMoodNumber(int moodNumber) {
        this.moodNumber = moodNumber;
    }

    public boolean isMood() {
        return mood;
    }

    public void setMood(boolean mood) {
        this.mood = mood;
    }
}
