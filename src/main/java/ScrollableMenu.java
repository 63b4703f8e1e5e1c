/*
 * Shows a vertical list of MenuItem rows on a Form and lets the keypad move a highlight through
 * them, skipping rows whose style has bit 0x20000. layout(1) measures the view and fixes the row
 * pitch, the visible window and the first selectable row, so items must be added before it.
 * handleKey maps keypad digits onto internal key codes and either moves the selection or passes
 * commands to the controller. paint redraws rows, optional radio markers, soft keys, the title and
 * the scroll bar, but draws rows only once 200 ms have passed since controller.lastPaintTime.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

final class ScrollableMenu extends Form {
    private GameScreen controller;
    /**
     * MenuItem objects in display order; indexes here are the selection indexes passed to the
     * controller.
     */
    private Vector items = new Vector();
    /**
     * Command run on back keys; 0 disables back, and -1 makes layout set flag 0x80000, which
     * changes the left soft key.
     */
    private int backCommand;
    private MenuItem titleItem;
    /**
     * Mode 1 reserves a left column and draws a radio marker per row; any nonzero mode also
     * changes the selected row's marker colours.
     */
    private int mode;
    private int visibleCount;
    private int itemCount;
    private int drawY;
    private int textX;
    private boolean showScrollBar;
    private int flags;
    private int selectedIndex;
    /**
     * Row from which layout starts looking for the first selectable item.
     */
    private int anchorIndex;
    /**
     * Index of the top visible row; -1 until layout first centres the window.
     */
    private int firstVisible;
    private long lastMoveTime;
    /**
     * Row shown as marked (filled marker), or -1 when selectItemById found no match.
     */
    private int markedIndex;
    /**
     * Row pitch used to step between rows; rowHeight keeps the unstretched height used for the
     * highlight fill.
     */
    private int itemHeight;
    private int rowHeight;
    private int padding;
    private int leftMargin;
    private int indent;
    private int textWidth;
    private int totalHeight;
    private int headerHeight;
    private boolean drawingSelected;

    public ScrollableMenu(gs60sol4 midlet, GameScreen controller, String name, int command, int mode, int flags) {
        super(midlet);
        this.flags = flags;
        this.controller = controller;
        this.backCommand = command;
        this.mode = mode;
        markedIndex = 0;
        anchorIndex = 0;
        firstVisible = -1;
        // The title row carries the menu flags plus 0x1000 and stores the left and right soft-key
        // commands.
        titleItem = new MenuItem(null, name, 0, 0, 0, this.flags | 0x1000);
        active = true;
    }

    public final void layout(int phase) {
        long currentTimeMillis = System.currentTimeMillis();
        // Only phase 1 recomputes the geometry; every call still checks for the -1 back command.
        if (phase == 1) {
            itemCount = items.size();
            app.drawTitle(titleItem, titleItem.style);
            // Space for rows is the view height less 4 pixels and the header height.
            int available = app.viewHeight[app.view] - 4;
            headerHeight = app.drawHeader(false, app.viewX[app.view], app.viewY[app.view]);
            available -= headerHeight;
            itemHeight = app.font.height + 2;
            textWidth = itemHeight - 2;
            leftMargin = 0;
            padding = 0;
            if (padding > itemHeight - 2) {
                indent = (padding - itemHeight >> 1) + 1;
                itemHeight = padding + 2;
                textWidth = padding;
            } else {
                indent = 0;
            }
            if (leftMargin != 0) {
                leftMargin += 3;
            }
            // Example: 150 free pixels with a 14-pixel font give a 16-pixel pitch and 9 visible
            // rows.
            visibleCount = available / itemHeight;
            showScrollBar = true;
            if (visibleCount >= itemCount) {
                visibleCount = itemCount;
                showScrollBar = false;
            }
            rowHeight = itemHeight;
            // Leftover space is spread over the gaps when the list scrolls: 100 pixels with a
            // 30-pixel pitch show 3 rows, leave 10, and widen the pitch to 32.
            if (visibleCount < itemCount) {
                int extra = available - visibleCount * itemHeight;
                itemHeight += extra / (visibleCount + 1);
            }
            // Rows are centred vertically in the free space, then pushed below the header.
            drawY = app.viewY[app.view] + 2 + (available - visibleCount * itemHeight >> 1);
            drawY += headerHeight;
            // Negative textX tells paint to recompute the text column from item widths.
            textX = -1;
            selectedIndex = anchorIndex;
            // Moves forward, wrapping at the end, past rows that cannot be selected.
            while ((((MenuItem) items.elementAt(selectedIndex)).style & 0x20000) != 0) {
                selectedIndex = (selectedIndex + 1) % itemCount;
            }
            if (firstVisible < 0) {
                // Centres the selection: selection 7 with 5 visible rows puts row 5 at the top.
                firstVisible = selectedIndex - (visibleCount - 1 >> 1);
            }
            // The window is then clamped so it neither runs past the last item nor starts below
            // zero.
            while (firstVisible + visibleCount > itemCount) {
                firstVisible--;
            }
            if (firstVisible < 0) {
                firstVisible = 0;
            }
            // Restarts the 500 ms wait before the selected text starts scrolling.
            lastMoveTime = currentTimeMillis;
        }
        if (backCommand == -1) {
            flags |= 0x80000;
        }
    }

    public final void handleKey(int key) {
        long currentTimeMillis = System.currentTimeMillis();
        // Keypad 8, 2, 5, 4 and 6 map to codes 11 (down), 10 (up), 1 (select), 12 (left command)
        // and 13 (right command).
        if (key == Canvas.KEY_NUM8) {
            key = 11;
        }
        if (key == Canvas.KEY_NUM2) {
            key = 10;
        }
        if (key == Canvas.KEY_NUM5) {
            key = 1;
        }
        if (key == Canvas.KEY_NUM4) {
            key = 12;
        }
        if (key == Canvas.KEY_NUM6) {
            key = 13;
        }
        MenuItem item = (MenuItem) items.elementAt(selectedIndex);
        app.onInput();
        if (key == 1 || key == 4) {
            // On a disabled item the select key is consumed with no effect.
            if (item.enabled) {
                controller.select(selectedIndex, item.value, item.id);
                if (item.command != 0) {
                    controller.execute(item.command);
                }
                app.events.post(app.selectEvent, 50, 0L);
            }
            return;
        }
        if (backCommand != 0 && (key == 2 || key == 3)) {
            // The flag is raised before the command runs, so the controller can tell a back press
            // from a normal command.
            controller.backPressed = true;
            controller.execute(backCommand);
            return;
        }
        if (key == 12 && titleItem.leftCommand != 0) {
            controller.execute(titleItem.leftCommand);
            app.events.post(app.selectEvent, 50, 0L);
            return;
        }
        if (key == 13 && titleItem.rightCommand != 0) {
            controller.execute(titleItem.rightCommand);
            app.events.post(app.selectEvent, 50, 0L);
            return;
        }
        if (key == 10 || key == 11) {
            // Steps one row at a time until it lands on a selectable row. Wrapping upward moves
            // the window to the end, wrapping downward moves it to the top, and otherwise the
            // window shifts only when the selection leaves it.
            do {
                if (key == 10) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = itemCount - 1;
                        firstVisible = itemCount - visibleCount;
                        continue;
                    }
                    if (selectedIndex < firstVisible) {
                        firstVisible--;
                        continue;
                    }
                    continue;
                }
                selectedIndex++;
                if (selectedIndex >= itemCount) {
                    selectedIndex = 0;
                    firstVisible = 0;
                    continue;
                }
                if (selectedIndex >= firstVisible + visibleCount) {
                    firstVisible++;
                }
            } while ((((MenuItem) items.elementAt(selectedIndex)).style & 0x20000) != 0);
            // Resetting the move time and scrollStart makes the new selection's long text restart
            // from its beginning after the delay.
            lastMoveTime = currentTimeMillis;
            ((MenuItem) items.elementAt(selectedIndex)).scrollStart = 0L;
        }
    }

    public final void paint() {
        long currentTimeMillis = System.currentTimeMillis();
        // A clock that runs backwards makes the difference negative, so lastPaintTime is reset to
        // now.
        boolean drawRows = currentTimeMillis - controller.lastPaintTime >= 200L;
        if (currentTimeMillis - controller.lastPaintTime < 0L) {
            controller.lastPaintTime = currentTimeMillis;
        }
        app.font.setColors(526344, 16777215);
        int leftPad;
        // Mode 1 keeps a column the marker's width, less 2, free for the radio markers.
        if (mode == 1) {
            leftPad = app.marker.width - 2;
        } else {
            leftPad = 0;
        }
        app.beginPaint();
        // The text column is recomputed after layout. With flag 0x200000 the widest text is
        // centred: view width 176 and widest text 100 give (176-100+6)>>1 = 41. Otherwise, or if
        // that falls left of the marker column, it is left aligned.
        if (textX < 0) {
            totalHeight = 0;
            int maxWidth = 0;
            for (int idx = 0; idx < itemCount; idx++) {
                MenuItem item = (MenuItem) items.elementAt(idx);
                int width = app.stringWidth(item.text);
                if (width > maxWidth) {
                    maxWidth = width;
                }
                width = app.stringWidth(item.subText);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            textX = app.viewWidth[app.view] - maxWidth + 6 + leftPad + leftMargin >> 1;
            if (textX < leftPad + 6 + leftMargin || (flags & 0x200000) == 0) {
                textX = leftPad + 6 + leftMargin;
            }
            textX += app.viewX[app.view];
        }
        // Flag 0x10000 suppresses rows, title and scroll bar, leaving only the soft keys.
        if ((flags & 0x10000) == 0 && drawRows) {
            app.drawHeader(true, app.viewX[app.view], app.viewY[app.view]);
            app.font.setColors(526344, 16777215);
            int rowY = drawY;
            int bgColor = 0;
            int fgColor = 0;
            // Text may use the width from the text column up to 3 pixels before the view's right
            // edge.
            int rowWidth = app.viewWidth[app.view] - 3 - (textX - app.viewX[app.view]);
            for (int index = firstVisible; index < firstVisible + visibleCount; index++) {
                MenuItem item = (MenuItem) items.elementAt(index);
                drawingSelected = true;
                if (selectedIndex == index && drawingSelected) {
                    app.setColor(16777215);
                    app.fillRect(app.viewX[app.view], rowY, app.viewWidth[app.view], rowHeight);
                }
                // bgColor and fgColor are used only by the radio marker below; a bgColor of -1
                // leaves the marker's centre unfilled.
                if (selectedIndex == index && drawingSelected) {
                    if (mode != 0) {
                        if (markedIndex == index) {
                            bgColor = 16777215;
                            fgColor = 8158332;
                        } else {
                            bgColor = -1;
                            fgColor = 16777215;
                        }
                    }
                    app.font.setColors(item.selectedShadow, item.selectedColor);
                    // Once the selection has rested 500 ms, drawItem draws the text using the
                    // item's scroll state, stamping scrollStart on the first such frame; before
                    // that the text is drawn still.
                    if (currentTimeMillis - lastMoveTime > 500L) {
                        if (item.scrollStart == 0L) {
                            item.scrollStart = currentTimeMillis;
                            item.scrollPos = 0;
                        }
                        app.drawItem(item, textX, rowY + 1 + indent, rowWidth, 20);
                    } else {
                        app.drawText(item.text, textX, rowY + 1 + indent, rowWidth, 20);
                    }
                } else {
                    if (markedIndex == index) {
                        bgColor = 16777215;
                        fgColor = 8158332;
                    } else {
                        bgColor = -1;
                        fgColor = 8158332;
                    }
                    app.font.setColors(item.shadow, item.color);
                    app.drawText(item.text, textX, rowY + 1 + indent, rowWidth, 20);
                }
                if (mode == 1) {
                    // radio marker: ring and optional filled centre, fixed point with 14 fraction bits
                    int cx = textX - 3 - (leftPad >> 1) - leftMargin;
                    int cy = rowY + (rowHeight >> 1);
                    // Radius is half the marker column less one pixel; cx sits left of the text by
                    // 3 pixels plus half that column.
                    int r = (leftPad >> 1) - 1;
                    int hasOutline = (bgColor != -1) ? 1 : 0;
                    int dx = 0;
                    // Inner and outer radii are r minus and plus half a pixel; squaring and
                    // shifting back keeps them in the same fixed-point scale.
                    int r2lo = (r << 14) - (1 << 13);
                    int r2hi = (r << 14) + (1 << 13);
                    int lo2 = (int) ((long) r2lo * (long) r2lo >> 14);
                    int hi2 = (int) ((long) r2hi * (long) r2hi >> 14);
                    // Walks one octant from the outermost row inward while dy is at least dx. Each
                    // step finds the ring's inner extent dx and outer extent dHi for that row and
                    // mirrors the span into all eight octants.
                    for (int dy = r; dy >= dx; dy--) {
                        int d2;
                        // Rows at or inside the inner radius get the inner extent, rounded by
                        // adding half and dropping the 14 fraction bits; rows beyond it get 0.
                        dx = ((d2 = (int) ((long) (dy << 14) * (long) (dy << 14) >> 14)) <= lo2) ? (gs60sol4.sqrt(lo2 - d2) + (1 << 13) >> 14) : 0;
                        int dHi;
                        if ((dHi = (gs60sol4.sqrt(hi2 - d2) + (1 << 13) >> 14)) < dx) {
                            dx = dHi;
                        }
                        app.setColor(fgColor);
                        app.fillRect(cx + dx, cy + dy, dHi - dx, 1);
                        app.fillRect(cx - dHi + 1, cy + dy, dHi - dx, 1);
                        app.fillRect(cx + dx, cy - dy, dHi - dx, 1);
                        app.fillRect(cx - dHi + 1, cy - dy, dHi - dx, 1);
                        app.fillRect(cx + dy, cy + dx, 1, dHi - dx);
                        app.fillRect(cx + dy, cy - dHi + 1, 1, dHi - dx);
                        app.fillRect(cx - dy, cy + dx, 1, dHi - dx);
                        app.fillRect(cx - dy, cy - dHi + 1, 1, dHi - dx);
                        // On a marked row the inside of the ring is filled with bgColor to show a
                        // solid centre.
                        if (hasOutline != 0) {
                            app.setColor(bgColor);
                            if (dx > 0) {
                                app.fillRect(cx - dx + 1, cy + dy, (dx << 1) - 1, 1);
                                app.fillRect(cx - dx + 1, cy - dy, (dx << 1) - 1, 1);
                            }
                            app.fillRect(cx - dy, cy - dx + 1, (dy << 1) + 1, (dx << 1) - 1);
                        }
                    }
                }
                // Rows advance by the widened pitch, while the highlight fill above uses the plain
                // row height.
                rowY += itemHeight;
            }
        }
        // Soft-key codes: -1 hides the key. The left key shows 3 when flag 0x80000 is set (back
        // command -1), otherwise 0. The right key shows 2 when the selected item has a command or
        // flag 0x10 is set.
        int leftKey = -1;
        int rightKey = -1;
        if (backCommand != 0) {
            leftKey = ((flags & 0x80000) != 0) ? 3 : 0;
        }
        if (((MenuItem) items.elementAt(selectedIndex)).command != 0) {
            rightKey = 2;
        }
        if ((flags & 0x10) != 0) {
            rightKey = 2;
        }
        app.drawSoftKeys(16777215, leftKey, rightKey, 0);
        if ((flags & 0x10000) == 0 && drawRows) {
            app.drawTitle(titleItem, titleItem.style | 0x4000);
            if (showScrollBar) {
                app.drawScrollBar(itemCount, firstVisible, visibleCount, app.viewX[app.view] + (app.viewWidth[app.view] >> 1), app.viewY[app.view] + headerHeight, app.viewHeight[app.view] - headerHeight, 12784403, 15584005);
            }
        }
        app.endPaint();
        // Throttles the paint loop by waiting about 50 ms after each paint.
        app.waitFrame(50L, true);
    }

    /**
     * Marks the first item with this id for the filled radio marker.
     */
    public final void selectItemById(int id) {
        markedIndex = 0;
        // Leaves markedIndex at the first item with the id, or -1 when none matches.
        while (markedIndex < items.size()) {
            if (((MenuItem) items.elementAt(markedIndex)).id == id) {
                return;
            }
            markedIndex++;
        }
        markedIndex = -1;
    }

    public final void onNotify(int event) {
    }

    public final void addItem(MenuItem item) {
        items.addElement(item);
    }

    /**
     * Sets the title's left and right commands to 174 and 175, which handleKey runs on keypad 4
     * and 6.
     */
    public final void setSoftKeyCodes(int left, int right) {
        titleItem.leftCommand = 174;
        titleItem.rightCommand = 175;
    }

    /**
     * Takes effect on the next layout(1), which starts its search for a selectable row here.
     */
    public final void setAnchor(int anchor) {
        anchorIndex = anchor;
    }
}
