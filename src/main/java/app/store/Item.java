/*
 * An immutable item named by an int id; a Manager's list holds these.
 */
package app.store;

public final class Item {

    public final int id;

    public Item(int id) {
        this.id = id;
    }
}
