package app.event;

import java.util.ArrayList;
import java.util.List;

// Keeps what is published, in order (DispatchRunnable 6).
public final class EventBus {

    public final List<Payload> published = new ArrayList<>();

    public final void publish(Payload payload) {
        published.add(payload);
    }
}
