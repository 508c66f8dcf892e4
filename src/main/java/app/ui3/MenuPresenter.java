package app.ui3;

import app.menu.MenuState;

// Shows a pending menu popup once its anchor is attached (DispatchRunnable 0).
public final class MenuPresenter {

    public MenuState menuState;
    public Object anchor;
    public Popup popup;
    public Object pending;
}
