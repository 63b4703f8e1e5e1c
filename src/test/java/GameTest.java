/*
 * Drives the running MIDlet with key presses through Emulator and checks the state it reads back
 * by reflection: the variant list, numbered deals, saved games surviving a restart, mode changes
 * during play and the in-game menu. The helpers open, deal and quit chain from the main menu to a
 * table at screen 17 and back to screen 6. Each test begins with Emulator.mainMenu(), which
 * deletes the record stores first, so no test sees another's saved games.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Play, the variant and in-game menus and the stand-in table. */
public class GameTest {
    static Object game() {
        // Read anew on every call, because Emulator.restart() starts a new MIDlet whose game
        // object replaces the old one.
        return Emulator.get(Emulator.midlet(), "game");
    }

    /** From the main menu to the menu of one variant. */
    static void open(String variant) {
        Emulator.choose("Play");
        Emulator.waitFor(7);
        Emulator.choose(variant);
        Emulator.waitFor(18);
    }

    /** A new deal of variant 1 from the main menu, with some cards moved. */
    static void deal(int moves) {
        open("Game 1");
        Emulator.choose("New game");
        Emulator.waitFor(17);
        for (int i = 0; i < moves; i++) {
            // Alternates FIRE with the character '5', whose code 53 reaches keyPressed as a
            // positive int; for moves = 3 the presses are FIRE, '5', FIRE.
            Emulator.press(i % 2 == 0 ? Emulator.FIRE : '5');
        }
    }

    /** Quit game from the table, back to the main menu. */
    static void quit() {
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Quit game");
        // Quitting passes through screen 325, and FIRE there leads to screen 6, the screen
        // mainMenu also ends on.
        Emulator.waitFor(325);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(6);
    }

    @Test
    public void playListsSixteenGamesAndOpensTheChosenOne() {
        Emulator.mainMenu();
        Emulator.choose("Play");
        assertEquals(16, Emulator.items().size());
        Emulator.choose("Game 3");
        Emulator.waitFor(18);
        assertEquals("Game 3", Emulator.get(Emulator.get(Emulator.page(), "titleItem"), "subText"));
        assertEquals(Arrays.asList("New game", "Choose game number", "Options", "High scores", "Rules", "Main menu"), Emulator.items());
        Emulator.choose("Rules");
        Emulator.waitFor(20);
        assertEquals(Emulator.text(0, 76) + Emulator.text(0, 77), Emulator.get(Emulator.page(), "text"));
    }

    @Test
    public void aNumberedGameDealsThatNumberAndZeroIsRefused() {
        Emulator.mainMenu();
        open("Game 2");
        Emulator.choose("Choose game number");
        Emulator.waitFor(12);
        // Submitting 0 shows the text of id 245 on screen 13; FIRE returns to the number entry on
        // screen 12.
        Emulator.press('0', Emulator.FIRE);
        Emulator.waitFor(13);
        assertEquals(Emulator.text(0, 245), Emulator.get(Emulator.page(), "text"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(12);
        // The keys include '*', CLEAR and UP as well as digits, and the deal must still come out
        // as game number 43.
        Emulator.press('4', '*', '2', '9', Emulator.CLEAR, Emulator.UP, Emulator.FIRE);
        Emulator.waitFor(17);
        assertEquals(43, Emulator.get(game(), "gameNumber"));
    }

    @Test
    public void unfinishedGamesOfNeighbouringSlotsContinueAfterARestart() {
        Emulator.mainMenu();
        deal(3);
        quit();
        // The game object outlives quit, so the number of the Game 1 deal can still be read from
        // the main menu.
        int number = (Integer) Emulator.get(game(), "gameNumber");
        open("Game 3");
        Emulator.choose("New game");
        // There is no wait after this FIRE; Emulator.restart() exits through the program's own
        // exit, which saves both unfinished games.
        Emulator.press(Emulator.FIRE);
        Emulator.restart();
        // Emulator.restart() stops after FIRE, FIRE, so this completes the same path mainMenu
        // takes to screen 6.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitFor(6);
        open("Game 1");
        Emulator.choose("Continue");
        Emulator.waitFor(17);
        assertEquals(number, Emulator.get(game(), "gameNumber"));
        assertEquals(30, Emulator.call(game(), "score", new Class[0], new Object[0]));
        quit();
        open("Game 3");
        Emulator.choose("Continue");
        assertEquals(1, Emulator.get(game(), "movedCards"));
        quit();
        open("Game 3");
        Emulator.choose("New game");
        // With a saved Game 3, New game goes through screen 69, and FIRE there deals afresh with
        // no moved cards.
        Emulator.waitFor(69);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(17);
        assertEquals(0, Emulator.get(game(), "movedCards"));
    }

    @Test
    public void changingTheModeDuringAGameAsksToResumeOrRestart() {
        Emulator.mainMenu();
        deal(1);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Options");
        Emulator.waitFor(24);
        assertEquals(Arrays.asList("Game mode", Emulator.text(0, 286), "Sound", Emulator.text(0, 285)), Emulator.items());
        Emulator.choose("Sound");
        Emulator.waitFor(45);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Game mode");
        Emulator.waitFor(40);
        // Index 0 before the change and 2 afterwards shows that Hard sits in the third row of the
        // mode list.
        assertEquals(0, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.choose("Hard");
        Emulator.waitFor(14);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor(24);
        // Leaving the mode screen with the soft key keeps the deal, so the score of 10 from
        // deal(1) stands.
        assertEquals(10, Emulator.call(game(), "score", new Class[0], new Object[0]));
        Emulator.choose("Game mode");
        assertEquals(2, Emulator.get(Emulator.page(), "markedIndex"));
        Emulator.choose("Expert");
        // Choosing Expert and then confirming with FIRE stores mode 3 in settings[0] and resets
        // the score to 0.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(17);
        assertEquals(3, ((byte[]) Emulator.get(game(), "settings"))[0]);
        assertEquals(0, Emulator.call(game(), "score", new Class[0], new Object[0]));
    }

    @Test
    public void theInGameMenuRestartsShowsRulesAndEndsALostDeal() {
        Emulator.mainMenu();
        deal(2);
        int number = (Integer) Emulator.get(game(), "gameNumber");
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Restart");
        // Restart passes screens 301 and 302, and afterwards the game number matches while
        // movedCards is back to 0.
        Emulator.waitFor(301);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(302);
        assertEquals(number, Emulator.get(game(), "gameNumber"));
        assertEquals(0, Emulator.get(game(), "movedCards"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Help");
        Emulator.choose("Rules");
        Emulator.waitFor(17);
        assertEquals(2, ((java.util.Vector) Emulator.get(game(), "messages")).size());
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        assertEquals(1, Emulator.get(game(), "movedCards"));
        // After '#', screen 8's list lacks Resume and Options; a Restart from there brings Resume
        // back to the in-game menu.
        Emulator.press('#');
        Emulator.waitFor(8);
        assertFalse(Emulator.items().contains("Resume"));
        assertFalse(Emulator.items().contains("Options"));
        Emulator.choose("Restart");
        Emulator.waitFor(302);
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Emulator.items().contains("Resume"));
    }
}
