/*
 * Captures, as the application object is created, a main-thread Handler, the creating thread's id
 * and the application context into static fields that other classes read, so they must not be used
 * before onCreate has run.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class MainApplication extends Application {

    public static Handler mainHandler;
    public static int mainThreadId;
    public static Context appContext;
    // video state set by the chrome clients and the JS bridges
    public static boolean enabled;
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so this is the main thread's id.
        mainThreadId = Process.myTid();
        appContext = getApplicationContext();
    }
}
