/*
 * Shows the splash_screen layout; StartUpTest expects NotificationClient to start it for a result
 * at launch.
 */
package com.jalvitix.saima;

import android.app.Activity;
import android.os.Bundle;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
    }
}
