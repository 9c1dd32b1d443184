/*
 * Drives NotificationClient's static entry points, as the Qt side calls them, against one activity
 * that Robolectric builds before each test with a fixed telephony device id. Each test makes a
 * call, then reads the effect through Robolectric shadows: started intents, posted notifications,
 * log lines under tag Qt, or the returned string. Helpers switch the active network and reach the
 * telephony shadow, so the connectivity state and the device id can change in the middle of a
 * test.
 */
package com.jalvitix.saima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The calls that the Qt side makes, on NotificationClient as Android creates it. */
@RunWith(RobolectricTestRunner.class)
public class QtCallsTest {

    private static final String DEVICE_ID = "356938035643809";

    private NotificationClient activity;

    @Before
    public void createActivity() {
        // The id is set before the build, so the activity sees it from its first use;
        // deviceInfoFallsBackToAndroidId expects this value back.
        telephony().setDeviceId(DEVICE_ID);
        activity = Robolectric.buildActivity(NotificationClient.class).setup().get();
        // Takes the splash's start off the queue of started activities, so later
        // getNextStartedActivity calls see only what each test triggers.
        shadowOf(activity).getNextStartedActivityForResult(); // the splash
    }

    @Test
    public void closeSplashFinishesTheSplashNotTheHost() {
        // closeSPLASH must answer "closed", and sending SPLASH through callJavaMethords must leave
        // the host running, so only the splash may finish.
        assertEquals("closed", NotificationClient.closeSPLASH(NotificationClient.SPLASH, ""));
        NotificationClient.callJavaMethords(NotificationClient.SPLASH, "");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareIntentStartsAChooserForThePlainText() {
        NotificationClient.callJavaMethords(NotificationClient.SHARE_INTENT, "look at this");

        // The started intent is the chooser; the SEND intent is nested inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("look at this", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getMessagesOpensTheMessagesScreen() {
        NotificationClient.callJavaMethords(NotificationClient.GET_MESSAGES, "");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notifyPostsAndThenUpdatesOneNotification() {
        NotificationClient.notify("first");
        NotificationClient.notify("second");

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two calls are expected to leave one notification, so notify must reuse an id and the
        // shown text must be the second one.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("second", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
        // Android rejects notifications posted without a small icon, so the icon's presence is
        // checked.
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).getSmallIcon());
    }

    @Test
    public void callRsaIsAes256CbcWithTheHashedKey() throws Exception {
        String encrypted = NotificationClient.callRsa("card 4111", "secret");

        // Rebuilds the key independently: the lowercase-hex SHA-256 of the passphrase, cut to its
        // first 32 characters. These give 32 UTF-8 bytes, that is, a 256-bit AES key.
        String key = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest("secret".getBytes(StandardCharsets.UTF_8))).substring(0, 32);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("TTLiteInitialVec".getBytes(StandardCharsets.UTF_8)));
        // The MIME decoder is needed because Android's Base64.DEFAULT output contains line breaks,
        // which the JDK's basic decoder rejects.
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
        assertEquals("card 4111", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void commandsDecryptOnlyWithTheKeyTheyWereSentWith() {
        // System.out is captured while commands are sent and decrypted, so the final assertion can
        // check that the plaintext never reaches the console.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        try {
            String sent = activity.sendCommand("reboot", "server key");

            // A wrong key is expected to give an empty string, not an exception.
            assertEquals("", NotificationClient.callRsaDecrypt(sent, "wrong key"));
            assertEquals("reboot", activity.receiveCommand(sent, "server key"));
            // The static decrypt and the instance receiveCommand must both recover the same
            // plaintext from one ciphertext.
            assertEquals("reboot", NotificationClient.callRsaDecrypt(sent, "server key"));
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("reboot"));
    }

    @Test
    public void deviceInfoFallsBackToAndroidId() {
        // The expected value is the id followed by four Build fields, each after a tilde:
        // id~MANUFACTURER~ID~INCREMENTAL~SDK.
        String rest = "~" + Build.MANUFACTURER + "~" + Build.ID + "~" + Build.VERSION.INCREMENTAL + "~" + Build.VERSION.SDK;
        assertEquals(DEVICE_ID + rest, NotificationClient.callDeviceInfo("", ""));
        assertEquals(DEVICE_ID, NotificationClient.getIMEI(""));

        // Once the telephony id is cleared, the first field is expected to come from
        // Settings.Secure.ANDROID_ID instead.
        telephony().setDeviceId(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4" + rest, NotificationClient.callDeviceInfo("", ""));
    }

    @Test
    public void connectivityFollowsTheActiveNetwork() {
        // Robolectric's default active network is connected, so the first answer is "true" before
        // setNetwork changes anything.
        assertEquals("true", NotificationClient.netWorkconnectivity("", ""));
        setNetwork(false);
        assertEquals("false", NotificationClient.netWorkconnectivity("", ""));
    }

    @Test
    public void openNetworkSettingsStartsSettings() {
        assertEquals("Open Network Settings", NotificationClient.openNetworkSettings("", ""));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void connectivityChangeReachesTheQtSide() {
        // false comes first, so the check cannot pass just on the default connected state.
        for (boolean online : new boolean[] {false, true}) {
            setNetwork(online);
            // Idling the looper delivers CONNECTIVITY_ACTION to the activity's receiver, which is
            // expected to log "networkStatus <state>" under tag Qt.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("networkStatus " + online, lastQtLog());
        }
    }

    /**
     * Installs a Wi-Fi NetworkInfo whose detailed and coarse states both match the requested
     * connection state.
     */
    private void setNetwork(boolean connected) {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Reads the newest Qt log line; if nothing was logged under that tag, the get call throws
     * IndexOutOfBoundsException.
     */
    private static String lastQtLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Qt");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Uses the application's TelephonyManager shadow, which both the setup and the fallback test
     * modify.
     */
    private static ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE));
    }
}
