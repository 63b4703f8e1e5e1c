/**
 * Records the result of a game on the current score table and grants the achievements it earns.
 */
final class HighScores {
    private gs60sol4 midlet;

    public HighScores(gs60sol4 midlet) {
        this.midlet = midlet;
    }

    /** Records a won game; returns whether the score entered the top five. */
    public final boolean submit(int score, int seconds) {
        int index = midlet.currentTableIndex();
        ScoreTable table = midlet.scoreTables[index];
        table.played++;
        table.wins++;
        table.currentStreak++;
        if (table.currentStreak > table.bestStreak) {
            table.bestStreak = table.currentStreak;
        }
        if (table.bestTime == 0 || seconds < table.bestTime) {
            table.bestTime = seconds;
        }
        // The new score goes below any equal score.
        int place = 0;
        while (place < 5 && table.topScores[place] >= score) {
            place++;
        }
        if (place < 5) {
            // Moves the lower scores down one place; the fifth score drops off.
            System.arraycopy(table.topScores, place, table.topScores, place + 1, 4 - place);
            table.topScores[place] = score;
        }
        // Bit variantId - 1 marks a won variant and bit index a won table. Achievement 28 needs
        // all 16 variant bits and 29 needs all 23 table bits.
        midlet.variantMask |= 1 << table.variantId - 1;
        midlet.tableMask |= 1 << index;
        // Achievements 0 to 22 are one per table.
        award(index, true);
        for (int i = 0; i < 4; i++) {
            // Time limits for achievements 23 to 26: 300, 180, 120 and 60 seconds.
            award(23 + i, seconds <= (i == 0 ? 300 : 180 - 60 * (i - 1)));
        }
        for (int i = 27; i < 32; i++) {
            // Counts one win toward each target that is set, stopping at the target. Achievements
            // with a target of 0 are never counted.
            if (midlet.achievementTarget[i] != 0 && midlet.achievementCurrent[i] < midlet.achievementTarget[i]) {
                midlet.achievementCurrent[i]++;
            }
            award(i, i == 28 ? midlet.variantMask == 0xffff : i == 29 ? midlet.tableMask == 0x7fffff
                    : midlet.achievementCurrent[i] >= midlet.achievementTarget[i]);
        }
        return place < 5;
    }

    /** Records a lost game: it counts as played and ends the run of wins. */
    public final void recordLoss() {
        ScoreTable table = midlet.scoreTables[midlet.currentTableIndex()];
        table.played++;
        table.currentStreak = 0;
    }

    private void award(int i, boolean earned) {
        if (earned && midlet.achievementCompleted[i] == 0) {
            midlet.achievementCompleted[i] = 1;
            midlet.achievementNew[i] = 1;
            midlet.newAwardCount++;
            midlet.points += midlet.achievementPoints[i];
            midlet.totalPoints += midlet.achievementPoints[i];
        }
    }
}
