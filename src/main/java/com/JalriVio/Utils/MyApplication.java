/*
 * At process start, stores the application context in a static field for code that has no Context,
 * such as BluetoothHelper. It also creates the AltBeacon manager and a background power saver, and
 * makes background scans use the foreground scan and pause periods.
 */
package com.JalriVio.Utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class MyApplication extends Application {
    private static final String TAG = ".MyApplication";

    private BeaconManager beaconManager;
    /**
     * Assigned only in onCreate, so getAppContext returns null if it is called before the
     * application is created.
     */
    private static Context context;
    private BackgroundPowerSaver backgroundPowerSaver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");

        beaconManager = BeaconManager.getInstanceForApplication(this);

        context = getApplicationContext();

        backgroundPowerSaver = new BackgroundPowerSaver(this);

        // set between scan period
        beaconManager.setBackgroundBetweenScanPeriod(BeaconManager.DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD);

        // set scan period
        beaconManager.setBackgroundScanPeriod(BeaconManager.DEFAULT_FOREGROUND_SCAN_PERIOD);
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    public BeaconManager getBeaconManager() {
        return this.beaconManager;
    }
}
