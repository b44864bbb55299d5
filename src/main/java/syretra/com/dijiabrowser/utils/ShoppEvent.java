/*
 * Immutable event carrying one Message value, of which the enum has only ADD_COUNT, for
 * subscribers on the shop page.
 */
package syretra.com.dijiabrowser.utils;

/**
 * An EventBus event of the shop page.
 */
public class ShoppEvent {
    public enum Message {
        ADD_COUNT
    }

    private final Message message;

    public ShoppEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
