/*
 * Edits a short value built from one-character choices and returns it to the screen that opened
 * the picker. Keys edit the buffer or leave through a command. layout only records the title, and
 * paint draws the prompt, the buffer with a cursor, the title over the header and the soft keys.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A page for typing a number: digit keys type, up and down cycle the last character through the
 * choices, clear and left delete.
 */
final class NumberPicker extends Form {
    private GameScreen controller;
    private MenuItem titleItem;
    private String text;
    private int backCommand;
    private int backIcon;
    private int okCommand;
    private int okIcon;
    private int maxLength;
    private String[] choices;
    /**
     * Screen id at the time the picker was built; setNumericInput receives it with the buffer.
     */
    private int screen;
    private StringBuffer buffer = new StringBuffer();

    public NumberPicker(gs60sol4 midlet, GameScreen controller, String title, String text, int backCommand, int backIcon, int okCommand, int okIcon, int maxLength, String choices, char separator, int flags) {
        super(midlet);
        this.controller = controller;
        this.text = text;
        this.backCommand = backCommand;
        this.backIcon = backIcon;
        this.okCommand = okCommand;
        this.okIcon = okIcon;
        this.maxLength = maxLength;
        screen = controller.screenId;
        titleItem = new MenuItem(null, title, 0, 0, 0, flags);
        Vector parts = new Vector();
        // Only text followed by a separator becomes a choice, and empty pieces are skipped: with
        // ',' the string "1,2,,3," gives 1, 2 and 3.
        for (int start = 0, end = choices.indexOf(separator); end >= 0; start = end + 1, end = choices.indexOf(separator, start)) {
            if (end > start) {
                parts.addElement(choices.substring(start, end));
            }
        }
        this.choices = new String[parts.size()];
        parts.copyInto(this.choices);
        active = true;
    }

    public final void layout(int phase) {
        app.drawTitle(titleItem, titleItem.style);
    }

    private int choiceOf(String character) {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(character)) {
                return i;
            }
        }
        return -1;
    }

    public final void handleKey(int key) {
        // Moves the transition start far back so a running wipe ends now.
        app.onInput();
        int length = buffer.length();
        if (key == 1 || key == 4) {
            // The buffer is handed over before execute may load another page.
            controller.setNumericInput(screen, buffer);
            controller.execute(okCommand);
        } else if (key == 2) {
            controller.backPressed = true;
            controller.execute(backCommand);
        } else if (key == 3 || key == 12) {
            if (length > 0) {
                buffer.setLength(length - 1);
            }
        } else if (key == 10 || key == 11) {
            // Down steps by length - 1, which is one back modulo the count: with choices 0 to 9,
            // down on "0" gives 9 and up on "9" gives 0.
            int step = key == 10 ? 1 : choices.length - 1;
            if (length == 0) {
                // An empty buffer takes the first choice whichever way is pressed.
                buffer.append(choices[0]);
            } else {
                int index = choiceOf(buffer.toString().substring(length - 1));
                buffer.setLength(length - 1);
                buffer.append(choices[(index + step) % choices.length]);
            }
        } else if (length < maxLength && key > 32 && choiceOf(String.valueOf((char) key)) >= 0) {
            buffer.append((char) key);
        }
    }

    public final void paint() {
        app.beginPaint();
        // The body starts below the header band that drawHeader paints.
        int top = app.viewY[app.view] + app.drawHeader(true, app.viewX[app.view], app.viewY[app.view]) + 4;
        int centre = app.viewX[app.view] + app.viewWidth[app.view] / 2;
        int width = app.viewWidth[app.view] - 8;
        app.font.setColors(526344, 16777215);
        app.drawText(text, centre, top, width, Graphics.TOP | Graphics.HCENTER);
        top += app.font.height + 4;
        app.setColor(16777215);
        app.fillRect(app.viewX[app.view] + 8, top, width - 8, app.font.height + 4);
        app.font.setColors(14935011, 0);
        app.drawText(buffer.toString() + "_", centre, top + 2, width - 12, Graphics.TOP | Graphics.HCENTER);
        // Drawn after the body so the title lies over the header band.
        app.drawTitle(titleItem, titleItem.style | 0x4000);
        app.drawSoftKeys(16777215, backIcon, okIcon, 0);
        app.endPaint();
        app.waitFrame(50L, true);
    }

    public final void onNotify(int event) {
    }
}
