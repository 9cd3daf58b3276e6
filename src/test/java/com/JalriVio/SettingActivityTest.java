/*
 * Robolectric tests of SettingActivity against Prefer storage. Each test seeds Prefer keys, opens
 * a new activity, and drives its views by id. It then checks the stored values, the latest toast
 * and whether the activity is finishing. The helpers share the activity field set by open(), so
 * open() must run before the other helpers. An unset key reads back as "", and "unset" is passed
 * as a default only to tell a key that was stored empty apart from one never written.
 */
package com.JalriVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.JalriVio.Utils.Prefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A valid lowercase UUID in the 8-4-4-4-12 form.
     */
    private static final String UUID = "123e4567-e89b-12d3-a456-426614174000";
    /**
     * This uses the same application as the activity, so values set before open() are the ones the
     * activity loads.
     */
    private final Prefer prefer = new Prefer(RuntimeEnvironment.getApplication());
    private SettingActivity activity;

    /**
     * setup() takes the activity through create, start and resume. Each call replaces the field
     * with a new activity.
     */
    private SettingActivity open() {
        return activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs the work the click posted, such as toasts, before the test
     * asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The padded name " Bus 7 " checks trimming. Major 12 and minor 34 are used to check that they
     * are stored as the strings "12" and "34".
     */
    private void fillAndSave(String uuid) {
        type(R.id.et_uuid, uuid);
        type(R.id.et_driver_name, " Bus 7 ");
        type(R.id.et_major, "12");
        type(R.id.et_minor, "34");
        click(R.id.btn_save);
    }

    /**
     * The concatenation is "" only when both UUID and name are still empty, which proves nothing
     * was saved.
     */
    private void assertRefused(String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("", prefer.getSession("UUID") + prefer.getSession("name"));
    }

    @Test
    public void opensWithStoredValuesAndDefaults() {
        prefer.setSession("UUID", UUID);
        prefer.setSession("name", "Bus 7");
        prefer.setSession("startup", "startup");
        open();
        assertEquals(UUID, text(R.id.et_uuid));
        assertEquals("Bus 7", text(R.id.et_driver_name));
        assertEquals("0", text(R.id.et_major));
        assertEquals("0", text(R.id.et_minor));
        assertEquals("-20", text(R.id.et_power));
        assertTrue(((CheckBox) activity.findViewById(R.id.ch_startup)).isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.advanced_mode).getVisibility());
    }

    @Test
    public void generateFillsARandomUuidWithoutStoringIt() {
        open();
        // The generated UUID must be lowercase hex in 8-4-4-4-12 form, and nothing is stored until
        // save.
        click(R.id.bt_guuid);
        assertTrue(text(R.id.et_uuid).matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertEquals("", prefer.getSession("UUID"));
    }

    @Test
    public void saveStoresTrimmedFieldsAndCloses() {
        prefer.setSession("mode", "2");
        prefer.setSession("txpower", "3");
        open();
        // startup is unset at first, so this click ticks the box. A power of " " is trimmed and
        // stored as "". The uppercase, padded UUID is accepted and stored uppercase without the
        // spaces. mode and txpower keep 2 and 3 because the advanced panel was never opened.
        click(R.id.ch_startup);
        type(R.id.et_power, " ");
        fillAndSave(" " + UUID.toUpperCase() + " ");
        assertTrue(activity.isFinishing());
        assertEquals(UUID.toUpperCase(), prefer.getSession("UUID"));
        assertEquals("Bus 7", prefer.getSession("name"));
        assertEquals("12", prefer.getSession("major"));
        assertEquals("34", prefer.getSession("minor"));
        assertEquals("", prefer.getSession("power", "unset"));
        assertEquals("2", prefer.getSession("mode"));
        assertEquals("3", prefer.getSession("txpower"));
        assertEquals("startup", prefer.getSession("startup"));
    }

    @Test
    public void untickingStartupStoresEmpty() {
        prefer.setSession("startup", "startup");
        open();
        // Unticking a stored startup writes "" rather than leaving the old value.
        click(R.id.ch_startup);
        fillAndSave(UUID);
        assertEquals("", prefer.getSession("startup", "unset"));
    }

    @Test
    public void saveRefusesBlankRequiredField() {
        open();
        type(R.id.et_uuid, UUID);
        // A name made only of spaces counts as blank.
        type(R.id.et_driver_name, "   ");
        click(R.id.btn_save);
        assertRefused("Please fill in required fields");
    }

    @Test
    public void saveRefusesMalformedUuid() {
        // A braced UUID and one missing its first hyphen are both refused. Each loop opens a new
        // activity, and nothing is stored by either attempt.
        for (String uuid : new String[] {"{" + UUID + "}", UUID.replaceFirst("-", "")}) {
            open();
            fillAndSave(uuid);
            assertRefused("Invalid UUID");
        }
    }

    @Test
    public void copyPutsStoredUuidOnClipboard() {
        // Copy takes the stored UUID, not the field text. The next test types a UUID with nothing
        // stored and expects no clip and no toast.
        prefer.setSession("UUID", UUID);
        open();
        click(R.id.bt_copy);
        assertEquals(UUID, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyWithoutStoredUuidDoesNothing() {
        open();
        type(R.id.et_uuid, UUID);
        click(R.id.bt_copy);
        assertNull(clipboard().getPrimaryClip());
        assertNull(ShadowToast.getLatestToast());
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void advancedModeReloadsStoredPositionsAndSavesTheChosenOnes() {
        prefer.setSession("mode", "2");
        prefer.setSession("txpower", "3");
        open();
        Spinner mode = activity.findViewById(R.id.spinner_mod);
        Spinner txPower = activity.findViewById(R.id.spinner_power);
        // The menu item shows the panel and selects stored positions: mode 2 shows "LOW_POWER" and
        // txpower 3 shows "ULTRA_LOW".
        shadowOf(activity).clickMenuItem(R.id.action_advanced_mode);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advanced_mode).getVisibility());
        assertEquals("LOW_POWER", mode.getSelectedItem());
        assertEquals("ULTRA_LOW", txPower.getSelectedItem());
        mode.setSelection(1);
        txPower.setSelection(2);
        // Idling lets the selection changes settle before save, which stores the chosen positions
        // 1 and 2.
        shadowOf(Looper.getMainLooper()).idle();
        fillAndSave(UUID);
        assertEquals("1", prefer.getSession("mode"));
        assertEquals("2", prefer.getSession("txpower"));
    }
}
