/**
 * One page of the canvas: a menu, a dialog, a splash or the game table. GameScreen lays it out
 * once when it is loaded, hands it the mapped keys and paints it every frame.
 */
abstract class ScreenPage {
    /**
     * GameScreen calls it with 1 when the page is shown.
     */
    public abstract void layout(int phase);

    public abstract void handleKey(int key);

    public abstract void paint();

    /** Called with 0 when the canvas is hidden and 1 when it is shown again. */
    public abstract void onNotify(int event);
}
