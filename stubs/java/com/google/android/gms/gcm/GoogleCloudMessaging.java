// Stand-in for Google Cloud Messaging (no registry serves it): only the members the app calls.
// No push server exists, so register() makes a token locally. The type of a received message
// is read from the intent's "message_type" extra; without it the intent is a plain message.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * The intent's action goes unchecked, while the real class returns null for anything but the
	 * GCM receive action.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return (type != null) ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		return "local-" + UUID.randomUUID().toString();
	}
}
