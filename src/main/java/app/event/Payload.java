/*
 * Carries one object, fixed at construction, for EventBus to keep.
 */
package app.event;

public final class Payload {

    public final Object data;

    public Payload(Object data) {
        this.data = data;
    }
}
