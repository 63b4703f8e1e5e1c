import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the packaged MIDlet on MicroEmulator's headless device in this JVM and drives it through
 * its canvas: keys go in through the canvas, state is read back by reflection.
 */
final class Emulator {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    private Emulator() {
    }

    /** Starts the MIDlet from a .jad and waits for it to show the given screen. */
    static Object start(String jad) {
        Headless.main(new String[] {"--rms", "file", jad});
        long end = System.currentTimeMillis() + 20000L;
        while (System.currentTimeMillis() < end) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet.getClass().getName().equals("gs60sol4") && get(midlet, "canvas") != null
                    && get(get(midlet, "canvas"), "page") != null) {
                return midlet;
            }
            pause(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    static Object midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Object canvas() {
        return get(midlet(), "canvas");
    }

    static int screen() {
        return ((Integer) get(canvas(), "screenId")).intValue();
    }

    /** Waits until the canvas shows the screen, failing after a few seconds. */
    static void waitFor(int screen) {
        long end = System.currentTimeMillis() + 8000L;
        while (screen() != screen) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected screen " + screen + " but was " + screen());
            }
            pause(20);
        }
    }

    /** Presses a device key on the canvas and waits until the page has handled it. */
    static void press(int... codes) {
        for (int code : codes) {
            Object canvas = canvas();
            call(canvas, "keyPressed", new Class[] {int.class}, new Object[] {Integer.valueOf(code)});
            long end = System.currentTimeMillis() + 5000L;
            while (((Integer) get(canvas, "keyCount")).intValue() > 0 && System.currentTimeMillis() < end) {
                pause(5);
            }
            pause(60);
        }
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, String name, Class[] types, Object[] args) {
        for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class type, String name) throws NoSuchFieldException {
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
