package app.store;

import java.util.ArrayList;
import java.util.List;

// Holds the items in use; a discarded item is dropped (DispatchRunnable 5).
public final class Manager {

    public final List<Item> items = new ArrayList<>();

    public final void discard(Item item) {
        items.remove(item);
    }
}
