import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The menu music. Where the platform has no audio the player fails quietly and only the on / off
 * setting is kept.
 */
final class Sound {
    private Player player;
    private String name;
    private boolean enabled;
    private boolean playing;

    /** Loads the named music (".mid" is appended) and plays it when sound is on. */
    public final void load(String music) {
        // Loading the same name again keeps the player. Either way, the current playing wish is
        // applied again.
        if (!music.equals(name)) {
            stop();
            name = music;
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream(music + ".mid"), "audio/midi");
                // -1 loops until stopped.
                player.setLoopCount(-1);
            } catch (Throwable e) {
                player = null;
            }
        }
        setPlaying(playing);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            stop();
        }
    }

    public final void setPlaying(boolean on) {
        // The wish to play is kept even while sound is off or there is no player.
        playing = on;
        if (!on || !enabled) {
            stop();
        } else if (player != null) {
            try {
                player.start();
            } catch (Throwable e) {
                player = null;
            }
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Throwable e) {
            }
        }
    }
}
