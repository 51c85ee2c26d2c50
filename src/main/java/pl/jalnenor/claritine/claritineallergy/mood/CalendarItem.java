package pl.jalnenor.claritine.claritineallergy.mood;

/**
 * One cell of the mood calendar. The good and bad flags are independent fields; when both are set,
 * the adapter shows only the good marker. An item with neither flag shows no marker.
 */
public class CalendarItem {
    /**
     * View item's value
     */
    private String value;

    /**
     * Is this item represent today
     */
    private boolean today;

    /**
     * Does selected user feel good at that day
     */
    private boolean good;

    /**
     * Does selected user feel bad at that day
     */
    private boolean bad;
    /**
     * Provides current value
     *
     * @return item value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets up new item's value
     *
     * @param value item's value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Provides information is this item represent today or not.
     *
     * @return today or not
     */
    public boolean isToday() {
        return today;
    }

    /**
     * Sets today or not.
     *
     * @param today today or not
     */
    public void setToday(boolean today) {
        this.today = today;
    }

    /**
     * Provides information is user feel good at this item's date or not.
     * @return good or not
     */
    public boolean isGood() {
        return good;
    }

    /**
     * Sets good or not.
     * @param good or not
     */
    public void setGood(boolean good) {
        this.good = good;
    }

    /**
     * Provides information is user feel bad at this item's date or not.
     * @return bad or not
     */
    public boolean isBad() {
        return bad;
    }

    /**
     * Sets bad or not.
     * @param bad or not
     */
    public void setBad(boolean bad) {
        this.bad = bad;
    }

    @Override
    public String toString() {
        // Includes every field, so a logged item shows its day value and all three flags together.
        return "CalendarItem{" +
                "value='" + value + '\'' +
                ", today=" + today +
                ", good=" + good +
                ", bad=" + bad +
                '}';
    }
}
