/*
 * Shows wrapped text in the view below a title, with commands on the soft keys and side keys.
 * layout, run on load with phase 1, records the title, finds the first text row and how many rows
 * fit, and breaks the text into lines. handleKey scrolls through those lines or runs a command,
 * and paint draws the visible slice with scroll arrows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A page of text under an optional title, with a command on each soft key. Long text wraps to the
 * view and scrolls with up and down.
 */
final class TextDialog extends Form {
    private GameScreen controller;
    private MenuItem titleItem;
    private String text;
    private int leftCommand;
    private int leftIcon;
    private int rightCommand;
    private int rightIcon;
    /**
     * Bit 0x40 centres each line.
     */
    private int flags;
    private int leftKeyCommand;
    private int rightKeyCommand;
    private Vector lines = new Vector();
    /**
     * Index of the first shown line; scrolling changes only this.
     */
    private int firstLine;
    private int visibleLines;
    private int top;

    public TextDialog(gs60sol4 midlet, GameScreen controller, String title, String text, int leftCommand, int leftIcon, int rightCommand, int rightIcon, int flags) {
        super(midlet);
        this.controller = controller;
        this.text = text;
        this.leftCommand = leftCommand;
        this.leftIcon = leftIcon;
        this.rightCommand = rightCommand;
        this.rightIcon = rightIcon;
        this.flags = flags;
        titleItem = new MenuItem(null, title, 0, 0, 0, flags);
        active = true;
    }

    /** Left and right keys run these commands. */
    public final void setSoftKeyCodes(int left, int right) {
        leftKeyCommand = left;
        rightKeyCommand = right;
    }

    public final void layout(int phase) {
        // Only phase 1, the one show passes, builds the lines.
        if (phase != 1) {
            return;
        }
        // Records the title so that drawHeader, called here without drawing, returns the header
        // height.
        app.drawTitle(titleItem, titleItem.style);
        top = app.viewY[app.view] + app.drawHeader(false, app.viewX[app.view], app.viewY[app.view]) + 4;
        // Counts whole rows between the text top and the soft-key bar; for example, 120 pixels at
        // a font height of 14 give 8.
        visibleLines = (app.viewY[app.view] + app.viewHeight[app.view] - top) / app.font.height;
        int width = app.viewWidth[app.view] - 8;
        lines.removeAllElements();
        int start = 0;
        // A backslash ends a paragraph, so the next paragraph always begins on a new line.
        for (int end = text.indexOf('\\'); ; end = text.indexOf('\\', start)) {
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            // Words are added while the line still fits; a single long word stands alone.
            int lineStart = 0;
            int lastBreak = -1;
            for (int i = 0; i <= paragraph.length(); i++) {
                if (i == paragraph.length() || paragraph.charAt(i) == ' ') {
                    // Breaks at the last space once the text up to this space no longer fits: if
                    // "aa bb" fits but "aa bb cc" does not, "aa bb" is emitted and "cc" starts the
                    // next line.
                    if (lastBreak > lineStart && app.stringWidth(paragraph.substring(lineStart, i)) > width) {
                        lines.addElement(paragraph.substring(lineStart, lastBreak));
                        lineStart = lastBreak + 1;
                    }
                    lastBreak = i;
                }
            }
            lines.addElement(paragraph.substring(lineStart));
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
    }

    public final void handleKey(int key) {
        app.onInput();
        if (key == 10) {
            if (firstLine > 0) {
                firstLine--;
            }
        } else if (key == 11) {
            // Scrolling down stops once the last line is visible.
            if (firstLine + visibleLines < lines.size()) {
                firstLine++;
            }
        } else if ((key == 2 || key == 3) && leftIcon != -1) {
            controller.backPressed = true;
            controller.execute(leftCommand);
        } else if ((key == 4 || key == 1) && rightIcon != -1) {
            controller.execute(rightCommand);
        } else if (key == 12 && leftKeyCommand != 0) {
            controller.execute(leftKeyCommand);
        } else if (key == 13 && rightKeyCommand != 0) {
            controller.execute(rightKeyCommand);
        }
    }

    public final void paint() {
        app.beginPaint();
        app.drawHeader(true, app.viewX[app.view], app.viewY[app.view]);
        app.font.setColors(526344, 16777215);
        boolean centred = (flags & 0x40) != 0;
        int x = app.viewX[app.view] + (centred ? app.viewWidth[app.view] / 2 : 4);
        int y = top;
        // Draws at most visibleLines lines, starting from firstLine.
        for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines; i++) {
            app.drawText((String) lines.elementAt(i), x, y, app.viewWidth[app.view] - 8, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
            y += app.font.height;
        }
        app.drawTitle(titleItem, titleItem.style | 0x4000);
        // The arrows are centred in the view and span from just above the text to the soft-key
        // bar.
        app.drawScrollBar(lines.size(), firstLine, visibleLines, app.viewX[app.view] + (app.viewWidth[app.view] >> 1), top - 4, app.viewY[app.view] + app.viewHeight[app.view] - top + 4, 12784403, 15584005);
        app.drawSoftKeys(16777215, leftIcon, rightIcon, 0);
        app.endPaint();
        app.waitFrame(50L, true);
    }

    public final void onNotify(int event) {
    }
}
