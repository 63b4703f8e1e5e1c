/*
 * Checks that what is kept in the record store survives a restart: every saved field group and one
 * score table are changed and compared on the new midlet, the static readers are tried on null and
 * empty streams, a record with another first byte is ignored, the sound choice is kept, and the
 * debug entry deletes the save. Reflection reaches fields and static methods by name.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** global.sav: what the player sets or earns survives a restart. */
public class SaveTest {
    /**
     * The midlet fields written to the save, each changed and checked after a restart.
     */
    private static final String[] FIELDS = {"points", "totalPoints", "variantMask", "tableMask", "selectedVariant", "primaryToggle",
        "highScoreMode", "firstSelections", "secondSelectionTypes", "variantData", "achievementCurrent", "achievementCompleted",
        "achievementProgress", "firstDownloads", "secondDownloadTypes", "itemSlots", "storedFlags"};

    /**
     * Changes one entry so the restart must restore it: cell [1][7] of an int matrix, the last
     * element of any other array, or the scalar itself. Booleans get a fixed value, TRUE in arrays
     * and FALSE as a scalar, and other types get the seed cast to their width.
     */
    private static void scramble(Object target, String name, int seed) {
        Object value = Emulator.get(target, name);
        if (value instanceof int[][]) {
            ((int[][]) value)[1][7] = seed;
        } else if (value.getClass().isArray()) {
            int last = Array.getLength(value) - 1;
            Array.set(value, last, value instanceof boolean[] ? (Object) Boolean.TRUE : value instanceof byte[] ? (Object) (byte) seed
                    : value instanceof short[] ? (Object) (short) seed : (Object) seed);
        } else {
            Emulator.set(target, name, value instanceof Boolean ? (Object) Boolean.FALSE : value instanceof Byte ? (Object) (byte) seed
                    : value instanceof Short ? (Object) (short) seed : (Object) seed);
        }
    }

    @Test
    public void everyFieldGroupIsWrittenAndReadBack() {
        Object midlet = Emulator.mainMenu();
        for (int i = 0; i < FIELDS.length; i++) {
            // Seeds run from 11 to 27, a different value for each field.
            scramble(midlet, FIELDS[i], 11 + i);
        }
        Object table = ((Object[]) Emulator.get(midlet, "scoreTables"))[22];
        Emulator.set(table, "wins", 3);
        Emulator.set(table, "bestTime", 77);
        ((int[]) Emulator.get(table, "topScores"))[4] = 9;
        // The old midlet keeps its changed values, so it serves as the expected side once the new
        // instance has loaded the save.
        Object again = Emulator.restart();
        Emulator.waitFor(44);
        for (int i = 0; i < FIELDS.length; i++) {
            Object before = Emulator.get(midlet, FIELDS[i]);
            Object after = Emulator.get(again, FIELDS[i]);
            if (before instanceof int[][]) {
                assertArrayEquals(FIELDS[i], (int[][]) before, (int[][]) after);
            } else if (before.getClass().isArray()) {
                // Only the last element was changed, so only it is compared.
                assertEquals(FIELDS[i], Array.get(before, Array.getLength(before) - 1), Array.get(after, Array.getLength(after) - 1));
            } else {
                assertEquals(FIELDS[i], before, after);
            }
        }
        table = ((Object[]) Emulator.get(again, "scoreTables"))[22];
        assertEquals(3, Emulator.get(table, "wins"));
        assertEquals(77, Emulator.get(table, "bestTime"));
        assertEquals(9, ((int[]) Emulator.get(table, "topScores"))[4]);
    }

    @Test
    public void readersGiveDefaultsWithoutAStreamAndThrowAtItsEnd() throws Exception {
        Class type = Emulator.fresh().getClass();
        for (String name : new String[] {"readByte", "readBoolean", "readInt", "readShort", "readCount"}) {
            Method reader = type.getMethod(name, DataInputStream.class);
            // The (Object) cast passes one null argument rather than a null argument array; with
            // no stream each reader returns 0, or false for readBoolean.
            assertEquals(name, 0, ((Number) (name.equals("readBoolean") ? (Boolean) reader.invoke(null, (Object) null) ? 1 : 0
                    : reader.invoke(null, (Object) null))).intValue());
            try {
                reader.invoke(null, new DataInputStream(new ByteArrayInputStream(new byte[0])));
                fail(name);
            } catch (java.lang.reflect.InvocationTargetException e) {
                assertTrue(e.getCause() instanceof java.io.EOFException);
            }
        }
        byte[] bytes = {1, 2};
        // With a null stream readBytes leaves the array as it was.
        type.getMethod("readBytes", DataInputStream.class, byte[].class, int.class).invoke(null, null, bytes, 2);
        assertArrayEquals(new byte[] {1, 2}, bytes);
    }

    @Test
    public void aRecordOfAnotherFormatIsIgnored() throws Exception {
        Emulator.mainMenu();
        Emulator.set(Emulator.midlet(), "points", 500);
        Emulator.restart();
        Emulator.waitFor(44);
        assertEquals(500, Emulator.get(Emulator.midlet(), "points"));
        RecordStore store = RecordStore.openRecordStore("global.sav", false);
        byte[] record = store.getRecord(1);
        // Writing 52 into the first byte gives the record another format, after which the start
        // shows the language list, screen 67, as on a first start, and points fall back to 0.
        record[0] = 52;
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
        Emulator.set(Emulator.midlet(), "saveLoaded", false);
        Emulator.restart();
        Emulator.waitFor(67);
        assertEquals(0, Emulator.get(Emulator.midlet(), "points"));
    }

    @Test
    public void soundAndTogglesAreMarkedAndKept() {
        Emulator.mainMenu();
        Emulator.choose("Extras");
        Emulator.choose("Settings");
        Emulator.choose("Sound");
        Emulator.waitFor(47);
        assertEquals(1, Emulator.get(Emulator.page(), "mode"));
        assertEquals(1, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.choose("On");
        Emulator.waitFor(84);
        Emulator.choose(Emulator.text(0, 286));
        Emulator.waitFor(50);
        // Choosing On, then Off, moves the mark on this page from 0 to 1; after the restart the
        // sound prompt marks 0, the On chosen earlier.
        assertEquals(0, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.choose("Off");
        Emulator.choose(Emulator.text(0, 286));
        assertEquals(1, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.restart();
        Emulator.waitFor(44);
        assertEquals(0, Emulator.get(Emulator.page(), "markedIndex"));
        assertFalse((Boolean) Emulator.get(Emulator.midlet(), "primaryToggle"));
        assertTrue((Boolean) Emulator.get(Emulator.midlet(), "secondaryToggle"));
    }

    @Test
    public void debugEntriesEarnPointsAndDeleteTheSave() {
        // The JAD property adds debug entries to the main menu.
        Emulator.mainMenu("DEBUG_DELETE_SAVE_FILE", "1");
        Emulator.choose("DEBUG: Earn 100 points");
        Emulator.waitFor(6);
        assertEquals(100, Emulator.get(Emulator.midlet(), "points"));
        Emulator.choose("DEBUG: Delete Save File");
        // Deleting the save ends the midlet; the next start goes through the first-start language
        // list again with no points.
        assertTrue(Emulator.ended());
        Emulator.start();
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitFor(67);
        assertEquals(0, Emulator.get(Emulator.midlet(), "points"));
    }
}
