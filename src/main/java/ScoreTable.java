/**
 * The results of one game mode: counts, best time and the five top scores.
 */
final class ScoreTable {
    public int titleText;
    /** Text of the mode, -1 for a game with one mode. */
    public int subtitleText;
    /**
     * How many tables its variant has.
     */
    public int modeCount;
    /**
     * 1-based variant number.
     */
    public int variantId;
    /** Best winning time in seconds, 0 for none yet. */
    public int bestTime;
    public int played;
    public int wins;
    /** The current run of wins. */
    public int currentStreak;
    /** The longest run of wins. */
    public int bestStreak;
    public int[] topScores = new int[5];

    /** Zeroes the counts and sets the preset top scores. */
    public final void clear() {
        bestTime = 0;
        played = 0;
        wins = 0;
        currentStreak = 0;
        bestStreak = 0;
        for (int i = 0; i < 5; i++) {
            // Preset scores 500, 400, 300, 200 and 100, highest first, as HighScores.submit
            // expects.
            topScores[i] = 500 - 100 * i;
        }
    }
}
