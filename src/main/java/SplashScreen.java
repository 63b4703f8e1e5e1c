import javax.microedition.lcdui.Image;

/**
 * A timed page showing an image centred on (88, 104) over a background colour. After the fade and
 * hold times it loads the next screen; a key press loads nextOnKey at once.
 */
final class SplashScreen extends Form {
    private GameScreen controller;
    private int background;
    private long duration;
    private int keyCommand;
    private int next;
    private int nextOnKey;
    private Image image;
    private int flags;
    private long start;

    public SplashScreen(gs60sol4 midlet, GameScreen controller, int background, long fadeMillis, long holdMillis, int keyCommand, int next, int nextOnKey, String image, int flags) {
        super(midlet);
        this.controller = controller;
        this.background = background;
        // Both times are summed into one duration, measured from layout.
        this.duration = fadeMillis + holdMillis;
        this.keyCommand = keyCommand;
        this.next = next;
        this.nextOnKey = nextOnKey;
        this.flags = flags;
        // Flag 0x10000 skips the image. paint then asks the screen to draw its own splash image.
        if ((flags & 0x10000) == 0) {
            try {
                this.image = Image.createImage(image);
            } catch (Exception e) {
            }
        }
        active = true;
    }

    public final void layout(int phase) {
        start = System.currentTimeMillis();
    }

    /** The right soft key runs keyCommand where there is one; any other key skips the splash. */
    public final void handleKey(int key) {
        app.onInput();
        controller.execute(key == 4 && keyCommand != -1 ? keyCommand : nextOnKey);
    }

    public final void paint() {
        app.beginPaint();
        if ((flags & 0x10000) != 0) {
            controller.showSplashImage();
        } else {
            app.setColor(background);
            app.fillRect(0, 0, controller.getWidth(), controller.getHeight());
            if (image != null) {
                // Centred on (88, 104) whatever the screen size.
                app.drawImage(image, 88 - (image.getWidth() >> 1), 104 - (image.getHeight() >> 1));
            }
        }
        app.endPaint();
        app.waitFrame(50L, true);
        // Checked after the frame wait, so the next screen loads up to about one 50 ms frame late.
        if (System.currentTimeMillis() - start >= duration) {
            controller.execute(next);
        }
    }

    public final void onNotify(int event) {
    }
}
