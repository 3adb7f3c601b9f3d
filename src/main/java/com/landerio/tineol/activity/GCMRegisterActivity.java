/*
 * Obtains a GCM registration id for the device, caches it in GCMPreferences_ with the app version
 * and an expiry, and reports it to the API through the activity's SpiceManager.
 * tryToRegisterDevice is the entry point: a usable cached id goes straight to registerDeviceOnAPI,
 * otherwise GCM registration runs on a background thread when the device is online. Failed GCM
 * calls and failed API requests both retry through the handler, sharing the currentDelay counter.
 * The isRegisteredOnAPI flag keeps the id from being sent again once the API has accepted it.
 */
package com.landerio.tineol.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.landerio.android.utils.ConnectionDetector;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.api.RegisterDeviceRequest;
import com.landerio.tineol.api.SuccessResponse;
import com.landerio.tineol.api.model.DeviceData;
import com.landerio.tineol.pref.GCMPreferences_;
import com.landerio.tineol.widget.NoInternetDialogFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;

public class GCMRegisterActivity extends SpiceActivity {
  /**
   * 1000*60*60*24*7 = 604,800,000 ms, seven days; the int product still fits before widening to
   * long.
   */
  public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24 * 7;
  private static final int TRY_COUNT = 3;
  private static final int DELAY_STEP = 2000;
  private static final String SENDER_ID = "GCM_SENDER_ID";

  /**
   * Created in onCreate, so the registration methods must not run before it.
   */
  protected GCMPreferences_ gcmPreferences;

  private GoogleCloudMessaging gcm;

  private Handler handler = new Handler();

  /**
   * Milliseconds of the last scheduled retry, grown by DELAY_STEP per retry up to TRY_COUNT *
   * DELAY_STEP = 6000.
   */
  private int currentDelay = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    gcmPreferences = new GCMPreferences_(this);
  }

  protected void tryToRegisterDevice() {
    String regId = getRegistrationId();

    // An empty id means nothing usable is stored: none saved, the app version changed, or the id
    // expired.
    if (regId.isEmpty()) {
      ConnectionDetector connectionDetector = new ConnectionDetector(this);
      if (connectionDetector.isConnectingToInternet()) {
        registerDeviceInBackground();
      } else {
        NoInternetDialogFragment.show(this);
      }
    } else {
      registerDeviceOnAPI();
    }
  }

  protected void registerDeviceOnAPI() {
    // Skips the request once the API has confirmed the current id; setRegistrationId clears this
    // flag for each new id.
    boolean notRegisteredOnAPI = !gcmPreferences.isRegisteredOnAPI().get();
    if (notRegisteredOnAPI) {
      DeviceData deviceData = new DeviceData(getRegistrationId());
      RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest(deviceData);
      Log.i(TineolApp.TAG, "Starting sending register_id to API");

      RegisterDeviceRequestListener registerDeviceRequestListener = new RegisterDeviceRequestListener();
      getSpiceManager().execute(registerDeviceRequest, registerDeviceRequestListener);
    }
  }

  protected String getRegistrationId() {
    String registrationId = gcmPreferences.registrationId().getOr("");
    if (registrationId.isEmpty()) {
      Log.d(TineolApp.TAG, "register_id not found");
      return "";
    }

    // Integer.MIN_VALUE as default means a missing stored version never matches, so the id is
    // treated as stale.
    int registeredVersion = gcmPreferences.appVersion().getOr(Integer.MIN_VALUE);
    int currentVersion = getAppVersion();

    if (registeredVersion != currentVersion || isRegistrationExpired()) {
      Log.e(TineolApp.TAG, "App version changed or registration expired");
      return "";
    }

    return registrationId;
  }

  private int getAppVersion() {
    try {
      PackageInfo packageInfo =
          getPackageManager().getPackageInfo(getPackageName(), 0);
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // Wrapped as unchecked; when reached from the background runnable it is caught and logged
      // there.
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  private boolean isRegistrationExpired() {
    // With no stored expiry the default -1 is earlier than any current time, so the id counts as
    // expired.
    long expirationTime = gcmPreferences.serverExpirationTime().getOr(-1L);
    return System.currentTimeMillis() > expirationTime;
  }

  protected void registerDeviceInBackground() {
    // gcm.register blocks on network I/O, so it runs off the calling thread; runtime failures are
    // logged rather than propagated.
    BackgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          registerDevice();
        } catch (RuntimeException re) {
          Log.e("GCMRegisterActivity",
              "A runtime exception was thrown while executing code in a runnable", re);
        }
      }
    });
  }

  private void registerDevice() {
    try {
      if (gcm == null) {
        gcm = GoogleCloudMessaging.getInstance(this);
      }

      String regId = gcm.register(SENDER_ID);
      Log.d(TineolApp.TAG, "Reg id: " + regId);

      setRegistrationId(regId);
      // A successful register restarts the retry budget for the API call that follows.
      resetCurrentDelay();

      registerDeviceOnAPI();
    } catch (IOException ex) {
      // Only IOException triggers a retry; the handler posts the next attempt back to
      // registerDeviceInBackground.
      gcmRegisterExponentialBackOff();
      Log.e(TineolApp.TAG, "failed to fetch register_id for this device", ex);
    }
  }

  private void resetCurrentDelay() {
    currentDelay = 0;
  }

  private void gcmRegisterExponentialBackOff() {
    // With DELAY_STEP 2000 and TRY_COUNT 3, retries wait 2000, 4000 and 6000 ms; once currentDelay
    // reaches 6000 nothing more is scheduled.
    if (currentDelay != TRY_COUNT * DELAY_STEP) {
      currentDelay += DELAY_STEP;
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          registerDeviceInBackground();
        }
      }, currentDelay);
    }
  }

  private void apiRegisterExponentialBackOff() {
    // Shares currentDelay with the GCM retries and is reset only after a successful GCM register,
    // so an API attempt started from a cached id continues from whatever delay was left.
    if (currentDelay != TRY_COUNT * DELAY_STEP) {
      currentDelay += DELAY_STEP;
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          registerDeviceOnAPI();
        }
      }, currentDelay);
    } else {
      Log.e(TineolApp.TAG, "Failed to send register id to api using exponential back off");
    }
  }

  private void setRegistrationId(String regId) {
    int appVersion = getAppVersion();
    // Expiry is fixed at seven days from now; getRegistrationId rejects the id after that time.
    long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

    // Id, app version and expiry are written in one edit so they are stored together; a new id
    // is not yet known to the API.
    gcmPreferences.edit().registrationId().put(regId).appVersion().put(appVersion)
        .serverExpirationTime().put(expirationTime).isRegisteredOnAPI().put(false).apply();
  }

  private class RegisterDeviceRequestListener
      implements RequestListener<SuccessResponse> {

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      // The flag is cleared so a later registerDeviceOnAPI call still sends the id.
      apiRegisterExponentialBackOff();
      gcmPreferences.edit().isRegisteredOnAPI().put(false).apply();
    }

    @Override
    public void onRequestSuccess(SuccessResponse successResponse) {
      Log.i(TineolApp.TAG, "register_id successfully sent to the API");
      // The stored flag follows the response body, so a reply whose isSuccess is false leaves the
      // id unsent and schedules no retry.
      gcmPreferences.edit().isRegisteredOnAPI().put(successResponse.isSuccess()).apply();
    }
  }

}
