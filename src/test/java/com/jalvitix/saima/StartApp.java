/*
 * Runs the app for inspection rather than checking it. It launches through the launcher intent
 * with the local AppServer behind the JVM proxy and waits until a device registers. It then prints
 * the splash start, the token, the server's records and the UserDetails preferences. It asserts
 * nothing, but await fails after 20 seconds if no registration arrives.
 */
package com.jalvitix.saima;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import example.server.push.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric as Android's launcher would, with the app server stand-in:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppHost.startServer();
        try {
            NotificationClient activity = AppHost.launch();
            ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
            System.out.println("started for result " + splash.requestCode + ": " + splash.intent);
            AppHost.await(() -> !server.devices().isEmpty());
            System.out.println("token: " + activity.tokenValue);
            System.out.println("app server keeps: " + server.devices());
            System.out.println("UserDetails prefs: "
                    + activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getAll());
        } finally {
            // Clears the proxy properties and stops the server even when a step above throws.
            AppHost.stopServer(server);
        }
    }
}
