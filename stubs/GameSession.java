import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for the card table of the variants (see CardGame). It shows the deal's number, score,
 * time and cards moved, the card back and background chosen for the variant, and the game's
 * queued messages. Fire or 5 moves a card, '#' ends a deal with no moves left and the left soft
 * key opens the game menu.
 */
final class GameSession extends Form {
    public int state;
    /** Set once the deal is over: the game menu then offers no Resume or Options. */
    public boolean locked;
    private TextDialog message;

    public GameSession(gs60sol4 midlet) {
        super(midlet);
        active = true;
    }

    public final void layout(int phase) {
    }

    public final void handleKey(int key) {
        CardGame game = app.game;
        app.onInput();
        if (message != null) {
            // A key closes the message shown.
            game.messages.removeElementAt(0);
            message = null;
        } else if ((key == 1 || key == 53) && !game.finished) {
            game.move();
            app.gameInProgress = true;
            if (game.won) {
                app.canvas.loadLevel(68);
            }
        } else if (key == 35 && !game.finished) {
            game.giveUp();
            locked = true;
            app.canvas.loadLevel(8);
        } else if (key == 2) {
            game.stop();
            app.canvas.backPressed = true;
            app.canvas.loadLevel(8);
        }
    }

    public final void paint() {
        CardGame game = app.game;
        if (message == null && game.messages.size() > 0) {
            message = new TextDialog(app, app.canvas, null, (String) game.messages.elementAt(0), 0, -1, 0, -1, 0x40);
            message.layout(1);
        }
        if (message != null) {
            message.paint();
            return;
        }
        StringBuffer text = new StringBuffer();
        app.texts.append(text, 0, game.titleText);
        text.append('\\');
        app.texts.append(text, 0, 300);
        text.append(game.gameNumber);
        app.texts.append(text, 0, 310);
        text.append(game.score());
        app.texts.append(text, 0, 311);
        int seconds = game.elapsedMillis() / 1000;
        text.append(seconds / 60).append(seconds % 60 < 10 ? ":0" : ":").append(seconds % 60);
        app.texts.append(text, 0, 312);
        text.append(game.movedCards);
        app.texts.append(text, 0, 313);
        text.append(game.totalCards).append("\\\\");
        app.texts.append(text, 2, app.firstSelections[game.variantId - 1]);
        text.append('\\');
        app.texts.append(text, 2, app.secondSelections[game.variantId - 1]);
        app.beginPaint();
        app.setColor(0x0b4020);
        app.fillRect(0, 0, app.canvas.getWidth(), app.canvas.getHeight());
        app.font.setColors(526344, 16777215);
        String lines = text.toString();
        int y = app.viewY[app.view] + 8;
        int centre = app.viewX[app.view] + app.viewWidth[app.view] / 2;
        for (int start = 0, end = 0; end >= 0; start = end + 1, y += app.font.height) {
            end = lines.indexOf('\\', start);
            app.drawText(lines.substring(start, end < 0 ? lines.length() : end), centre, y, app.viewWidth[app.view] - 4, Graphics.TOP | Graphics.HCENTER);
        }
        app.drawSoftKeys(16777215, 0, game.finished ? -1 : 2, 0);
        app.endPaint();
        app.waitFrame(50L, true);
    }

    public final void onNotify(int event) {
        if (event == 0) {
            app.game.stop();
        } else {
            app.game.resume();
        }
    }

    public final void close() {
        app.game.stop();
    }
}
