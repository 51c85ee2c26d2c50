/*
 * Event carrying one string, fixed in the constructor and read through getText.
 */
package pl.jalnenor.claritine.claritineallergy.events;

public class MessageEvent {
    private String text;

    public MessageEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
