/*
 * Starts DortevioKeyService with a run of intents and reads the static fields of DortevioKeyboard
 * and CHWriteFormulaView after each, so every start builds on the state left by the one before and
 * their order matters. The KeyType extra drives both fields: depending on the current keyboard
 * type, a value either switches the keyboard type or changes only the formula mode.
 */
package com.dortevio.keyboardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortevio.keyboardlib.view.CHWriteFormulaView;
import com.dortevio.start.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The keyboard control service switches the keyboard type by the rules of its KeyType extra. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KeyServiceSwitchTest {

    @Rule
    public Host host = new Host();

    private static void start(Intent intent) {
        // Builds a fresh service for each intent; startCommand(0, 1) hands the intent to
        // onStartCommand with no flags and start id 1.
        Robolectric.buildService(DortevioKeyService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void keyTypeRules() {
        // A start with type 0 sets a known state before the starts whose results are checked.
        start(new Intent().putExtra("KeyType", 0));
        start(new Intent().putExtra("isActivate", true).putExtra("KeyType", 1));
        assertTrue(DortevioKeyboard.isActivate);
        assertEquals(1, DortevioKeyboard.KeyType);
        // Type 1 with isActivate sets keyboard type 1 and formula mode 3 together.
        assertEquals(3, CHWriteFormulaView.ModeType);

        // a handwriting mode keeps the letter keyboard, only the formula mode changes
        start(new Intent().putExtra("KeyType", 5));
        assertEquals(1, DortevioKeyboard.KeyType);
        assertEquals(5, CHWriteFormulaView.ModeType);

        // From type 2, the same type 5 now switches the keyboard type itself, unlike the start
        // from type 1 above.
        start(new Intent().putExtra("KeyType", 2));
        start(new Intent().putExtra("KeyType", 5));
        assertEquals(5, DortevioKeyboard.KeyType);
        // These last starts carry no isActivate extra, and by the end the flag reads false.
        assertEquals(false, DortevioKeyboard.isActivate);
    }
}
