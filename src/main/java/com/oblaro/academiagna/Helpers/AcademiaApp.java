package com.oblaro.academiagna.Helpers;

import android.app.Application;

/**
 * The Application class. Its static flags are app-wide screen state.
 */
public class AcademiaApp extends Application {
    /** Set when a notification was marked read, so the list reloads on return. */
    public static boolean IS_UPDATE = false;
    /** Set by module permission 10306/10307: all payable fee heads start selected. */
    public static boolean SELECT_ALL = false;
}
