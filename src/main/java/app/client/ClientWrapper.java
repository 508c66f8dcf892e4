package app.client;

import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.RegisteredFragment;
import app.event.Payload;

// A client's registry: fragment lists by key (DispatchRunnable 4) and its payload (DispatchRunnable 6).
public final class ClientWrapper {

    public final HashMap<String, LinkedList<RegisteredFragment>> store;

    public ClientWrapper(int capacity) {
        this.store = new HashMap<>(capacity);
    }

    public static void attachFragment(LinkedList<RegisteredFragment> registry, RegisteredFragment fragment) {
        registry.add(fragment);
    }

    // The registry's contents, or null while it is empty.
    public final Payload getPayload() {
        return store.isEmpty() ? null : new Payload(new HashMap<>(store));
    }
}
