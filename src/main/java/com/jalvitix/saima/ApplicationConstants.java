package com.jalvitix.saima;

public interface ApplicationConstants {

    // Your app id here.
    String APP_ID = "YOUR_APP_ID";
    // Enter your package name here.
    String PACKAGE = "com.jalvitix.saima";

    // Enter your project id in below variable.
    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

    // Enter your application server url.
    String REQ_URL = "http://push.server.example";
    /**
     * Built from REQ_URL, so changing the server host moves both the token and the registration
     * endpoints.
     */
    String APP_SERVER_URL = REQ_URL + "/api/1c/notification/gcm.php?shareRegId=true";
    String MSG_KEY = "m";
}
