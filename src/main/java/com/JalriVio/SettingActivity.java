/*
 * Edits beacon settings (UUID, major, minor, power, name, advertise mode, transmit power and a
 * startup flag) and stores them through Prefer. onCreate loads each saved value into the widgets.
 * Click and spinner listeners then update fields, which the save button validates and writes back
 * before closing. Spinner choices are stored as list positions, so the order of the Mode and
 * TX_POWER arrays defines what each saved number means. The advanced section stays hidden until
 * its menu item is chosen, and choosing it also reloads the saved positions.
 */
package com.JalriVio;

import android.bluetooth.le.AdvertiseSettings;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.JalriVio.Utils.Prefer;

import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

public class SettingActivity extends AppCompatActivity {

    private CheckBox ch_startup;
    private Button btn_save;
    private ImageButton btn_copy;
    private EditText etUUID;
    private EditText etMajorValue;
    private EditText etMinorValue;
    private EditText et_driver_name;
    private EditText et_power;
    private LinearLayout advanced_mode;
    private Button bt_guuid;
    private Spinner spinner_mod, spinner_power;

    /**
     * startup is either empty or "startup", and only its emptiness decides the checkbox state on
     * load.
     */
    private String startup, name;
    private String uuid;
    private String major = "0";
    private String minor = "0";
    private String power = "-20";
    /**
     * Labels shown in the mode spinner; parserMode holds the AdvertiseSettings constants at the
     * same indices, so position 1 is LOW_LATENCY.
     */
    private final String[] Mode = {"BALANCED", "LOW_LATENCY", "LOW_POWER"};
    private int[] parserMode = {AdvertiseSettings.ADVERTISE_MODE_BALANCED, AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY,
            AdvertiseSettings.ADVERTISE_MODE_LOW_POWER};
    /**
     * Same pairing for transmit power: position 3 here lines up with ADVERTISE_TX_POWER_ULTRA_LOW
     * in parserTX_POWER.
     */
    private final String[] TX_POWER = {"POWER_MEDIUM", "POWER_HIGH", "POWER_LOW", "ULTRA_LOW"};
    private int[] parserTX_POWER = {AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM, AdvertiseSettings.ADVERTISE_TX_POWER_HIGH,
            AdvertiseSettings.ADVERTISE_TX_POWER_LOW, AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW};
    private int modePosition = 0;
    private int txPowerPosition = 0;
    private Prefer prefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        prefer = new Prefer(this);
        // The one-argument getSession returns "" when the key is absent, so a first run shows an
        // empty UUID and name.
        uuid = prefer.getSession("UUID");
        major = prefer.getSession("major", "0");
        minor = prefer.getSession("minor", "0");
        power = prefer.getSession("power", "-20");
        name = prefer.getSession("name");
        // Positions are saved with String.valueOf, so parseInt reads them back. The "0" default
        // selects the first entry, BALANCED or POWER_MEDIUM. parseInt throws if the stored text is
        // not numeric.
        modePosition = Integer.parseInt(prefer.getSession("mode", "0"));
        txPowerPosition = Integer.parseInt(prefer.getSession("txpower", "0"));
        startup = prefer.getSession("startup");

        ch_startup = findViewById(R.id.ch_startup);
        btn_save = findViewById(R.id.btn_save);
        btn_copy = findViewById(R.id.bt_copy);
        etUUID = findViewById(R.id.et_uuid);
        etMajorValue = findViewById(R.id.et_major);
        etMinorValue = findViewById(R.id.et_minor);
        et_driver_name = findViewById(R.id.et_driver_name);
        et_power = findViewById(R.id.et_power);
        bt_guuid = findViewById(R.id.bt_guuid);

        advanced_mode = findViewById(R.id.advanced_mode);
        spinner_mod = findViewById(R.id.spinner_mod);
        spinner_power = findViewById(R.id.spinner_power);

        ch_startup.setChecked(!TextUtils.isEmpty(startup));
        // Hidden on every start; only the advanced menu item reveals it.
        advanced_mode.setVisibility(View.GONE);
        etUUID.setText(uuid);
        etMajorValue.setText(major);
        etMinorValue.setText(minor);
        et_driver_name.setText(name);
        et_power.setText(power);
        spinner_mod.setSelection(modePosition);
        spinner_power.setSelection(txPowerPosition);

        bt_guuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with a random UUID string, which always matches the format
                // checked on save.
                etUUID.setText(UUID.randomUUID().toString());
            }
        });

        ch_startup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so its new state picks the flag:
                // unchecked gives "" and checked gives "startup". The flag is stored only when a
                // save succeeds.
                if (!ch_startup.isChecked()) {
                    ch_startup.setChecked(false);
                    startup = "";
                } else {
                    ch_startup.setChecked(true);
                    startup = "startup";
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value is trimmed before the checks and before storage, so input made only
                // of spaces counts as empty.
                uuid = etUUID.getText().toString().trim();
                major = etMajorValue.getText().toString().trim();
                minor = etMinorValue.getText().toString().trim();
                power = et_power.getText().toString().trim();
                name = et_driver_name.getText().toString().trim();

                // UUID, name, major and minor are required, while power may be empty and is stored
                // as it is.
                if (!TextUtils.isEmpty(uuid)
                        && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(major)
                        && !TextUtils.isEmpty(minor)) {

                    // Requires hex groups of 8-4-4-4-12 digits in either letter case; for example,
                    // 123e4567-e89b-12d3-a456-426614174000 passes and the same digits without
                    // dashes fail.
                    String regex = "[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}";
                    if (Pattern.matches(regex, uuid)) {

                        // All settings are written together, and only after both checks pass.
                        prefer.setSession("UUID", uuid);
                        prefer.setSession("name", name);
                        prefer.setSession("major", major);
                        prefer.setSession("minor", minor);
                        prefer.setSession("power", power);
                        prefer.setSession("mode", String.valueOf(modePosition));
                        prefer.setSession("txpower", String.valueOf(txPowerPosition));
                        prefer.setSession("startup", startup);

                        // The screen closes only after a successful save, so after either error
                        // toast the form stays open for correction.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid UUID", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please fill in required fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the uuid field, not the text box. That field holds the loaded value or
                // the trimmed text from the last save press, so edits made since then are not
                // copied.
                if (!TextUtils.isEmpty(uuid)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("text", uuid);
                    Objects.requireNonNull(clipboard).setPrimaryClip(clip);

                    Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The closed spinner uses the header layout and the open list uses spinner_item; entries
        // follow the Mode array order.
        ArrayAdapter modeAdapter = new ArrayAdapter<>(this, R.layout.spinner_header_item, Mode);
        modeAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_mod.setAdapter(modeAdapter);

        spinner_mod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the index is kept, and it is persisted as text when saving succeeds.
                modePosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter txPowerAdapter = new ArrayAdapter<>(this, R.layout.spinner_header_item, TX_POWER);
        txPowerAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_power.setAdapter(txPowerAdapter);

        spinner_power.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                txPowerPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reveals the advanced controls and reloads the saved positions, so any unsaved spinner
        // choices are replaced by the stored ones.
        if (id == R.id.action_advanced_mode) {
            advanced_mode.setVisibility(View.VISIBLE);
            modePosition = Integer.parseInt(prefer.getSession("mode", "0"));
            txPowerPosition = Integer.parseInt(prefer.getSession("txpower", "0"));
            spinner_mod.setSelection(modePosition);
            spinner_power.setSelection(txPowerPosition);
        }

        return super.onOptionsItemSelected(item);
    }
}
