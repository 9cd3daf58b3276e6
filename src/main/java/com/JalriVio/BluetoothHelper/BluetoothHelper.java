/*
 * Checks, through the system Bluetooth service, whether the device has an adapter and which Low
 * Energy features it reports, and answers through the BluetoothListener callbacks. The adapter
 * found by initializeBluetooth is kept in a field that enableBluetooth reuses, so enableBluetooth
 * can only answer after initialization has found an adapter.
 */
package com.JalriVio.BluetoothHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.JalriVio.Utils.MyApplication;

import java.util.Objects;

public class BluetoothHelper implements BluetoothListener {
    private BluetoothAdapter mBluetoothAdapter;

    @Override
    public void initializeBluetooth(OnBluetoothSupportedCheckListener supportedCheckListener) {

        try {
            BluetoothManager bluetoothManager = (BluetoothManager) MyApplication.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
            // requireNonNull turns a missing service into an exception, which the catch below
            // reports as Bluetooth not supported.
            mBluetoothAdapter = Objects.requireNonNull(bluetoothManager).getAdapter();

            if (mBluetoothAdapter == null) {
                supportedCheckListener.onBluetoothNotSupported();
            } else if (!MyApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                    !mBluetoothAdapter.isMultipleAdvertisementSupported() &&
                    !mBluetoothAdapter.isOffloadedFilteringSupported() &&
                    !mBluetoothAdapter.isOffloadedScanBatchingSupported()) {

                // Reached only when the package manager lacks the BLE feature and the adapter also
                // reports none of the three advertising, filtering or batching capabilities.
                supportedCheckListener.onBLENotSupported();
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    !mBluetoothAdapter.isLe2MPhySupported() &&
                    !mBluetoothAdapter.isLeCodedPhySupported() &&
                    !mBluetoothAdapter.isLeExtendedAdvertisingSupported() &&
                    !mBluetoothAdapter.isLePeriodicAdvertisingSupported()) {

                // Checked only on API 26 and later, where these PHY and advertising queries exist,
                // and reached only when all four report false.
                supportedCheckListener.onLENotSupported();
                return;
            }
        } catch (Exception e) {
            supportedCheckListener.onBluetoothNotSupported();
        }
    }

    @Override
    public void enableBluetooth(OnBluetoothEnabledCheckListener enabledCheckListener) {
        if (mBluetoothAdapter != null) {
            // Reports the current enabled state; when the adapter is null, no callback fires at
            // all.
            enabledCheckListener.onBluetoothEnabled(mBluetoothAdapter.isEnabled());
        }
    }
}
