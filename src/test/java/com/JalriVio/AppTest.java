/*
 * Robolectric tests check that the manifest builds the application with its beacon settings, and
 * check how the Bluetooth helper reports support. Each test sets shadow state for the package
 * manager, the Bluetooth service or the adapter before calling the helper. The listener callbacks
 * add labels to one list in the order they fire. The test then compares the whole list, so a
 * missing, extra or reordered callback fails it. checkBluetooth runs the support check before the
 * enable report.
 */
package com.JalriVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.JalriVio.BluetoothHelper.BluetoothHelper;
import com.JalriVio.BluetoothHelper.BluetoothListener;
import com.JalriVio.Utils.MyApplication;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final BluetoothHelper helper = new BluetoothHelper();

    /**
     * Each callback adds its own fixed label, so an assertion can tell exactly which branch of the
     * support check ran, and how many times.
     */
    private final BluetoothListener.OnBluetoothSupportedCheckListener supported =
            new BluetoothListener.OnBluetoothSupportedCheckListener() {
                @Override public void onBluetoothNotSupported() { calls.add("not supported"); }
                @Override public void onBLENotSupported() { calls.add("BLE not supported"); }
                @Override public void onLENotSupported() { calls.add("LE not supported"); }
            };

    /**
     * The enable listener adds "enabled true" or "enabled false" after any support label. This
     * shows whether enableBluetooth still reports after the support check has failed.
     */
    private void checkBluetooth() {
        helper.initializeBluetooth(supported);
        helper.enableBluetooth(enabled -> calls.add("enabled " + enabled));
    }

    /**
     * This reads the adapter through the BluetoothManager system service, which is the object
     * whose shadow the tests set up.
     */
    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void startCreatesApplicationFromManifest() {
        MyApplication application = (MyApplication) app;
        assertSame(app, MyApplication.getAppContext());
        BeaconManager beaconManager = application.getBeaconManager();
        assertSame(BeaconManager.getInstanceForApplication(app), beaconManager);
        // The expected background settings are a 1100 ms scan period with a 0 ms gap, so
        // background scans run back to back.
        assertEquals(1100, beaconManager.getBackgroundScanPeriod());
        assertEquals(0, beaconManager.getBackgroundBetweenScanPeriod());
        // The package's launch intent must resolve to SettingActivity.
        assertEquals(SettingActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void noAdapterIsNotSupportedAndNotReported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        checkBluetooth();
        // The list has no "enabled" entry, so with no adapter, enableBluetooth never calls its
        // listener.
        assertEquals(List.of("not supported"), calls);
    }

    @Test
    public void noBluetoothServiceIsNotSupported() {
        ((ShadowContextImpl) Shadow.extract(((ContextWrapper) app).getBaseContext()))
                .removeSystemService(Context.BLUETOOTH_SERVICE);
        helper.initializeBluetooth(supported);
        assertEquals(List.of("not supported"), calls);
    }

    @Test
    public void bleWithoutLeFeaturesIsLeNotSupported() {
        // BLE is present but 2M PHY, coded PHY and extended advertising are all off, which must
        // produce only "LE not supported".
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setIsLe2MPhySupported(false);
        shadowOf(adapter()).setIsLeCodedPhySupported(false);
        shadowOf(adapter()).setIsLeExtendedAdvertisingSupported(false);
        helper.initializeBluetooth(supported);
        assertEquals(List.of("LE not supported"), calls);
    }

    @Test
    public void bleAndLeCapabilitiesAbsentIsBleNotSupported() {
        // With the BLE feature and multiple advertisement both off, "BLE not supported" fires. The
        // disabled adapter still gets reported afterwards as "enabled false".
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf(adapter()).setIsMultipleAdvertisementSupported(false);
        shadowOf(adapter()).setEnabled(false);
        checkBluetooth();
        assertEquals(List.of("BLE not supported", "enabled false"), calls);
    }

    @Test
    public void supportedMakesNoCallbackAndReportsEnabled() {
        // With the BLE feature on and the LE capabilities left as the shadow sets them, no support
        // callback fires and only the enabled state is reported.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        checkBluetooth();
        assertEquals(List.of("enabled true"), calls);
    }
}
