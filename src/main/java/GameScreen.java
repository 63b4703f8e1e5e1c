import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas and its loop: loads the screen pages by id, maps the device keys to page
 * key codes and paints the current page.
 */
abstract class GameScreen extends GameCanvas implements Runnable {
    public gs60sol4 midlet;
    /** When the current page was loaded; its opening wipe runs from here. */
    public long transitionTime;
    /** Set by a back step, so the next page wipes in from the other side. */
    public boolean backPressed;
    public long lastPaintTime;
    /** Id of the screen being loaded or shown. */
    public int screenId;
    public boolean running = true;
    private ScreenPage currentPage;
    private int[] keys = new int[16];
    private int keyCount;

    public GameScreen(gs60sol4 midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    protected abstract ScreenPage createScreen(int id);

    public abstract void handleEvent(int eventId, int id, int data);

    public abstract void setNumericInput(int id, StringBuffer data);

    public abstract void prepareResources(int type);

    public abstract void showSplashImage();

    /** Builds the page of a screen id and shows it; a null page leaves the shown one. */
    public final void loadLevel(int id) {
        screenId = id;
        ScreenPage next = createScreen(id);
        if (next != null) {
            show(next);
        }
    }

    /**
     * The page is laid out before it becomes current. The opening wipe then restarts from now.
     */
    public final void show(ScreenPage next) {
        next.layout(1);
        currentPage = next;
        transitionTime = System.currentTimeMillis();
        lastPaintTime = 0L;
    }

    public final void select(int row, int value, int id) {
        handleEvent(row, value, id);
    }

    /** Command -1 ends the program; any other loads that screen. */
    public final void execute(int command) {
        if (command == -1) {
            midlet.exit();
        } else {
            loadLevel(command);
        }
    }

    protected final Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * The loop thread. Resources 1 and 3 are prepared and screen 1 is loaded before the first
     * frame. Each pass either handles one queued key or paints once, never both.
     */
    public final void run() {
        prepareResources(1);
        prepareResources(3);
        loadLevel(1);
        while (running) {
            int key = 0;
            synchronized (keys) {
                if (keyCount > 0) {
                    key = keys[0];
                    // Shifts the waiting keys down, so they are handled in the order they were
                    // pressed.
                    System.arraycopy(keys, 1, keys, 0, --keyCount);
                }
            }
            if (key != 0) {
                // Cleared before each key, so only a back step taken while handling this key makes
                // the next page wipe in from the left.
                backPressed = false;
                currentPage.handleKey(key);
            } else {
                currentPage.paint();
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        int key;
        // Negative device codes become page codes. Pages read 10 as up, 11 as down, 12 as left and
        // 13 as right. Other codes, such as digit characters, pass through unchanged.
        switch (keyCode) {
            case -6: key = 2; break;
            case -7: key = 4; break;
            case -8: key = 3; break;
            case -5: key = 1; break;
            case -1: key = 10; break;
            case -2: key = 11; break;
            case -3: key = 12; break;
            case -4: key = 13; break;
            default: key = keyCode; break;
        }
        synchronized (keys) {
            // At most 16 keys wait. Presses beyond that are dropped.
            if (keyCount < keys.length) {
                keys[keyCount++] = key;
            }
        }
    }

    protected final void hideNotify() {
        if (currentPage != null) {
            currentPage.onNotify(0);
        }
    }

    protected final void showNotify() {
        if (currentPage != null) {
            currentPage.onNotify(1);
        }
    }
}
