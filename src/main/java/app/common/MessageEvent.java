/*
 * A message with a fixed code and an object that can be attached later.
 */
package app.common;

public final class MessageEvent {

    public final int what;
    public Object obj;

    public MessageEvent(int what) {
        this.what = what;
    }
}
