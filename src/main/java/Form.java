/**
 * Base of the pages that draw through the MIDlet's drawing helpers.
 */
abstract class Form extends ScreenPage {
    /**
     * The MIDlet whose drawing helpers and state the page uses.
     */
    protected gs60sol4 app;
    public boolean active;

    public Form(gs60sol4 app) {
        this.app = app;
    }
}
