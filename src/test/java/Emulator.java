import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the packaged MIDlet on MicroEmulator's headless device in this JVM and drives it through
 * its canvas: keys go in through the canvas, state is read back by reflection.
 */
final class Emulator {
    /**
     * Device key codes are negative; digit, '*' and '#' keys are pressed by passing their
     * character codes.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    private Emulator() {
    }

    /** Starts the MIDlet with empty record stores and the .jad's properties changed as given. */
    static Object fresh(String... properties) {
        // Record stores are kept as files under this folder because the emulator runs with "--rms
        // file", so deleting it makes the next start find none.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        return start(properties);
    }

    /** Starts the MIDlet again, keeping its record stores, and waits until it shows a page. */
    static Object start(String... properties) {
        String jad = "target/gs60sol4.jad";
        try {
            Properties values = new Properties();
            values.load(new FileInputStream(jad));
            // Arguments are name/value pairs overriding the .jad's values; an odd count fails with
            // an index error.
            for (int i = 0; i < properties.length; i += 2) {
                values.setProperty(properties[i], properties[i + 1]);
            }
            // The packaged .jad's jar URL is dropped so that only the one written below appears.
            values.remove("MIDlet-Jar-URL");
            jad = "target/test-classes/run.jad";
            PrintWriter out = new PrintWriter(jad, "UTF-8");
            for (Object name : values.keySet()) {
                out.println(name + ": " + values.get(name));
            }
            // The new .jad sits in target/test-classes, so this relative URL reaches
            // target/gs60sol4.jar.
            out.println("MIDlet-Jar-URL: ../gs60sol4.jar");
            out.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Headless.main(new String[] {"--rms", "file", jad});
        // Until the MIDlet has made its canvas and the canvas has a page, the current MIDlet may
        // still be the launcher or half set up, so all three are checked for up to 20 s.
        long end = System.currentTimeMillis() + 20000L;
        while (System.currentTimeMillis() < end) {
            Object midlet = midlet();
            if (midlet != null && midlet.getClass().getName().equals("gs60sol4") && get(midlet, "canvas") != null
                    && get(canvas(), "currentPage") != null) {
                return midlet;
            }
            pause(50);
        }
        throw new AssertionError("the MIDlet did not start");
    }

    /** A first start taken to the main menu: English, sound off. */
    static Object mainMenu(String... properties) {
        Object midlet = fresh(properties);
        // Each press waits for the next screen id so that a key is never handled by the page it
        // was meant to leave.
        press(FIRE, FIRE);
        waitFor(67);
        press(FIRE);
        waitFor(44);
        press(DOWN, FIRE);
        waitFor(6);
        return midlet;
    }

    /** Ends the program as its Exit does, which saves, and starts it again up to its first menu. */
    static Object restart(String... properties) {
        // Exit is called on the MIDlet itself so that it saves, and the next start reads those
        // record stores back.
        call(midlet(), "exit", new Class[0], new Object[0]);
        start(properties);
        press(FIRE, FIRE);
        return midlet();
    }

    /** Whether the program has ended and MicroEmulator shows its launcher again. */
    static boolean ended() {
        // This reads the bridge's current MIDlet, so it is only meaningful after a start.
        return !midlet().getClass().getName().equals("gs60sol4");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion;
        // failed deletions are ignored.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    static Object page() {
        return get(canvas(), "currentPage");
    }

    /** The texts of the list page's rows. */
    static List<String> items() {
        List<String> texts = new ArrayList<String>();
        for (Object item : (Vector) get(page(), "items")) {
            texts.add((String) get(item, "text"));
        }
        return texts;
    }

    /** Moves the list page's selection to the row with this text and chooses it. */
    static void choose(String text) {
        // Rows are matched by exact text, and the first match wins.
        int row = items().indexOf(text);
        if (row < 0) {
            throw new AssertionError(text + " not in " + items());
        }
        // The selection moves one row per key from where it stands, without wrapping past either
        // end.
        int selected = ((Integer) get(page(), "selectedIndex")).intValue();
        for (; selected < row; selected++) {
            press(DOWN);
        }
        for (; selected > row; selected--) {
            press(UP);
        }
        press(FIRE);
    }

    /** A text of the running MIDlet's current language. */
    static String text(int set, int id) {
        return (String) call(get(midlet(), "texts"), "get", new Class[] {int.class, int.class}, new Object[] {set, id});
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
        // The page is in place once a frame has been painted after the screen id was set.
        Object frame = get(midlet(), "lastFrame");
        while (frame.equals(get(midlet(), "lastFrame"))) {
            pause(5);
        }
    }

    /** Presses device keys on the canvas, each once the page has handled the one before. */
    static void press(int... codes) {
        for (int code : codes) {
            Object canvas = canvas();
            call(canvas, "keyPressed", new Class[] {int.class}, new Object[] {Integer.valueOf(code)});
            long end = System.currentTimeMillis() + 5000L;
            // A positive keyCount means keys are still queued; both waits share this 5 s deadline.
            while (((Integer) get(canvas, "keyCount")).intValue() > 0 && System.currentTimeMillis() < end) {
                pause(5);
            }
            // The loop paints after handling a key, and each paint ends by stamping the frame.
            Object frame = ended() ? null : get(midlet(), "lastFrame");
            while (!ended() && frame.equals(get(midlet(), "lastFrame")) && System.currentTimeMillis() < end) {
                pause(5);
            }
        }
    }

    /** A new object of one of the running MIDlet's classes, made with its no-argument constructor. */
    static Object create(String className) {
        try {
            // Loading through the MIDlet's class loader gives the class the running MIDlet uses.
            Constructor constructor = midlet().getClass().getClassLoader().loadClass(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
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
        // Declared methods of any access are searched from the class up; parameter types must
        // match exactly, e.g. int.class, not Integer.class.
        for (Class type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (Exception e) {
                // An exception thrown by the method itself arrives here wrapped in an
                // InvocationTargetException.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no method " + name);
    }

    private static Field field(Class start, String name) throws NoSuchFieldException {
        // The field nearest the object's own class wins, whatever its access.
        for (Class type = start; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                continue;
            }
        }
        throw new NoSuchFieldException(name + " in " + start);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
