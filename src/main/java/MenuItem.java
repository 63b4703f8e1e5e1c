/**
 * One row of a list page, also used as the title holder of a page (the title is its subText).
 */
final class MenuItem {
    public String text;
    public String subText;
    /** Screen loaded when the row is chosen, 0 for none. */
    public int command;
    /** Action passed to handleEvent as its id. */
    public int value;
    /** Data passed to handleEvent and matched by selectItemById. */
    public int id;
    public int style;
    public boolean enabled = true;
    public int leftCommand;
    public int rightCommand;
    /**
     * Colours as 0xRRGGBB: shadow and text when plain, shadow and text when selected.
     */
    public int shadow = 526344;
    public int color = 16777215;
    public int selectedShadow = 14935011;
    public int selectedColor = 0;
    /**
     * When the text scroll began. scrollPos is its latest step from drawItem, one step every 40
     * ms.
     */
    public long scrollStart;
    public int scrollPos;

    public MenuItem(String text, String subText, int command, int value, int id, int style) {
        this.text = text;
        this.subText = subText;
        this.command = command;
        this.value = value;
        this.id = id;
        this.style = style;
    }
}
