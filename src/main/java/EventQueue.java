import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Feedback events: each one is a vibration pulse, run after its delay.
 */
final class EventQueue {
    private final Display display;
    private final Timer timer = new Timer();

    public EventQueue(Display display) {
        this.display = display;
    }

    /**
     * event is not used. Each call schedules one vibration of millis on the shared timer thread,
     * delay milliseconds from now.
     */
    public final void post(int event, final int millis, long delay) {
        timer.schedule(new TimerTask() {
            public void run() {
                display.vibrate(millis);
            }
        }, delay);
    }
}
