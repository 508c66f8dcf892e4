package app.common;

import java.util.Hashtable;

// Values the app keeps at run time (the online status among them).
public final class ConfigStore {

    public static final Hashtable values = new Hashtable();
}
