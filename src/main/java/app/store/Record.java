package app.store;

import java.util.ArrayList;
import java.util.List;

// The ids of a record's items, and the owner whose manager holds them (DispatchRunnable 5).
public final class Record {

    public final Owner owner;
    public final List<Integer> items = new ArrayList<>();

    public Record(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {

        public final Manager manager;

        public Owner(Manager manager) {
            this.manager = manager;
        }
    }
}
