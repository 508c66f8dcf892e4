package app.menu;

// An open menu and who hears when it closes.
public final class MenuState {

    public MenuListener listener;
}
