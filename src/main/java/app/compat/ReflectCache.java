package app.compat;

import java.lang.reflect.Method;

// Methods looked up once by reflection for DispatchRunnable 3: `extended` takes a further string argument.
public final class ReflectCache {

    public static Method extended;
    public static Method basic;
}
