/*
 * Handles incoming push messages on a background worker. Each intent is logged by its message
 * type, and a "deleted_messages" type also clears the stored registration id. When an intent
 * carries both a message text and a question URI, the question is fetched asynchronously through a
 * SpiceManager, which onCreate starts. Only a fetched question that is published produces a
 * notification and is posted on the shared event bus. Tapping the notification opens
 * RouterActivity with an extra marking that it came from a notification.
 */
package com.landerio.tineol.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EService;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.api.QuestionRequest;
import com.landerio.tineol.pref.GCMPreferences_;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.utils.BusProvider;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

@EService
public class GcmIntentService extends IntentService {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final int NOTIFICATION_ID = 1;
	private static final int PENDING_ID = 2;
	private static final int NO_FLAGS = 0;
	private static final long[] VIBRATE = new long[]{100L,200L};

	@Pref
	protected GCMPreferences_ preferences;
	@Bean
	protected BusProvider bus;

	private Uri customSoundUri;
	private SpiceManager spiceManager;

	public GcmIntentService() {
		// IntentService uses this string only as the name of its worker thread.
		super(SENDER_ID);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Each service instance starts its own manager here, before any intent reaches
		// onHandleIntent, which relies on it to run requests.
		spiceManager = new SpiceManager(GsonSpringAndroidSpiceService.class);
		if (!spiceManager.isStarted()) {
			spiceManager.start(this);
		}

		// Resource URI built from the raw resource id, later used as the notification sound.
		customSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.message);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle data = intent.getExtras();
		String messageType = data.getString("messageType");
		String message = data.getString("message");
		String questionUri = data.getString("question");

		if ("send_error".equals(messageType)) {
			Log.e(TineolApp.TAG, "Error while accepting gcm message");
		} else if ("deleted_messages".equals(messageType)) {
			Log.e(TineolApp.TAG, "Message deleted on server");
			preferences.edit().registrationId().put("").apply();
		} else {
			Log.i(TineolApp.TAG, "Message received");
		}

		// The request is made only when both the message and the question URI are non-null and
		// non-empty; otherwise the intent is only logged.
		if (!(message==null || message.isEmpty() || questionUri==null || questionUri.isEmpty())) {
			QuestionRequest request = new QuestionRequest(questionUri);
			RequestListener<Question> listener = new QuestionRequestListener(message);

			// The result arrives in QuestionRequestListener, and the notification title is the
			// pushed message text, not data from the fetched question.
			spiceManager.execute(request, listener);
		}
	}

	private void sendNotification(String msg) {

		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(this, RouterActivity.class);
		notificationIntent.putExtra("fromNotification", true);

		// A fixed request code with no flags means that, if a matching PendingIntent already
		// exists, it is reused as it is.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, PENDING_ID, notificationIntent, NO_FLAGS);

		Notification notification = new NotificationCompat.Builder(this)
		.setSound(customSoundUri)
		.setVibrate(VIBRATE)
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.notification_ic)
		.setContentIntent(pendingIntent)
		.setContentTitle(msg)
		.build();

		// Because the id is fixed, each new notification replaces any earlier one still shown.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Keeps the pushed message text so it can be shown once the question has been fetched.
	 */
	private class QuestionRequestListener implements RequestListener<Question> {

		private final String message;

		QuestionRequestListener(String message) {

			this.message = message;
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.e(TineolApp.TAG, "Failed to fetch question data", spiceException);
		}

		@Override
		public void onRequestSuccess(Question question) {

			// Unpublished questions are dropped silently, with no notification and no bus event.
			if (question.isPublished()) {
				sendNotification(message);
				// The notification has already been shown, so a failed post on the bus is only
				// logged and does not escape the callback.
				try {
					bus.getInstance().post(question);
				} catch (RuntimeException e) {
					Log.e(TineolApp.TAG, "Could not dispatch event");
				}
			}
		}

	}

}
