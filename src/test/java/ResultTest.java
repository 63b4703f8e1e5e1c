/*
 * Plays deals or records results through the emulator, then checks what follows a win: the note of
 * awards, the top scores, the results menu, statistics per game and mode, the achievements list,
 * and the tables and award counters kept on the midlet. The helpers read a score table by index
 * and the page's text, and call the high-score object's submit(score, seconds) by reflection, so
 * several tests record results without playing a deal.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Results, high scores, statistics and achievements. */
public class ResultTest {
    private static Object table(int index) {
        return ((Object[]) Emulator.get(Emulator.midlet(), "scoreTables"))[index];
    }

    private static String text() {
        return (String) Emulator.get(Emulator.page(), "text");
    }

    /**
     * Returns whether the score entered the top five; the result still counts toward streaks and
     * awards either way, as the top-score and award tests show.
     */
    private static boolean submit(int score, int seconds) {
        return (Boolean) Emulator.call(Emulator.get(Emulator.midlet(), "highScores"), "submit", new Class[] {int.class, int.class},
                new Object[] {score, seconds});
    }

    private static void win() {
        // Each move scores 10, so a 52-move deal wins with 520, the score the top-score page later
        // lists first.
        GameTest.deal(52);
        Emulator.waitFor(166);
    }

    @Test
    public void aWinShowsTheNoteAwardsTopScoresThenTheResults() {
        Emulator.mainMenu();
        win();
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(165);
        // Page texts use a backslash as line break, the character GameSession's paint splits on;
        // the note begins with the award just completed.
        assertTrue(text(), text().startsWith("+ Game 1 Easy\\+ "));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(61);
        assertTrue(text(), text().contains("1.   520" + Emulator.text(0, 295)));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(55);
        assertEquals(Arrays.asList("Play again", "Current game", "Top scores", "Statistics"), Emulator.items());
        assertEquals(110, Emulator.get(Emulator.midlet(), "points"));
        Emulator.choose("Statistics");
        Emulator.waitFor(58);
        assertTrue(text(), text().endsWith("\\Won: 100%\\Wins: 1\\Played: 1\\Streak: 1\\Best streak: 1"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Play again");
        Emulator.waitFor(18);
        Emulator.choose("New game");
        for (int i = 0; i < 52; i++) {
            Emulator.press(Emulator.FIRE);
        }
        Emulator.waitFor(165);
        // The second win gives an empty note, unlike the first, whose note began with Game 1 Easy.
        assertEquals("", text());
    }

    @Test
    public void tablesStepResetAndCountALostDeal() {
        Emulator.mainMenu();
        // One move, then '#' ends the deal with no moves left; starting a new game counts that
        // lost deal as played in table 0.
        GameTest.deal(1);
        Emulator.press('#');
        Emulator.choose("New game");
        Emulator.waitFor(17);
        assertEquals(1, Emulator.get(table(0), "played"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("High scores");
        Emulator.waitFor(53);
        Emulator.choose("Statistics");
        Emulator.press(Emulator.LEFT, Emulator.LEFT);
        assertTrue(text(), text().startsWith("Game 1 - Hard\\"));
        Emulator.press(Emulator.LEFT, Emulator.LEFT);
        assertTrue(text(), text().startsWith("Game 1 - Easy\\"));
        assertTrue(text(), text().contains("Won: 0%\\Wins: 0\\Played: 1"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose("Reset scores");
        Emulator.waitFor(56);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(57);
        assertEquals(0, Emulator.get(table(0), "played"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(53);
        GameTest.quit();
        Emulator.choose("Extras");
        Emulator.choose("High scores");
        Emulator.waitFor(52);
        Emulator.choose("Top scores");
        Emulator.press(Emulator.LEFT);
        // From the first table, one step left wraps to the last, Game 16, which lists 500 and 400
        // at the top.
        assertTrue(text(), text().startsWith("Game 16\\\\\\     1.   500\\     2.   400"));
    }

    @Test
    public void achievementsListPointsAndProgress() {
        Emulator.mainMenu();
        win();
        // 0x7fff sets the low 15 bits, one per variant, which the variants achievement below shows
        // as progress 15 of 16.
        Emulator.set(Emulator.midlet(), "variantMask", 0x7fff);
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.FIRE);
        Emulator.choose("Play again");
        Emulator.choose("Main menu");
        Emulator.waitFor(6);
        Emulator.choose("Extras");
        Emulator.choose("Achievements");
        Emulator.waitFor(157);
        assertEquals(32, Emulator.items().size());
        Emulator.choose("Game 1 Easy:10");
        Emulator.waitFor(164);
        assertTrue(text(), text().endsWith("Points: 10\\\\Completed: 1"));
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.choose(((String[]) Emulator.get(Emulator.midlet(), "achievementNames"))[28] + ":50");
        assertTrue(text(), text().endsWith("Progress:15/16"));
    }

    @Test
    public void topScoresKeepOrderAndEqualScoresGoBelow() {
        Emulator.mainMenu();
        // The table holds 500 and 400 on top: a new 400 goes below the old one, 100 does not enter
        // and 250 enters last, leaving 500, 400, 400, 300, 250. All three submissions count toward
        // the streak, giving best streak 3, and their shared 999 seconds is the best time.
        assertTrue(submit(400, 999));
        assertFalse(submit(100, 999));
        assertTrue(submit(250, 999));
        assertArrayEquals(new int[] {500, 400, 400, 300, 250}, (int[]) Emulator.get(table(0), "topScores"));
        assertEquals(999, Emulator.get(table(0), "bestTime"));
        assertEquals(3, Emulator.get(table(0), "bestStreak"));
    }

    @Test
    public void theTableIndexAddsTheModeToTheVariantsFirstTable() {
        Emulator.mainMenu();
        Emulator.set(Emulator.midlet(), "selectedVariant", (short) 6);
        // Variant 6 maps to table 11; Game 10 in mode 1 maps to 16, the variant's first table 15
        // plus the mode, and submitting then sets bit 9 of the variant mask and bit 16 of the
        // table mask.
        assertEquals(11, Emulator.call(Emulator.midlet(), "currentTableIndex", new Class[0], new Object[0]));
        GameTest.open("Game 10");
        ((byte[]) Emulator.get(GameTest.game(), "settings"))[0] = 1;
        assertEquals(16, Emulator.call(Emulator.midlet(), "currentTableIndex", new Class[0], new Object[0]));
        submit(1, 61);
        assertEquals(1 << 9, Emulator.get(Emulator.midlet(), "variantMask"));
        assertEquals(1 << 16, Emulator.get(Emulator.midlet(), "tableMask"));
    }

    @Test
    public void awardsFollowTimesWinCountsAndEveryVariantAndTable() {
        Emulator.mainMenu();
        int[] completed = (int[]) Emulator.get(Emulator.midlet(), "achievementCompleted");
        // A 121-second win completes awards 23 and 24 but not 25 and 26.
        submit(1, 121);
        assertArrayEquals(new int[] {1, 1, 0, 0}, Arrays.copyOfRange(completed, 23, 27));
        for (int i = 0; i < 8; i++) {
            submit(1, 999);
        }
        assertEquals(0, completed[27]);
        // This submission is the tenth, which completes award 27.
        submit(1, 999);
        assertEquals(1, completed[27]);
        // Every bit but bit 0 is preset, 16 variants in 0xfffe and 23 tables in 0x7ffffe, so the
        // next submission for Game 1 Easy fills both masks and completes awards 28 and 29.
        Emulator.set(Emulator.midlet(), "variantMask", 0xfffe);
        Emulator.set(Emulator.midlet(), "tableMask", 0x7ffffe);
        assertEquals(0, completed[28] + completed[29]);
        submit(1, 999);
        assertEquals(2, completed[28] + completed[29]);
        // The expected total adds the points of the six awards completed in this test.
        assertEquals(10 + 25 + 25 + 50 + 50 + 50, Emulator.get(Emulator.midlet(), "totalPoints"));
    }
}
