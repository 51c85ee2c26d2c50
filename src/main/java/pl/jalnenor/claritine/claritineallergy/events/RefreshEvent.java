/*
 * Marker event with no fields; receivers act on its type alone.
 */
package pl.jalnenor.claritine.claritineallergy.events;

public class RefreshEvent {
}
