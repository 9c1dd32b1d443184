package com.jalvitix.urbantadka;

public interface ApplicationConstants {
	
    // package ID
	public static final String PACKAGE = "com.jalvitix.urbantadka";
	
    // Push Message Key
    public static final String MSG_KEY = "m";

	// Sender Id
    public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

	// Push Server APP ID
    public static final String APP_ID = "YOUR_PUSH_APP_ID";

	// Ts server request url
	public static final String REQ_URL = "http://server.example";

	/**
	 * Server URL for registering New Device.
	 */
	public static final String APP_SERVER_URL = REQ_URL
			+ "/api/1c/notification/gcm.php?shareRegId=true";

}
