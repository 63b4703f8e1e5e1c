/*
 * Walks a new user's path through the emulator: the first start's language and sound prompts, then
 * Help, About, More games and Exit from the main menu, and a JAD property that hides More games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Start, Help, About, More games and Exit, as a new user meets them. */
public class StartTest {
    @Test
    public void firstStartShowsSplashesLanguagesSoundThenTheMainMenu() {
        Emulator.fresh();
        Emulator.waitFor(3);
        Emulator.waitFor(67);
        assertEquals(Arrays.asList("English", "Français", "Deutsch", "Español"), Emulator.items());
        // Fire takes English, the first entry; down then fire picks the second sound choice, after
        // which the main menu lists seven entries.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(44);
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(6);
        assertEquals(Arrays.asList("Play", "Shop", "Extras", "Help", "About", "More games", "Exit"), Emulator.items());
    }

    @Test
    public void helpListsElevenTopicsAndShowsEach() {
        Emulator.mainMenu();
        Emulator.choose("Help");
        Emulator.waitFor(21);
        assertEquals(11, Emulator.items().size());
        Emulator.choose(Emulator.text(0, 119));
        Emulator.waitFor(22);
        assertEquals(Emulator.text(0, 120), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(21);
    }

    @Test
    public void aboutNamesTheMidletVersionAndVendor() {
        Emulator.mainMenu();
        Emulator.choose("About");
        Emulator.waitFor(23);
        String text = (String) Emulator.get(Emulator.page(), "text");
        // The about text gives the game's name, version and vendor on separate lines.
        assertTrue(text, text.startsWith("Card Games\\Version 1.0.0\\gs60sol4"));
        Emulator.press(Emulator.FIRE);
        // Fire keeps the about page open; the left soft key returns to the main menu.
        assertEquals(23, Emulator.screen());
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(6);
    }

    @Test
    public void moreGamesOpensTheLinkAndEnds() {
        Emulator.mainMenu();
        Emulator.choose("More games");
        Emulator.waitFor(314);
        assertEquals(Emulator.text(1, 3), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.FIRE);
        // Confirming the More games page ends the midlet.
        assertTrue(Emulator.ended());
    }

    @Test
    public void moreGamesIsHiddenUnlessTheJadAsks() {
        Emulator.mainMenu("PROJ_GetMoreGames", "N");
        assertFalse(Emulator.items().contains("More games"));
    }

    @Test
    public void exitAsksOnBackAndEndsOnYes() {
        Emulator.mainMenu();
        // The left soft key on the main menu asks to exit; on that prompt the left soft key goes
        // back and fire confirms.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(83);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(6);
        Emulator.press(Emulator.LEFT_SOFT, Emulator.FIRE);
        assertTrue(Emulator.ended());
    }
}
