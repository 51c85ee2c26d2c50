package pl.jalnenor.claritine.claritineallergy.events;

/**
 * Allergen has been selected from the calendar list.
 *
 */
public class AllergenSelectedEvent {
    /**
     * This stays 0 when the no-argument constructor is used.
     */
    private int allergenId;

    public int getAllergenId() {
        return allergenId;
    }

    public AllergenSelectedEvent(int allergenId) {
        this.allergenId = allergenId;
    }

    public AllergenSelectedEvent() {
    }
}
