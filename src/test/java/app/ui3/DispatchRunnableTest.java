/*
 * Builds small fixtures, runs a freshly constructed DispatchRunnable once for each dispatch code,
 * then reads the fixtures' public fields to see what the run changed. Each case builds its own
 * objects.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.RegisteredFragment;

import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.AppTest;
import app.client.ClientWrapper;
import app.compat.LifecycleCallbacks;
import app.event.EventBus;
import app.menu.MenuState;
import app.store.Item;
import app.store.Manager;
import app.store.Record;

public class DispatchRunnableTest extends AppTest {

    @Test
    public void registryStoreEventAndCallbackCases() {
        // 4: a fragment joins its key's registry (the hidden key is "")
        ClientWrapper client = new ClientWrapper(4);
        client.store.put("", new LinkedList<>());
        RegisteredFragment fragment = new RegisteredFragment();
        new DispatchRunnable(client, 4, fragment).run();
        assertEquals(List.of(fragment), client.store.get(""));
        // Passing null as the fragment must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DispatchRunnable(client, 4, null).run());

        // 5: the manager drops the item and the record its id (by value, not by index)
        Manager manager = new Manager();
        Item item = new Item(7);
        manager.items.add(item);
        Record record = new Record(new Record.Owner(manager));
        // The ids are boxed Integers; with the list [3, 7], removing index 7 would be out of
        // range, so ending with [3] shows the id 7 was matched as a value.
        record.items.addAll(List.of(3, 7));
        new DispatchRunnable(record, 5, item).run();
        assertTrue(manager.items.isEmpty());
        assertEquals(List.of(3), record.items);

        // 6: an empty client has no payload to publish
        EventBus bus = new EventBus();
        assertThrows(IllegalStateException.class, () -> new DispatchRunnable(bus).run());
        // Even though run() failed, nothing may have reached the bus.
        assertTrue(bus.published.isEmpty());

        // 1: the callbacks take the activity they are handed
        LifecycleCallbacks callbacks = new LifecycleCallbacks();
        Application app = RuntimeEnvironment.getApplication();
        // Here the code comes after the payload in the constructor's arguments, unlike the other
        // cases.
        new DispatchRunnable(callbacks, app, 1).run();
        assertSame(app, callbacks.activity);
    }

    @Test
    public void pendingMenuShowsOnlyOnceItsAnchorIsAttached() {
        MenuPresenter presenter = new MenuPresenter();
        MenuState state = new MenuState();
        // A one-element array lets the lambda count closings, since a captured local must be
        // effectively final.
        int[] closed = {0};
        state.listener = s -> closed[0]++;
        presenter.menuState = state;
        // The anchor view is created but never attached to a window.
        presenter.anchor = new View(RuntimeEnvironment.getApplication());
        presenter.pending = new Object();
        Popup popup = new Popup(new PopupWindow(), (View) presenter.anchor);

        // With the anchor detached, code 0 must close the menu state exactly once and clear both
        // the popup and the pending request.
        new DispatchRunnable(presenter, 0, popup).run();
        assertEquals(1, closed[0]);
        assertNull(presenter.popup);
        assertNull(presenter.pending);
    }
}
