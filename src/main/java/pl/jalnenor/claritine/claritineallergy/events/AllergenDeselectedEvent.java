package pl.jalnenor.claritine.claritineallergy.events;

/**
 * Allergen has been deselected from the calendar list.
 *
 */
public class AllergenDeselectedEvent {
    /**
     * This stays 0 when the no-argument constructor is used.
     */
    private int allergenId;

    public int getAllergenId() {
        return allergenId;
    }

    public AllergenDeselectedEvent(int allergenId) {
        this.allergenId = allergenId;
    }

    public AllergenDeselectedEvent() {
    }
}
