/*
 * Stand-in for Qt for Android's QtActivity, the host that runs the app's Qt (C++) side.
 * Like Qt on create, it loads the app's native library: here stubs/qt/saima.c.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.os.Bundle;

public class QtActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads no Qt libraries, unlike Qt's QtActivity.
        System.loadLibrary("saima");
    }
}
