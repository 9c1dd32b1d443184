/*
 * Checks launch against the local AppServer. The splash must start for a result, and the device
 * must register with a token the server issued, the id-plus-package imeiid and the app id. The
 * same regId and the device id must land in the UserDetails preferences. A second case stops the
 * server first, to check that the regId is still saved and the activity stays up when the network
 * calls fail.
 */
package com.jalvitix.saima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import example.server.push.AppServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static final String DEVICE_ID = "356938035643809";

    @Test
    public void launchShowsTheSplashAndRegistersTheDeviceWithTheAppServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        AppServer server = AppHost.startServer();
        try {
            NotificationClient activity = AppHost.launch();

            ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(SplashScreen.class.getName(), splash.intent.getComponent().getClassName());
            assertEquals(NotificationClient.SPLASH, splash.requestCode);

            // Registration has not finished when launch returns, so the main looper is idled until
            // the server keeps a device, for at most 20 seconds.
            AppHost.await(() -> !server.devices().isEmpty());
            Map<String, String> device = server.devices().get(0);
            // The server keeps only registrations whose _aol header it issued, so this also shows
            // a token was fetched before registering.
            assertTrue(server.tokens().contains(device.get("_aol")));
            assertEquals(DEVICE_ID + ApplicationConstants.PACKAGE, device.get("imeiid"));
            assertEquals(ApplicationConstants.APP_ID, device.get("app_id"));
            SharedPreferences prefs = app.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
            assertEquals(device.get("regId"), prefs.getString(NotificationClient.REG_ID, ""));
            // The EMAIL_ID key is expected to hold the telephony device id.
            assertEquals(DEVICE_ID, prefs.getString(NotificationClient.EMAIL_ID, ""));
        } finally {
            AppHost.stopServer(server);
        }
    }

    @Test
    public void withNoServerReachableTheRegIdIsStillKept() throws Exception {
        AppServer server = AppHost.startServer();
        server.stop(); // the proxy setting now leads nowhere
        try {
            NotificationClient activity = AppHost.launch();
            SharedPreferences prefs = activity.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);

            // Nothing can register here, so the wait is on the saved regId; the token fetch is
            // expected to leave tokenValue as "Error".
            AppHost.await(() -> !prefs.getString(NotificationClient.REG_ID, "").isEmpty());
            assertEquals("Error", activity.tokenValue);
            assertFalse(activity.isFinishing());
        } finally {
            AppHost.stopServer(server);
        }
    }
}
