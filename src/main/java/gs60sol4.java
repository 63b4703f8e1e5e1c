/*
 * Starts the program, keeps the player's settings, score tables, achievements and item ownership,
 * and draws for the pages. startApp builds the helpers and the 23 score tables, then starts the
 * canvas loop on its own thread. Pages call beginPaint, the draw helpers and endPaint each frame;
 * all of them share the canvas's off-screen Graphics, the current font and the recorded title.
 * Pausing, destroying and exiting write one save record, whose byte order must match the reader's.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: holds the player's settings and progress, writes the save file and offers the
 * drawing helpers that the pages use.
 */
public final class gs60sol4 extends MIDlet {
    /**
     * Height kept for the soft-key bar below the view; drawSoftKeys fills from the view bottom to
     * the screen bottom.
     */
    private static final int SOFT_KEY_HEIGHT = 12;
    private static final int BACKGROUND = 0x1e5a32;
    private static final int HEADER = 0x0a2814;

    public GameScreen canvas;
    public TextStore texts;
    public Sound sound;
    public GameFont font;
    public GameFont menuFont;
    public EventQueue events;
    public int selectEvent = 1;
    public HighScores highScores;
    /**
     * One table per game mode; startApp fills all 23.
     */
    public ScoreTable[] scoreTables = new ScoreTable[23];
    public ImageSequence marker;
    public Image splashImage;
    public CardGame game;
    public GameSession session;

    /**
     * Index into the view arrays, which hold a single view: the whole width and the screen height
     * less the soft-key bar.
     */
    public int view;
    public int[] viewX = new int[1];
    public int[] viewY = new int[1];
    public int[] viewWidth = new int[1];
    public int[] viewHeight = new int[1];

    public boolean saveLoaded;
    public boolean soundEnabled;
    public boolean primaryToggle;
    public boolean secondaryToggle;
    public int languageEvent;
    public int languageIndex;
    public String localizedTitle;
    public short selectedVariant;
    public boolean savedFlag;
    public boolean gameInProgress;
    public int variantDataOffset;
    public byte[] variantData = new byte[4727];
    public int awardScreenMode;
    public byte highScoreMode;
    public int newAwardCount;
    public String[] achievementNames = new String[32];
    public int[] achievementPoints = new int[32];
    public int[] achievementCompleted = new int[32];
    public int[] achievementProgress = new int[32];
    public int[] achievementNew = new int[32];
    public byte[] achievementCurrent = new byte[32];
    public byte[] achievementTarget = new byte[32];
    public int points;
    public int totalPoints;
    public int variantMask;
    public int tableMask;
    public short[] firstSelections = new short[16];
    public short[] secondSelections = new short[16];
    public short[] firstSelectionValues = new short[16];
    public short[] secondSelectionValues = new short[16];
    public short[] firstSelectionTypes = new short[16];
    public short[] secondSelectionTypes = new short[16];
    public short[] firstDownloads = new short[5];
    public short[] firstDownloadTypes = new short[5];
    public short[] secondDownloads = new short[3];
    public short[] secondDownloadTypes = new short[3];
    /**
     * Ownership bits of items: eight 32-bit words per category, as isItemOwned reads them.
     */
    public int[][] itemSlots = new int[2][8];
    public int[] itemCounts = new int[2];
    public int savedFirstCount;
    public int savedSecondCount;
    public boolean[] storedFlags = new boolean[17];

    /**
     * The canvas's off-screen Graphics; drawing shows only after endPaint flushes it.
     */
    private Graphics g;
    private long lastFrame;
    /**
     * Title recorded by drawTitle and read by drawHeader; it stays until another page records its
     * own.
     */
    private String title;

    protected void startApp() {
        // A resume after pauseApp calls startApp again, and the objects already built are kept.
        if (canvas != null) {
            return;
        }
        texts = new TextStore(this);
        sound = new Sound();
        font = new GameFont();
        menuFont = new GameFont();
        font.load(this, null, Font.getDefaultFont(), 0);
        events = new EventQueue(Display.getDisplay(this));
        highScores = new HighScores(this);
        // One table per game mode, in variant order: 1 has four modes, 5 three, 7 and 10 two.
        int[] modes = {4, 1, 1, 1, 3, 1, 2, 1, 1, 2, 1, 1, 1, 1, 1, 1};
        // Each table of a variant with more than one mode takes the next mode text in order; the
        // 11 entries match the 4 + 3 + 2 + 2 such tables.
        int[] modeTexts = {26, 27, 28, 29, 48, 49, 50, 61, 60, 75, 74};
        for (int variant = 0, table = 0, modeText = 0; variant < 16; variant++) {
            for (int m = 0; m < modes[variant]; m++, table++) {
                ScoreTable t = scoreTables[table] = new ScoreTable();
                t.variantId = variant + 1;
                t.titleText = 7 + variant;
                t.modeCount = modes[variant];
                t.subtitleText = modes[variant] > 1 ? modeTexts[modeText++] : -1;
                t.clear();
            }
        }
        for (int i = 0; i < 32; i++) {
            // Ids 0 to 22 give 10 points, 23 to 26 give 25, and 27 to 31 give 50.
            achievementPoints[i] = i < 23 ? 10 : i < 27 ? 25 : 50;
        }
        // HighScores.submit raises these counts once per win; an achievement whose target is 0 is
        // never counted up.
        achievementTarget[27] = 10;
        achievementTarget[30] = 25;
        achievementTarget[31] = 50;
        marker = new ImageSequence();
        marker.loadFrames(this, "/marker", 0, 0, 0);
        canvas = new MainMenu(this);
        // Fetched once and reused, so every page draws into this one buffer.
        g = canvas.getGraphics();
        viewWidth[0] = canvas.getWidth();
        viewHeight[0] = canvas.getHeight() - SOFT_KEY_HEIGHT;
        Display.getDisplay(this).setCurrent(canvas);
        // The loop in GameScreen.run prepares resources and loads screen 1 on this thread.
        new Thread(canvas).start();
    }

    protected void pauseApp() {
        saveSettings();
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing running ends the canvas loop after its current step.
        canvas.running = false;
        saveSettings();
    }

    public final void exit() {
        canvas.running = false;
        saveSettings();
        notifyDestroyed();
    }

    public final void loadTexts() {
        // setLanguage appends the language code, so these become /text_more_eng and
        // /text_items_eng.
        texts.setTextPath(1, 0, "/text_more_");
        texts.setTextPath(2, 0, "/text_items_");
        texts.setLanguage("eng");
    }

    public final void applyFonts() {
        font = menuFont;
    }

    /** Fills the achievement names that are not set from the current language. */
    public final void refreshTexts() {
        for (int i = 0; i < 32; i++) {
            // Only empty entries are filled, so names already set are kept and a later language
            // change does not replace them.
            if (achievementNames[i] == null) {
                achievementNames[i] = texts.get(0, 138 + i);
            }
        }
    }

    /** Writes record 1 of global.sav in the order MainMenu.loadSaveData reads it. */
    public final void saveSettings() {
        // Until saveLoaded is set nothing is written, and the stored record stays as it was.
        if (!saveLoaded) {
            return;
        }
        // Copies the running game into variantData first, so the record holds its current state.
        releaseGameResources();
        // Any failure ends the save without a message.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The record starts with the byte 53 and comes to 6032 bytes: 15 of settings, 32 per
            // table, 128 of selections and 4727 of variant data, then achievements, masks, items
            // and flags.
            out.writeByte(53);
            // These three are stored negated: sound on is written as false.
            out.writeBoolean(!sound.isEnabled());
            out.writeBoolean(!primaryToggle);
            out.writeBoolean(!secondaryToggle);
            out.writeInt(languageEvent);
            out.writeInt(languageIndex);
            out.writeShort(selectedVariant);
            out.writeBoolean(savedFlag);
            for (int i = 0; i < 23; i++) {
                ScoreTable t = scoreTables[i];
                out.writeShort(t.currentStreak);
                out.writeShort(t.bestStreak);
                out.writeShort(t.wins);
                out.writeShort(t.played);
                out.writeInt(t.bestTime);
                for (int j = 0; j < 5; j++) {
                    out.writeInt(t.topScores[j]);
                }
            }
            for (int i = 0; i < 16; i++) {
                out.writeShort(firstSelections[i]);
                out.writeShort(secondSelections[i]);
                out.writeShort(firstSelectionTypes[i]);
                out.writeShort(secondSelectionTypes[i]);
            }
            out.write(variantData);
            out.write(achievementCurrent);
            for (int i = 0; i < 32; i++) {
                out.writeInt(achievementCompleted[i]);
                out.writeInt(achievementProgress[i]);
            }
            out.writeInt(points);
            out.writeInt(totalPoints);
            out.writeInt(variantMask);
            out.writeInt(tableMask);
            for (int i = 0; i < 5; i++) {
                out.writeShort(firstDownloads[i]);
                out.writeShort(firstDownloadTypes[i]);
            }
            for (int i = 0; i < 3; i++) {
                out.writeShort(secondDownloads[i]);
                out.writeShort(secondDownloadTypes[i]);
            }
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 8; j++) {
                    out.writeInt(itemSlots[i][j]);
                }
            }
            // The second count comes before the first, and a reader must keep this order.
            out.writeInt(savedSecondCount);
            out.writeInt(savedFirstCount);
            for (int i = 0; i < 17; i++) {
                out.writeBoolean(storedFlags[i]);
            }
            out.writeByte(highScoreMode);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("global.sav", true);
            // A new store gets record 1 through addRecord; later saves overwrite that record.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Stores the running game into its slot of variantData. */
    public final void releaseGameResources() {
        if (game != null) {
            game.save(variantData, variantDataOffset);
        }
    }

    public final void resetGameState() {
        gameInProgress = false;
    }

    /** Shows the game table and runs its clock. */
    public final void startSession(GameSession next) {
        next.locked = game.finished;
        canvas.show(next);
        game.resume();
    }

    /** The first table of the selected variant plus the game's mode. */
    public final int currentTableIndex() {
        int variant = game != null ? game.variantId : selectedVariant + 1;
        int index = 0;
        // A variant's tables are contiguous, so the first match plus the mode gives the table:
        // variant 5 starts at 7 (4 + 1 + 1 + 1 tables before it), and mode 2 gives 9.
        while (scoreTables[index].variantId != variant) {
            index++;
        }
        return game != null ? index + game.settings[0] : index;
    }

    public final void countItems() {
        itemCounts[0] = 0;
        itemCounts[1] = 0;
        StringBuffer line = new StringBuffer();
        texts.append(line, 2, 0);
        for (int k = parseInt(line) - 1; k >= 0; k--) {
            line.setLength(0);
            texts.append(line, 2, 1 + 6 * k + 4);
            itemCounts[itemCategory(parseInt(line))]++;
        }
    }

    public final boolean isItemOwned(int packed) {
        // A packed code p selects category 5 - p / 1000, word (p % 1000) >> 5 and bit p & 31: 5141
        // is category 0, word 4, bit 13.
        return (itemSlots[itemCategory(packed)][packed % 1000 >> 5] & 1 << (packed & 31)) != 0;
    }

    public final boolean isItemAvailable(int packed, int index) {
        // Items of kind 1 (hundreds digit 0) count as available without being owned.
        return itemKind(packed) == 1 || isItemOwned(packed);
    }

    /** Marks the item whose record starts at text index as owned. */
    public final void buyItem(int index) {
        StringBuffer line = new StringBuffer();
        // index is the first line of the item's record, 1 + 6k as in countItems.
        texts.append(line, 2, index + 4);
        int packed = parseInt(line);
        itemSlots[itemCategory(packed)][packed % 1000 >> 5] |= 1 << (packed & 31);
    }

    public static int itemKind(int packed) {
        return packed % 1000 / 100 + 1;
    }

    public static int itemCategory(int packed) {
        return 5 - packed / 1000;
    }

    public static int defaultSelection(int category) {
        return category == 0 ? 1 : 7;
    }

    public final String getProperty(String name, String fallback) {
        String value = getAppProperty(name);
        return value == null ? fallback : value;
    }

    public final int getIntProperty(String name, int fallback) {
        try {
            // A missing property makes getAppProperty return null, and the exception this causes,
            // like a badly formed number, yields fallback.
            return Integer.parseInt(getAppProperty(name).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The whole resource as bytes, after skipping the given number of them. */
    public final byte[] loadResource(String name, int skip) {
        try {
            // A missing resource gives a null stream; the exception then returns an empty array,
            // which TextStore reads as no lines.
            InputStream in = getClass().getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.skip(skip);
            for (int b = in.read(); b >= 0; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** Square root in 14-bit fixed point. */
    public static int sqrt(int value) {
        // The input is shifted so the root keeps 14 fraction bits: 4.0 is 65536, x becomes 2^30,
        // and the result is 32768, which is 2.0.
        long x = (long) value << 14;
        long root = 0;
        // Bit-by-bit root: bit starts at a power of four above any shifted int and moves down two
        // places each step; a negative input never passes the test and gives 0.
        for (long bit = 1L << 46; bit != 0; bit >>= 2) {
            if (x >= root + bit) {
                x -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
        }
        return (int) root;
    }

    /** Leading decimal number of the buffer, 0 when there is none. */
    public static int parseInt(StringBuffer text) {
        int value = 0;
        // Stops at the first non-digit: "12ab" gives 12, and a leading sign or space gives 0.
        for (int i = 0; i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9'; i++) {
            value = value * 10 + text.charAt(i) - '0';
        }
        return value;
    }

    public static int readByte(DataInputStream in) throws java.io.IOException {
        // A null stream reads as 0; the helpers below do the same, and readBytes then leaves the
        // array unchanged.
        return in == null ? 0 : in.readByte();
    }

    public static boolean readBoolean(DataInputStream in) throws java.io.IOException {
        return in != null && in.readBoolean();
    }

    public static int readInt(DataInputStream in) throws java.io.IOException {
        return in == null ? 0 : in.readInt();
    }

    public static int readShort(DataInputStream in) throws java.io.IOException {
        return in == null ? 0 : in.readShort();
    }

    public static short readCount(DataInputStream in) throws java.io.IOException {
        return in == null ? 0 : in.readShort();
    }

    public static void readBytes(DataInputStream in, byte[] into, int count) throws java.io.IOException {
        if (in != null) {
            in.readFully(into, 0, count);
        }
    }

    public final Graphics beginPaint() {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        g.setClip(0, 0, width, height);
        // A new page is wiped in over the old one, from the right, or from the left after a back
        // step.
        long time = System.currentTimeMillis() - canvas.transitionTime;
        // The canvas is the MainMenu built in startApp. During the first 250 ms the clip grows
        // with time: on a 176-pixel screen at 125 ms the new page shows in the right 88 pixels, or
        // in the left 88 after a back step.
        if (((MainMenu) canvas).transitioning && time >= 0L && time < 250L) {
            int shown = (int) (width * time / 250L);
            g.setClip(canvas.backPressed ? 0 : width - shown, 0, shown, height);
        }
        return g;
    }

    public final void endPaint() {
        canvas.flushGraphics();
    }

    /** Waits until the given time has passed since the last frame. */
    public final void waitFrame(long millis, boolean yield) {
        // The wait is counted from the end of the last wait: with the last frame at 1000, 50 ms
        // and the time now 1030, it sleeps 20 ms; a late frame only yields, and only when asked.
        long wait = lastFrame + millis - System.currentTimeMillis();
        try {
            if (wait > 0L) {
                Thread.sleep(wait);
            } else if (yield) {
                Thread.yield();
            }
        } catch (InterruptedException e) {
        }
        lastFrame = System.currentTimeMillis();
    }

    public final void onInput() {
        // Moves the wipe start 100 seconds back, so beginPaint sees the transition as over.
        canvas.transitionTime -= 100000L;
    }

    public final void setColor(int color) {
        g.setColor(color);
    }

    public final void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public final void clearScreen() {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    public final void drawImage(Image image, int x, int y) {
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int stringWidth(String text) {
        return text == null ? 0 : font.font.stringWidth(text);
    }

    public final void drawText(String text, int x, int y, int width, int anchor) {
        drawClipped(text, x, y, width, anchor, 0);
    }

    /** As drawText, but a text wider than width scrolls along, pausing at both ends. */
    public final void drawItem(MenuItem item, int x, int y, int width, int anchor) {
        int over = stringWidth(item.text) - width;
        int shift = 0;
        if (over > 0) {
            // The text moves one pixel every 40 ms over a cycle of over + 40 steps. shift stays 0
            // for the first 20 steps, climbs to over, then holds over for the last 20; at 30
            // pixels too wide, a cycle takes 2.8 s.
            item.scrollPos = (int) ((System.currentTimeMillis() - item.scrollStart) / 40L) % (over + 40);
            shift = Math.min(Math.max(item.scrollPos - 20, 0), over);
        }
        drawClipped(item.text, x, y, width, anchor, shift);
    }

    private void drawClipped(String text, int x, int y, int width, int anchor, int shift) {
        if (text == null) {
            return;
        }
        // Left edge of the text box, taken from the anchor, so the clip covers width pixels
        // whatever the alignment.
        int left = (anchor & Graphics.HCENTER) != 0 ? x - width / 2 : (anchor & Graphics.RIGHT) != 0 ? x - width : x;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Intersects with the current clip, so a running wipe still limits the text; the extra
        // pixel leaves room for the shadow.
        g.clipRect(left, y, width, font.height + 1);
        g.setFont(font.font);
        g.setColor(font.shadow);
        // Draws the shadow one pixel down and right, then the text on top; shift moves both left
        // for scrolling.
        g.drawString(text, x - shift + 1, y + 1, anchor);
        g.setColor(font.color);
        g.drawString(text, x - shift, y, anchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /** Records the page title (style without 0x4000) or draws it in the header band. */
    public final void drawTitle(MenuItem item, int style) {
        if ((style & 0x4000) == 0) {
            // Only records the title; the header height then counts this title's lines.
            title = item.subText;
            return;
        }
        if (title == null) {
            return;
        }
        // Changes the shared font's colours, so text drawn later must set its own.
        font.setColors(0, 0xffd040);
        int y = viewY[view] + 2;
        int start = 0;
        for (int end = title.indexOf('\\'); ; end = title.indexOf('\\', start)) {
            drawText(title.substring(start, end < 0 ? title.length() : end), viewX[view] + viewWidth[view] / 2, y, viewWidth[view] - 4, Graphics.TOP | Graphics.HCENTER);
            y += font.height;
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
    }

    /** Height of the header band for the recorded title; with draw it also paints the view. */
    public final int drawHeader(boolean draw, int x, int y) {
        int height = 0;
        if (title != null) {
            // One line plus 4 pixels, and one more line per backslash: "A\B" gives twice the font
            // height plus 4.
            height = font.height + 4;
            for (int i = title.indexOf('\\'); i >= 0; i = title.indexOf('\\', i + 1)) {
                height += font.height;
            }
        }
        // Without draw, only the height is returned, as TextDialog.layout needs before the first
        // frame.
        if (draw) {
            g.setColor(BACKGROUND);
            g.fillRect(x, y, viewWidth[view], viewHeight[view]);
            g.setColor(HEADER);
            g.fillRect(x, y, viewWidth[view], height);
        }
        return height;
    }

    /** Arrows at the top and bottom centre where rows are hidden that way. */
    public final void drawScrollBar(int count, int first, int visible, int centreX, int top, int height, int shade, int color) {
        // Draws each arrow twice: first in shade, one pixel down and right, then in color over it.
        for (int i = 1; i >= 0; i--) {
            g.setColor(i == 1 ? shade : color);
            if (first > 0) {
                g.fillTriangle(centreX + i, top + 1 + i, centreX - 4 + i, top + 5 + i, centreX + 4 + i, top + 5 + i);
            }
            if (first + visible < count) {
                int bottom = top + height - 2;
                g.fillTriangle(centreX + i, bottom + i, centreX - 4 + i, bottom - 4 + i, centreX + 4 + i, bottom - 4 + i);
            }
        }
    }

    /** The soft-key bar: icons -1 none, 0 back, 2 select, 3 exit. */
    public final void drawSoftKeys(int color, int leftIcon, int rightIcon, int middle) {
        int top = viewY[view] + viewHeight[view];
        int width = canvas.getWidth();
        // Reopens the clip to the whole screen so the bar shows in full during a wipe; later
        // drawing in the same frame is unclipped too.
        g.setClip(0, 0, width, canvas.getHeight());
        g.setColor(0);
        g.fillRect(0, top, width, canvas.getHeight() - top);
        g.setColor(color);
        drawIcon(leftIcon, 4, top + 2);
        // Icons are 8 pixels square and sit 4 pixels from each edge.
        drawIcon(rightIcon, width - 12, top + 2);
    }

    private void drawIcon(int icon, int x, int y) {
        // 0 is a left arrow, 2 a tick and 3 a cross; any other value, such as -1, draws nothing.
        if (icon == 0) {
            g.fillTriangle(x, y + 4, x + 4, y, x + 4, y + 8);
            g.fillRect(x + 4, y + 3, 4, 3);
        } else if (icon == 2) {
            g.drawLine(x, y + 4, x + 3, y + 7);
            g.drawLine(x + 3, y + 7, x + 8, y);
        } else if (icon == 3) {
            g.drawLine(x, y, x + 8, y + 8);
            g.drawLine(x, y + 8, x + 8, y);
        }
    }
}
