/*
 * Initialises process-wide services when the application starts and releases some of them when it
 * terminates. onCreate starts TestFlight and the Airbrake notifier, then installs the database
 * helper and API session, and only after that configures the image loader and creates persisters
 * for every class in Constants.DB_CLASSES. setupTables reads the helper that
 * HelperFactory.setHelper stored earlier in onCreate, so that call must stay ahead of it.
 * onTerminate releases the helper and closes the API session before delegating to the superclass.
 */
package com.landerio.tineol;

import android.app.Application;

import com.landerio.android.airbrake.AirbrakeNotifier;
import com.landerio.tineol.api.ApiSession;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.utils.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.octo.android.robospice.persistence.ormlite.InDatabaseObjectPersisterFactory;
import com.testflightapp.lib.TestFlight;

import java.io.File;
import java.util.Arrays;

public class TineolApp extends Application {

    public static final String TAG = TineolApp.class.getSimpleName();

    private static final int CACHE_FILE_COUNT = 100;
    private static final String DISC_CACHE_NAME = "multi-photo-select-cache";
    /**
     * 50 MiB, that is 52,428,800 bytes, passed to the loader as the disc cache size.
     */
    private static final int DISC_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * 2 MiB, that is 2,097,152 bytes, for the in-memory bitmap cache.
     */
    private static final int MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
    private static final int THREAD_POOL_SIZE = 3;
    private static final String AIRBRAKE_TINE_OL_APP_TOKEN = "AIRBRAKE_API_KEY";
    private static final String TESTFLIGHT_TINE_OL_APP_TOKEN = "TESTFLIGHT_APP_TOKEN";
    public static final int BYTE_CHUNK = 1024;

    @Override
    public void onCreate() {
        super.onCreate();
        TestFlight.takeOff(this, TESTFLIGHT_TINE_OL_APP_TOKEN);

        // Both literals are identical, so isProduction is true and Airbrake is registered with
        // "production".
        boolean isProduction = "https://api.example".equals("https://api.example");
        String env = isProduction ? "production" : "development";
        AirbrakeNotifier.register(this, AIRBRAKE_TINE_OL_APP_TOKEN, env);
        // The helper must be set here, before setupTables fetches it through
        // HelperFactory.getHelper.
        HelperFactory.setHelper(this);
        ApiSession.instantiate(this);

        setupImageLoader();
        setupTables();
    }

    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        ApiSession.close();
        super.onTerminate();
    }

    private void setupImageLoader() {
        // Default options for every display call: images are cached on disc and scaled down
        // exactly to the target size.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOptions)
                .threadPoolSize(THREAD_POOL_SIZE)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(MEMORY_CACHE_SIZE)
                .discCache(new UnlimitedDiscCache(makeCacheDir(DISC_CACHE_NAME)))
                .discCacheSize(DISC_CACHE_SIZE)
                .discCacheFileCount(CACHE_FILE_COUNT)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator());

        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Returns a named subdirectory of the external cache dir, creating it when absent; the File is
     * returned whether or not creation succeeded.
     */
    private File makeCacheDir(String name) {
        File cacheDir = new File(getExternalCacheDir(), name);
        if (!cacheDir.exists()) {
            try {
                cacheDir.mkdir();
            } catch (Exception ignore) {
            }
        }
        return cacheDir;
    }

    /**
     * Setting up the database tables
     */
    private void setupTables() {
        // The factory is backed by the shared helper and registered for all classes in
        // Constants.DB_CLASSES; the loop then asks it for one persister per class so each is set
        // up once at startup.
        InDatabaseObjectPersisterFactory contentProvider = new InDatabaseObjectPersisterFactory(
                this, HelperFactory.getHelper(), Arrays.asList(Constants.DB_CLASSES));
        for (@SuppressWarnings("rawtypes")
                Class clazz : Constants.DB_CLASSES) {
            contentProvider.createObjectPersister(clazz);
        }
    }
}
