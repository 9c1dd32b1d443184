/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served): register() makes a new
 * registration id for the sender id, as GCM would hand out one.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Returns at once and never throws, unlike GCM's register, which calls out over the network.
     */
    public String register(String... senderIds) throws IOException {
        return String.join(",", senderIds) + ":" + UUID.randomUUID().toString().replace("-", "");
    }
}
