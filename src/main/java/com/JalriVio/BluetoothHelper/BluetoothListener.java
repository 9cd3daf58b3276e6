/*
 * Callback contracts for the Bluetooth check: initializeBluetooth answers through
 * OnBluetoothSupportedCheckListener, enableBluetooth through OnBluetoothEnabledCheckListener, and
 * BluetoothTrigger declares the matching caller-side actions.
 */
package com.JalriVio.BluetoothHelper;

public interface BluetoothListener {
    void initializeBluetooth(OnBluetoothSupportedCheckListener supportedCheckListener);
    void enableBluetooth(OnBluetoothEnabledCheckListener enabledCheckListener);

    interface OnBluetoothSupportedCheckListener{
        void onBluetoothNotSupported();
        void onBLENotSupported();
        void onLENotSupported();
    }

    interface OnBluetoothEnabledCheckListener{
        void onBluetoothEnabled(boolean enabled);
    }

    interface BluetoothTrigger{
        void initBluetooth();
        void enableBluetooth();
    }
}
