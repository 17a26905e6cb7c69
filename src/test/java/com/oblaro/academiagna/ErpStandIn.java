package com.oblaro.academiagna;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblaro.academiagna.Networking.OptimizedServerCallAsyncTask;
import com.oblaro.academiagna.Utils.Flags;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import erp.ErpServer;

/** Test support: the ERP stand-in in-process, the app pointed at it, and waiting for the app's threads. */
public final class ErpStandIn {
    private static ErpServer server;

    private ErpStandIn() { }

    /** A fresh stand-in on a free port; Flags.BASE_URL points at it. */
    public static ErpServer start() {
        stop();
        Path dir = Paths.get("stubs/erp/data").toAbsolutePath();
        for (Path p = Paths.get("").toAbsolutePath(); !Files.isDirectory(dir) && p != null; p = p.getParent())
            dir = p.resolve("stubs/erp/data");
        server = ErpServer.start(0, dir);
        Flags.BASE_URL = server.baseUrl();
        return server;
    }

    public static ErpServer server() { return server; }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Idles the main looper and sleeps until the condition holds; fails after ms. */
    public static void waitUntil(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + ms + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one dispatcher call and waits for the listener's result map. */
    public static HashMap<String, String> call(String callFor, String... params) {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<HashMap<String, String>> result = new AtomicReference<>();
        new OptimizedServerCallAsyncTask(context, result::set, callFor).execute(params);
        waitUntil(() -> result.get() != null, 30000);
        return result.get();
    }

    /** Signs in through the dispatcher's "userLoginEncreption" with the app's client; answers its result. */
    public static String signIn(String user, String password) {
        Context c = RuntimeEnvironment.getApplication();
        return call("userLoginEncreption", user, password, "password",
                c.getString(R.string.client_id), c.getString(R.string.client_secret)).get("returnResult");
    }

    /** Signs in a stand-in user (password Pass@123); fails unless the sign-in answers "true". */
    public static void signIn(String user) {
        String result = signIn(user, "Pass@123");
        if (!"true".equals(result)) throw new AssertionError("sign-in of " + user + " answered " + result);
    }
}
