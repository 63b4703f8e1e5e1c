/*
 * Decodes a palettized, run-length-coded bitmap resource into a vertical stack of Image strips,
 * each at most frameStep rows tall. Flags can crop the picture to a centred 176x208 area.
 * loadFrames fills frames, width, height, frameCount and frameStep, so it must run before
 * drawFrames draws the strips one below another. clear drops the strips.
 */
import javax.microedition.lcdui.Image;

final class ImageSequence {
    /**
     * Strips in top-to-bottom order; each holds frameStep rows except possibly the last.
     */
    private Image[] frames;
    public int width;
    public int height;
    private int frameCount;
    private int frameStep;
    private ImageSource source;

    public ImageSequence() {
        frames = null;
        source = null;
    }

    /**
     * Flag bit 2 crops height around row 104 of 208, and bit 1 crops width around column 88 of
     * 176. A first byte other than 1 or 2 returns at once and leaves every field unchanged.
     */
    public final void loadFrames(gs60sol4 midlet, String name, int flags, int extraA, int extraB) {
        byte[] blob = midlet.loadResource(name, 0);
        BitReader reader = new BitReader();
        reader.setData(blob);
        int type;
        if ((type = reader.readBits(8)) != 1 && type != 2) {
            return;
        }
        width = reader.readBits(8);
        // A zero 8-bit size is an escape meaning the real size follows in 16 bits.
        if (width == 0) {
            width = reader.readBits(16);
        }
        height = reader.readBits(8);
        if (height == 0) {
            height = reader.readBits(16);
        }
        int yStart = 0;
        if ((flags & 2) != 0) {
            int top;
            // Example: height 300 gives top -46 and a bottom of 254, so height becomes 254; then
            // yStart is 46 and height 208.
            if ((top = 104 - (height >> 1)) + height > 208) {
                height = 208 - top;
            }
            if (top < 0) {
                yStart = -top;
                height += top;
            }
        }
        int sourceWidth = width;
        int xStart = 0;
        if ((flags & 1) != 0) {
            int left;
            if ((left = 88 - (sourceWidth >> 1)) + width > 176) {
                width = 176 - left;
            }
            if (left < 0) {
                xStart = -left;
                width += left;
            }
        }
        // Odd widths become even: one column is added if source pixels remain to its right,
        // otherwise one is dropped.
        if ((width & 1) != 0) {
            if (width < sourceWidth - xStart) {
                ++width;
            } else {
                --width;
            }
        }
        int numColors;
        if ((numColors = reader.readBits(8)) == 0) {
            numColors = 256;
        }
        int bitsPerPixel = BitReader.bitsFor(numColors);
        int colorBits = reader.readBits(4);
        // Rows per strip keep each strip near 2048 pixels; width 176 gives 11 rows.
        frameStep = 2048 / width;
        PixelBuffer buffer = new PixelBuffer();
        buffer.init(width, frameStep, numColors, false);
        byte[] line = new byte[sourceWidth];
        // palette entries start at byte 41 of the buffer
        int palIdx = 41;
        for (int color = 0; color < numColors; ++color) {
            // Each component is shifted up to 8 bits; with colorBits 5, a value of 31 becomes 248.
            byte r = (byte) (reader.readBits(colorBits) << 8 - colorBits);
            byte g = (byte) (reader.readBits(colorBits) << 8 - colorBits);
            byte b = (byte) (reader.readBits(colorBits) << 8 - colorBits);
            buffer.data[palIdx++] = r;
            buffer.data[palIdx++] = g;
            buffer.data[palIdx++] = b;
        }
        buffer.commitPalette();
        // Ceiling division: height 208 with 11-row strips needs 19 strips.
        frameCount = (height + frameStep - 1) / frameStep;
        frames = new Image[frameCount];
        int runBits = reader.readBits(3);
        int literalBits = reader.readBits(3);
        int linesRead = 0;
        int totalImagesCreated = 0;
        boolean skipping = yStart != 0;
        while (linesRead < height) {
            boolean skipChunk = skipping;
            int currentChunkHeight = frameStep;
            if (height - linesRead < frameStep) {
                currentChunkHeight = height - linesRead;
                buffer.resize(width, currentChunkHeight);
            }
            for (int yInChunk = 0; yInChunk < currentChunkHeight; ++yInChunk) {
                int lineLen = 0;
                int offset = buffer.rowOffset(yInChunk);
                int x = 0;
                while (x < sourceWidth) {
                    // A set flag bit repeats one colour index run times; a clear bit is followed
                    // by run literal indices.
                    if (reader.readBits(1) != 0) {
                        int run = reader.readBits(runBits);
                        x += run;
                        byte colorIdx = (byte) reader.readBits(bitsPerPixel);
                        while (run-- != 0) {
                            line[lineLen++] = colorIdx;
                        }
                    } else {
                        int run = reader.readBits(literalBits);
                        x += run;
                        while (run-- != 0) {
                            line[lineLen++] = (byte) reader.readBits(bitsPerPixel);
                        }
                    }
                }
                // Skipped rows reuse the same yInChunk slot, and the break ends this strip without
                // emitting it, so the first image starts at the first visible row.
                if (skipChunk) {
                    // rows above the visible area are decoded and dropped
                    if (--yStart == 0) {
                        break;
                    }
                    --yInChunk;
                } else {
                    // Only the visible columns, starting at xStart, are copied into the strip.
                    for (int i = 0; i < width; ++i) {
                        buffer.data[offset++] = line[xStart + i];
                    }
                    ++linesRead;
                }
            }
            if (!skipChunk) {
                buffer.finish();
                frames[totalImagesCreated] = Image.createImage(buffer.data, 0, buffer.length);
                totalImagesCreated++;
            }
            skipping = false;
        }
    }

    public final void drawFrames(gs60sol4 midlet, int x, int y) {
        int yOffset = 0;
        // Each strip is drawn frameStep rows lower than the one before.
        for (int i = 0; i < frameCount; yOffset += frameStep) {
            midlet.drawImage(frames[i], x, y + yOffset);
            i++;
        }
    }

    public final void clear() {
        if (frames != null) {
            // frameCount is left as it was.
            for (int i = 0; i < frameCount; i++) {
                frames[i] = null;
            }
            frames = null;
        }
    }
}
