/*
 * Drives the midlet through the emulator to check that a language picked on the first start, or
 * later in Settings, is kept and applied at once. It also reads the text files to check that every
 * translation has as many lines as the English one.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The four languages: chosen on the first start or in the settings, and kept. */
public class LanguageTest {
    @Test
    public void firstStartChoiceIsKeptAndTheNextStartAsksOnlyForSound() {
        Emulator.fresh();
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        Emulator.waitFor(67);
        Emulator.choose("Français");
        Emulator.waitFor(44);
        // Restarting after the French choice goes straight to the sound prompt, which is now in
        // French, so the language list is not shown again.
        Emulator.restart();
        Emulator.waitFor(44);
        assertEquals("Son", Emulator.text(0, 261));
        assertEquals(35, Emulator.get(Emulator.midlet(), "languageEvent"));
    }

    @Test
    public void settingsSwitchMenusAndAchievementsAtOnce() {
        Emulator.mainMenu();
        Emulator.choose("Extras");
        Emulator.choose("Settings");
        Emulator.choose("Language");
        Emulator.waitFor(66);
        // Index 0 is English, the language in force before the switch; after Deutsch the same
        // entry is marked at index 2, its place in the list.
        assertEquals(0, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.choose("Deutsch");
        Emulator.waitFor(84);
        assertEquals("Einstellungen", Emulator.get(Emulator.get(Emulator.page(), "titleItem"), "subText"));
        // Achievement names are reloaded along with the menus, so the first name matches the
        // German line read from the same table.
        assertEquals(Emulator.text(0, 138), ((String[]) Emulator.get(Emulator.midlet(), "achievementNames"))[0]);
        assertEquals("Spiel 1 Leicht", Emulator.text(0, 138));
        Emulator.choose(Emulator.text(0, 257));
        assertEquals(2, Emulator.get(Emulator.page(), "markedIndex"));
    }

    @Test
    public void everyLanguageHasTheLinesOfEnglish() throws Exception {
        for (String set : new String[] {"global", "more", "items"}) {
            int lines = Files.readAllLines(new File("src/main/resources/text_" + set + "_eng").toPath()).size();
            for (String language : new String[] {"fra", "ger", "spa"}) {
                assertEquals(set + language, lines, Files.readAllLines(new File("src/main/resources/text_" + set + "_" + language).toPath()).size());
            }
        }
    }
}
