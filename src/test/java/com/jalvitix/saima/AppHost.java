package com.jalvitix.saima;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import example.server.push.AppServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hosts the app as Android would: the app server stand-in, the launcher's start, and a bounded wait on the app's tasks. */
final class AppHost {

    /** Starts the app server stand-in and routes the app's requests to it through the JVM's proxy setting. */
    static AppServer startServer() throws IOException {
        // Port 0 lets the OS choose a free port.
        AppServer server = new AppServer(0);
        // These properties route only plain http requests made through the JVM's default proxy
        // selector.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    static void stopServer(AppServer server) {
        // The properties are cleared so that later tests do not route requests to a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Starts the launcher activity with the MAIN/LAUNCHER intent, as Android does. */
    static NotificationClient launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no MAIN/LAUNCHER activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(NotificationClient.class, launcher).setup().get();
    }

    /** Runs the main looper until done holds, for at most 20 seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The test fails instead of hanging when the app never gets there.
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main thread, such as the results of background work;
            // the sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
