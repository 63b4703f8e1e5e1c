/**
 * STAND-IN for the card play of the sixteen variants, whose rules are not part of this program.
 * A deal is a numbered game of 52 cards; each move takes one card and scores 10 points, and
 * moving the 52nd wins. It keeps the members the menus use: the deal, score, clock, mode and the
 * saved unfinished game.
 */
class CardGame {
    public int variantId;
    public int titleText;
    public int optionsScreen;
    public int rulesText = 76;
    public int flags;
    /** settings[0] is the game mode. */
    public byte[] settings = new byte[1];
    public int gameNumber;
    public boolean finished;
    public boolean won;
    /** Cards moved. */
    public int movedCards;
    public int totalCards = 52;
    public int modeCount;
    public java.util.Vector messages = new java.util.Vector();
    private int points;
    private long elapsed;
    private long runningSince;

    public CardGame(int variantId, int modeCount) {
        this.variantId = variantId;
        this.modeCount = modeCount;
        titleText = 6 + variantId;
        optionsScreen = 23 + variantId;
    }

    /** Deals game number (a random one for 0) with zero score, cards and clock. */
    public final void start(int number, boolean deal, boolean abandoned) {
        gameNumber = number != 0 ? number : 1 + (int) (System.currentTimeMillis() % 999999L);
        finished = false;
        won = false;
        movedCards = 0;
        points = 0;
        elapsed = 0L;
        runningSince = 0L;
    }

    public final void restart() {
        start(gameNumber, true, false);
    }

    public final void stop() {
        if (runningSince != 0L) {
            elapsed += System.currentTimeMillis() - runningSince;
            runningSince = 0L;
        }
    }

    public final void resume() {
        if (runningSince == 0L && !finished) {
            runningSince = System.currentTimeMillis();
        }
    }

    /** Moves one card; the last one wins the deal. */
    public final void move() {
        movedCards++;
        points += 10;
        if (movedCards == totalCards) {
            stop();
            finished = true;
            won = true;
        }
    }

    /** Ends the deal with no moves left. */
    public final void giveUp() {
        stop();
        finished = true;
    }

    public final int score() {
        return points;
    }

    public final int elapsedMillis() {
        return (int) (runningSince == 0L ? elapsed : elapsed + System.currentTimeMillis() - runningSince);
    }

    public final boolean isStarted() {
        return gameNumber != 0;
    }

    public final void showMessage(String message) {
        messages.addElement(message);
    }

    /** Reads the mode and any saved unfinished game; returns whether there is one. */
    public final boolean load(byte[] data, int offset) {
        settings[0] = (byte) (data[offset] < modeCount ? data[offset] : 0);
        if (data[offset + 1] == 0) {
            return false;
        }
        gameNumber = readInt(data, offset + 2);
        points = readInt(data, offset + 6);
        movedCards = readInt(data, offset + 10);
        elapsed = readInt(data, offset + 14);
        return true;
    }

    /** Writes the mode and the game when it is unfinished and has moves. */
    public final void save(byte[] data, int offset) {
        data[offset] = settings[0];
        boolean unfinished = !finished && movedCards > 0;
        data[offset + 1] = (byte) (unfinished ? 1 : 0);
        writeInt(data, offset + 2, gameNumber);
        writeInt(data, offset + 6, points);
        writeInt(data, offset + 10, movedCards);
        writeInt(data, offset + 14, elapsedMillis());
    }

    private static int readInt(byte[] data, int at) {
        return (data[at] & 255) << 24 | (data[at + 1] & 255) << 16 | (data[at + 2] & 255) << 8 | data[at + 3] & 255;
    }

    private static void writeInt(byte[] data, int at, int value) {
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (value >> 24 - 8 * i);
        }
    }
}
