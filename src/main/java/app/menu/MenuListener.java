/*
 * A callback told when a menu closes, given that menu's state.
 */
package app.menu;

public interface MenuListener {

    void onClose(MenuState state);
}
