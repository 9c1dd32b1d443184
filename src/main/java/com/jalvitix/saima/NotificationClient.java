/*
 * Hosts the Qt activity and exposes static entry points for the native side, each routed through
 * the single instance saved in thisobj by the constructor. On create it shows a splash screen,
 * reads the device id and starts a chain of background tasks. GetTokenTask fetches a token from
 * the server; its completion stores it in tokenValue and starts RegisterGcmTask. That task
 * registers with GCM and, when allowed, saves the id in preferences and posts it to the app server
 * with the token as a header. Other entry points encrypt, decrypt, report device info, check
 * connectivity, post notifications and open share or settings screens.
 */
package com.jalvitix.saima;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;

import org.qtproject.qt5.android.bindings.QtActivity;

public class NotificationClient extends QtActivity {

    /**
     * Replaced with a new instance on every sendCommand or receiveCommand call, each time after
     * the static SysManEncryption.Key has been set.
     */
    public static SysManEncryption sysManEncryption;
    /**
     * Hold the most recent results of callRsa and callRsaDecrypt respectively.
     */
    public static String value = "", decryptValue = "";
    /**
     * SHARE_INTENT and CONNECTIVITY share the value 1, so callJavaMethords routes 1 to
     * shareIntent.
     */
    public static final int SPLASH = 0, SHARE_INTENT = 1, CONNECTIVITY = 1, NETWORK_SETTINGS = 2, FACEBOOK = 3, GET_MESSAGES = 4;
    /**
     * Set by the constructor; every static entry point dereferences it, so they require an
     * instance to exist first, and a later instance replaces the earlier one.
     */
    private static NotificationClient thisobj;
    String encryptedData = "", decryptedData = "";
    String tokenValue;

    // Notification as separate class
    private static NotificationManager m_notificationManager;
    /**
     * Created together on the first notify call and then reused, so the title and icon are set
     * only once.
     */
    private static Notification.Builder m_builder;

    /**
     * Filled from readImei during onCreate and returned unchanged by getIMEI.
     */
    static String imei = "";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String EMAIL_ID = "eMailId";
    public static final String REG_ID = "regId";

    GoogleCloudMessaging gcmObj;
    Context applicationContext;
    String regId = "";
    public String name, apikey, ip, registrationId;
    public int port;
    PrintWriter msgOut;

    public NotificationClient() {
        // permitAll lifts StrictMode thread checks, so network or disk work run on the calling
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        thisobj = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setClass(this, SplashScreen.class);
        // Request code SPLASH (0) is what closeSplash later passes to finishActivity to dismiss
        // this screen.
        startActivityForResult(intent, SPLASH);

        applicationContext = this;

        SharedPreferences prefs = getSharedPreferences("UserDetails",
                Context.MODE_PRIVATE);
        String regId = prefs.getString(REG_ID, "");
        System.out.println("registrationId:-" + regId);
        // Starts the token-then-registration chain in the background; see GetTokenTask.
        new GetTokenTask().execute();
        imei = readImei(applicationContext);
    }

    public void closeSplash() {
        finishActivity(SPLASH);
    }

    /**
     * The argument is ignored; returns the value cached in onCreate, which is still empty if
     * onCreate has not run.
     */
    public static String getIMEI(String string) {
        System.out.println("Device IMEI NO:::: " + imei);
        return imei;
    }

    /**
     * Only value 0 (SPLASH) closes the splash; any other value is ignored, and "closed" is
     * returned either way.
     */
    public static String closeSPLASH(int value, String string) {
        System.out.println("closeSPLASH in java::: " + value);
        switch (value) {
            case SPLASH:
                thisobj.closeSplash();
                break;
            default:
                break;
        }
        return "closed";
    }

    public String readImei(Context myContext) {

        TelephonyManager telephonyManager = (TelephonyManager) myContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, and unlike getDeviceID this method has no fallback, so
        // getIMEI would then return null.
        return telephonyManager.getDeviceId();
    }

    ////Native Java Code

    public static void callJavaMethords(int menuItem, String string) {
        Log.d("called callJavaMethords with type ", "" + menuItem + " and data " + string);
        // we should add mutex lock here?
        switch (menuItem) {
            case SPLASH:
                thisobj.closeSplash();
                break;
            case SHARE_INTENT:
                thisobj.shareIntent(string);
                break;
            case GET_MESSAGES:
                thisobj.startActivity(new Intent(thisobj, MainActivity.class));
                break;

            default:
                break;

        }
    }

    public static void notify(String content) {
        if (m_notificationManager == null) {
            m_notificationManager = (NotificationManager)
                    thisobj.getSystemService(Context.NOTIFICATION_SERVICE);
            m_builder = new Notification.Builder(thisobj);
            m_builder.setContentTitle("A message from Qt!");
            m_builder.setSmallIcon(android.R.drawable.stat_notify_chat);

            System.out.println("Called Notify calling Notify");
        }

        m_builder.setContentText(content);
        // Posting always under id 1 makes each call replace the previous notification rather than
        // add another.
        m_notificationManager.notify(1, m_builder.build());
    }

    public static native void connectivitySignal(boolean connectivity);

    /**
     * Stores the result in the static value field as well as returning it; the result is empty
     * when encryption throws.
     */
    public static String callRsa(String data, String key) {
        value = thisobj.rsaEncrypt(data, key);
        return value;
    }

    public String rsaEncrypt(String data, String key) {
        String output = "";
        try {
            CryptLib _crypt = new CryptLib();
            String _key = CryptLib.SHA256(key, 32); //32 bytes = 256 bit
            String _iv = "TTLiteInitialVec"; //16 bytes = 128 bit

            output = _crypt.encrypt(data, _key, _iv);
            System.out.println("encrypted text in Java=: " + output);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return output;
    }


    public static String callRsaDecrypt(String data, String key) {
        System.out.println("Call Rsa Decrypt data is in Java::::: ");
        System.out.println("Call Rsa Decrypt data is in Java::::: " + data);
        // The shared key is set here and set again inside receiveCommand.
        SysManEncryption.Key = key;
        decryptValue = thisobj.rsaDecrypt(data, key);
        return decryptValue;
    }

    /**
     * Both arguments are ignored; returns hwInfo of the saved instance.
     */
    public static String callDeviceInfo(String data, String key) {

        String hwInfo = thisobj.hwInfo();
        System.out.println("Hardware Info Return to C++ from Java:::: " + hwInfo);

        return hwInfo;
    }

    public String rsaDecrypt(String data, String key) {

        String output = thisobj.receiveCommand(data, key);
        System.out.println("Returnd data to Cpp :::::");
        return output;
    }


    public String sendCommand(String command, String key) {
        try {
            encryptedData = "";
            System.out.println("API Key in Send Command::::: ");
            SysManEncryption.Key = key;
            sysManEncryption = new SysManEncryption();
            System.out.println("Server Key is in Encrypted Function:::: ");
            // The command is encoded as UTF-8 before encryption, and Base64.DEFAULT wraps the
            // output with line breaks every 76 characters plus a trailing newline. On any
            // exception the reset field leaves the result empty.
            encryptedData = Base64.encodeToString(sysManEncryption.encrypt(command.getBytes("UTF-8")), Base64.DEFAULT);
            System.out.println("Command Plain");
            System.out.println("Command Encrypted::::: " + encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    public String receiveCommand(String command, String key) {
        try {
            // Reset first so that a failure anywhere below returns an empty string instead of the
            // previous call's result.
            decryptedData = "";
            SysManEncryption.Key = key;
            sysManEncryption = new SysManEncryption();
            System.out.println("Server Key is in Decrypted Function:::: ");
            // Reverses sendCommand: decodes the Base64 (line breaks are tolerated), decrypts, then
            // builds the string with the platform default charset, which on Android is UTF-8.
            decryptedData = new String(sysManEncryption.decrypt(Base64.decode(command.getBytes("UTF-8"), Base64.DEFAULT)));
            System.out.println("Command Plain in Decrypt:::: " + command);
            System.out.println("Command Decrypted::::: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedData;
    }

    public String hwInfo() {

        String mobileName = android.os.Build.MODEL;

        String mobileDevice = Build.DEVICE;

        String ID = Build.ID;

        String Hardware = Build.HARDWARE;
        String imei_No = getDeviceID();
        String osVer = android.os.Build.VERSION.RELEASE;
        String brand = android.os.Build.BRAND;

        osVer = getOsName();
        String manufacture = android.os.Build.MANUFACTURER;


        String Osversion = Build.VERSION.INCREMENTAL;
        String apilevel = Build.VERSION.SDK;
        boolean nfcSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);

        String version = getApplicationVersionData();


        // Five '~'-separated fields in order device id, manufacturer, build ID, incremental
        // version and SDK string, shaped like id~maker~build~incr~23.
        String result = imei_No + "~" + manufacture + "~" + ID + "~" + Osversion + "~" + apilevel;


        return result;
    }


    public String getOsName() {
        String osName = "";
        // Scans the public constants of VERSION_CODES and keeps the name of one whose value equals
        // the running SDK level, so level 23 yields "M"; returns an empty string if none matches.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    osName = field.getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return osName;
    }

    public String getDeviceID() {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        // Falls back to the ANDROID_ID setting when the telephony id is unavailable.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        int phoneType = telephonyManager.getPhoneType();
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                break;
            default:
        }
        return deviceId;
    }

    public String getApplicationVersionData() {
        int versionNumber = 0;
        String versionName = "", packageName = "";
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            packageName = info.packageName;
            versionNumber = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns only versionCode as text, or "0" if the package lookup fails.
        return "" + versionNumber;
    }


    public static native void networkStatus(boolean value);

    /**
     * Arguments are ignored; returns connectivity as the string "true" or "false".
     */
    public static String netWorkconnectivity(String s, String i) {
        boolean netcon = thisobj.checkConnectivity();
        System.out.println("The Network Connection is in JAVA:::: " + netcon);
        return netcon ? "true" : "false";
    }

    // Check network connectivity
    public boolean checkConnectivity() {
        // Assumed online unless ConnectionDetector reports no connection.
        boolean isOnline = true;

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isOnline = false;
        }
        System.out.println("Calling Connectivity is in JAVA:::: " + isOnline);
        return isOnline;
    }


    /**
     * Arguments are ignored; opens the top-level system Settings screen and always returns the
     * same label.
     */
    public static String openNetworkSettings(String s, String i) {
        thisobj.networkSettings();
        return "Open Network Settings";
    }

    public void networkSettings() {
        try {
            startActivity(new Intent(
                    Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareIntent(String text) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser titled "Share" makes the user pick the target app each
        // time instead of using a default.
        startActivity(Intent.createChooser(shareIntent, "Share"));

    }


    private class GetTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseSTR;
            try {
                // Requests REQ_URL plus a fixed path; the response lines are joined without
                // separators to form the token.
                URL url = new URL(String.format("%s/api/1c/ytyebdanldpio.php", ApplicationConstants.REQ_URL));
                URLConnection urlConnection = url.openConnection();

                // READ RESPONSE

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                responseSTR = sb.toString();
                Log.d("Token valueresult :-", responseSTR);
                return responseSTR;

            } catch (Exception ex) {
                Log.d("Token Error:-", ex.getMessage());
                // Any failure yields the literal "Error", which onPostExecute still stores as the
                // token.
                responseSTR = "Error";

            }
            return responseSTR;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                Log.d("Token value on:-", res);

                // tokenValue must be set before RegisterGcmTask starts, since callService sends it
                // as a request header. Registration therefore runs only after the token fetch
                // finishes, whether it succeeded or not.
                tokenValue = res;

                new RegisterGcmTask().execute();
            } catch (Exception ex) {
                Thread.interrupted ();
            }
        }
    }


    private class RegisterGcmTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("onPreExecute");
        }

        @Override
        protected String doInBackground(String... params) {
            String responseSTR = "";
            String msg = "";


            try {
                System.out.println("1 Message from GCM:-");
                try {
                    if (gcmObj == null) {
                        System.out.println("Null from GCM:-");
                        // The GCM client is created once and reused by later runs of this task.
                        gcmObj = GoogleCloudMessaging.getInstance(applicationContext);
                        System.out.println("Null from GCM:-");
                    }
                    System.out.println("regID from GCM:-");
                    regId = gcmObj.register(ApplicationConstants.GOOGLE_PROJ_ID);
                    Log.d("GCM REG ID:-", regId);
                    msg = "Registration ID :" + regId;
                    System.out.println("Message from GCM:-" + msg);

                    // Stores and posts the id only when the registrationId field is empty and GCM
                    // returned a non-empty id.
                    if (TextUtils.isEmpty(registrationId) && !TextUtils.isEmpty(regId)) {
                        // Runs inside doInBackground, so the preference write and the server post
                        // happen off the main thread.
                        storeRegIdinSharedPref(applicationContext, regId);
                    }
                } catch (IOException ex) {

                    msg = "Error :" + ex.getMessage();
                    System.out.println("Error from GCM:-" + ex.getMessage());
                }
            } catch (Exception ex) {
                System.out.println("Error from GCM:-" + ex.toString());
                if (gcmObj == null) {
                    System.out.println(" Second:= Null from GCM:-");
                }
            }

            // Always returns an empty string, and onPostExecute does nothing with it.
            return responseSTR;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private void storeRegIdinSharedPref(Context context, String regId) {
        SharedPreferences prefs = getSharedPreferences("UserDetails",
                Context.MODE_PRIVATE);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        System.out.println("IMEI is:-" + deviceId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REG_ID, regId);
        // The device id is kept under the EMAIL_ID key; commit writes synchronously, before the
        // post below.
        editor.putString(EMAIL_ID, deviceId);
        editor.commit();

        // The imeiid value is the device id with the package name appended, so device id 12345
        // gives imeiid=12345com.jalvitix.saima.
        String POST_STRING = String.format("regId=%s&imeiid=%s&app_id=%s", regId, deviceId + ApplicationConstants.PACKAGE, ApplicationConstants.APP_ID);

        System.out.println("post String:-" + POST_STRING);
        callService(ApplicationConstants.APP_SERVER_URL, POST_STRING);
    }

    private String callService(String serviceUrl, String POST_STRING) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        try {
            System.out.println("Posting Url:-" + serviceUrl + " : " + POST_STRING);
            URL url = new URL(serviceUrl);
            URLConnection conn = url.openConnection();

            // Sends the token fetched by GetTokenTask as the _aol header; the header is "Error" if
            // that fetch failed.
            conn.addRequestProperty("_aol", tokenValue);

            // Enabling output turns the request into a POST carrying POST_STRING as the body; the
            // timeout below limits only connecting, not reading.
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000); // 15 SECONDS
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            wr.write(POST_STRING);
            wr.flush();

            // READ RESPONSE
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String line;
            // Reading the input stream sends the request and waits for the response, whose lines
            // are joined without separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            wr.close();
            reader.close();
            System.out.println("Activity Start! output" + sb.toString());
            result = sb.toString();

            return result;

        } catch (Exception ex) {
            System.out.println("login error: " + ex.toString());
            // On failure the exception text is returned in place of a response, so callers cannot
            // tell the two apart by type.
            result = ex.toString();

        }
        return result;
    }
}
