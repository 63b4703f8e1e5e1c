/*
 * Writes a run-length encoded strip resource into target/strips, adds that folder to the MIDlet's
 * class loader, and has the MIDlet's ImageSequence load it with different flags. encode packs bits
 * MSB first through write into a byte stream. check then compares every decoded pixel with
 * colour() at the cropped offset. The fixture is built once in start, and each test calls load for
 * a new sequence.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/** ImageSequence decodes a run-length resource into strips, cropping with flags 1 and 2. */
public class ImageSequenceTest {
    private static final int[] PALETTE = {0xff0000, 0x00ff00, 0x0000ff};
    private static final int WIDTH = 201;
    private static final int HEIGHT = 240;
    private static Object midlet;

    private static int colour(int x, int y) {
        // Diagonal bands seven pixels wide and five high; for example (14, 5) gives (2 + 1) % 3 =
        // 0, which is red.
        return (x / 7 + y / 5) % 3;
    }

    private int bits;
    private int bitCount;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void write(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            // Shifts the bits in from the highest of count bits, so write(2, 8) emits the byte
            // 0x02.
            bits = bits << 1 | value >> i & 1;
            if (++bitCount == 8) {
                out.write(bits);
                bits = 0;
                bitCount = 0;
            }
        }
    }

    /** Type 2 with 16-bit sizes, 3 colours of 8 bits, runs of up to 15 and literals of up to 7. */
    private byte[] encode() {
        write(2, 8);
        write(0, 8);
        write(WIDTH, 16);
        write(0, 8);
        write(HEIGHT, 16);
        write(3, 8);
        write(8, 4);
        for (int c : PALETTE) {
            write(c >> 16, 8);
            write(c >> 8 & 255, 8);
            write(c & 255, 8);
        }
        // Field widths: 4 bits for a run length and 3 bits for a literal count.
        write(4, 3);
        write(3, 3);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; ) {
                int run = 1;
                while (x + run < WIDTH && run < 15 && colour(x + run, y) == colour(x, y)) {
                    run++;
                }
                // A run of three or more becomes flag 1, a 4-bit length and a 2-bit palette index.
                // Otherwise flag 0 and up to seven literal indices are written regardless of
                // colour, with the count clipped at the row's end, for example 201 - 196 = 5.
                if (run > 2) {
                    write(1, 1);
                    write(run, 4);
                    write(colour(x, y), 2);
                } else {
                    run = Math.min(WIDTH - x, 7);
                    write(0, 1);
                    write(run, 3);
                    for (int i = 0; i < run; i++) {
                        write(colour(x + i, y), 2);
                    }
                }
                x += run;
            }
        }
        // Pushes out a last partial byte; any bits still buffered are fewer than 8, so seven zero
        // bits complete it.
        write(0, 7);
        return out.toByteArray();
    }

    @BeforeClass
    public static void start() throws IOException {
        File folder = new File("target/strips");
        folder.mkdirs();
        FileOutputStream file = new FileOutputStream(new File(folder, "strip"));
        file.write(new ImageSequenceTest().encode());
        file.close();
        midlet = Emulator.fresh();
        // The resource is offered to the MIDlet beside its jar.
        Emulator.call(midlet.getClass().getClassLoader(), "addURL", new Class[] {URL.class}, new Object[] {folder.toURI().toURL()});
    }

    private Object load(int flags) throws Exception {
        Object sequence = Emulator.create("ImageSequence");
        Emulator.call(sequence, "loadFrames", new Class[] {midlet.getClass(), String.class, int.class, int.class, int.class},
                new Object[] {midlet, "/strip", flags, 0, 0});
        return sequence;
    }

    /** Checks the size, the strips and every pixel against the source from (left, top). */
    private void check(Object sequence, int width, int height, int left, int top) {
        assertEquals(width, Emulator.get(sequence, "width"));
        assertEquals(height, Emulator.get(sequence, "height"));
        // Each strip holds at most 2048 pixels, so width 200 gives 10 rows per strip and 24 strips
        // for 240 rows; width 176 gives 11 rows and 22 strips, the last with 240 - 231 = 9 rows.
        int step = 2048 / width;
        Object[] frames = (Object[]) Emulator.get(sequence, "frames");
        assertEquals((height + step - 1) / step, frames.length);
        for (int f = 0; f < frames.length; f++) {
            int rows = Math.min(step, height - f * step);
            assertEquals(rows, Emulator.call(frames[f], "getHeight", new Class[0], new Object[0]));
            int[] rgb = new int[width * rows];
            Emulator.call(frames[f], "getRGB", new Class[] {int[].class, int.class, int.class, int.class, int.class, int.class, int.class},
                    new Object[] {rgb, 0, width, 0, 0, width, rows});
            for (int i = 0; i < rgb.length; i++) {
                assertEquals(PALETTE[colour(left + i % width, top + f * step + i / width)], rgb[i] & 0xffffff);
            }
        }
    }

    @Test
    public void oddWidthIsNarrowedWithoutCropping() throws Exception {
        check(load(0), 200, 240, 0, 0);
    }

    @Test
    public void flagOneCropsTheWidthAroundTheCentre() throws Exception {
        // 176 columns centred in the narrowed 200 start at (200 - 176) / 2 = 12.
        check(load(1), 176, 240, 12, 0);
    }

    @Test
    public void flagTwoCropsTheHeightAroundTheCentre() throws Exception {
        // 208 rows centred in 240 start at (240 - 208) / 2 = 16.
        check(load(2), 200, 208, 0, 16);
    }
}
