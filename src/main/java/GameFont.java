import javax.microedition.lcdui.Font;

/**
 * A font with the shadow and text colour it is drawn in. No bitmap font ships, so it draws with
 * the system Font it is given.
 */
final class GameFont {
    public Font font;
    public int height;
    public int shadow;
    public int color = 0xffffff;
    private int[] pairs = new int[0];

    /**
     * path and count are not used. The height always follows the system font given.
     */
    public final void load(gs60sol4 midlet, String path, Font font, int count) {
        this.font = font;
        height = font.getHeight();
    }

    public final void setColors(int shadow, int color) {
        this.shadow = shadow;
        this.color = color;
    }

    /** Registers a shadow and colour pair of the font. */
    public final void addColor(int shadow, int color) {
        // Each call grows the array by one pair: the shadow at an even index, the colour at the
        // next odd one.
        int[] grown = new int[pairs.length + 2];
        System.arraycopy(pairs, 0, grown, 0, pairs.length);
        grown[pairs.length] = shadow;
        grown[pairs.length + 1] = color;
        pairs = grown;
    }
}
