/*
 * Buffers the stream in memory, then decode walks it block by block through the shared data and
 * pos cursor. It draws each image onto one screen array of ARGB pixels and stores a Bitmap of that
 * screen with the pending delay. Call read before the getters; each read replaces all earlier
 * frames.
 */
package com.samsung.android.fc.framework.ui.graphic;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) into its frames, each one the whole image as it shows at that frame
 * (frames drawn over the ones before with their transparency and disposal), with its delay.
 * read() sets status: STATUS_OK, or STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR with no frames.
 */
public class GifDecoder {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * The GIF LZW limit of 4096 dictionary entries, which means codes of at most 12 bits.
     */
    private static final int MAX_CODES = 4096;

    public int status = STATUS_OK;

    private final ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
    private final ArrayList<Integer> delays = new ArrayList<Integer>();

    /**
     * data and pos form the cursor that every read helper advances; data is non-null only while
     * read runs.
     */
    private byte[] data;
    private int pos;

    /**
     * Reads and closes the stream.
     *
     * @return the status
     */
    public int read(InputStream is) {
        // Cleared first so that a failing read never exposes frames of an earlier one.
        frames.clear();
        delays.clear();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = is.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            is.close();
            data = bytes.toByteArray();
            pos = 0;
            status = decode() ? STATUS_OK : STATUS_FORMAT_ERROR;
        } catch (IOException e) {
            status = STATUS_OPEN_ERROR;
        } catch (RuntimeException e) {
            // Data that ends early or points outside itself.
            status = STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // Drops the raw bytes so they can be collected; the decoded frames are kept.
        data = null;
        if (status != STATUS_OK) {
            frames.clear();
            delays.clear();
        }
        return status;
    }

    public int getFrameCount() {
        return frames.size();
    }

    /** The frame at index, or null. */
    public Bitmap getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /** The delay of the frame at index in milliseconds, or -1. */
    public int getDelay(int index) {
        return index >= 0 && index < delays.size() ? delays.get(index) : -1;
    }

    /** The first frame, or null. */
    public Bitmap getBitmap() {
        return getFrame(0);
    }

    private boolean decode() {
        // Data shorter than six bytes throws here and ends as STATUS_FORMAT_ERROR.
        String header = new String(data, 0, 6);
        if (!header.equals("GIF87a") && !header.equals("GIF89a")) {
            return false;
        }
        pos = 6;
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        pos += 2; // background colour index and aspect ratio
        // The low three bits give the table size as 2 << n entries: n = 0 gives 2 colours, n = 7
        // gives 256.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
        // The canvas every image is drawn on, starting as all 0, which is transparent black.
        int[] screen = new int[width * height];
        int delay = 0;
        int disposal = 0;
        // These graphic-control values apply to the next image only and are reset after it.
        int transparent = -1;
        while (pos < data.length) {
            int block = readByte();
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    pos++; // block size
                    int flags = readByte();
                    // Stored in hundredths of a second: 5 becomes 50 ms.
                    delay = readShort() * 10;
                    int index = readByte();
                    disposal = (flags >> 2) & 7;
                    transparent = (flags & 1) != 0 ? index : -1;
                }
                // For a graphic control block, pos now sits on its terminator; any other extension
                // is skipped whole.
                skipSubBlocks();
            } else if (block == 0x2C) {
                int x = readShort(), y = readShort(), w = readShort(), h = readShort();
                int flags = readByte();
                // A local table replaces the global one for this image only; with neither, the
                // file is rejected.
                int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
                if (table == null) {
                    return false;
                }
                // The byte before the data sub-blocks is the LZW minimum code size.
                byte[] pixels = decodeLzw(readByte(), readSubBlocks(), w * h);
                // Disposal 3 restores the canvas as it was before this image, so the canvas is
                // saved now.
                int[] before = disposal == 3 ? screen.clone() : null;
                boolean interlaced = (flags & 0x40) != 0;
                for (int row = 0; row < h; row++) {
                    int line = interlaced ? interlacedRow(row, h) : row;
                    for (int col = 0; col < w; col++) {
                        int index = pixels[row * w + col] & 0xFF;
                        int sx = x + col, sy = y + line;
                        // Transparent pixels keep what earlier frames drew; indices past the table
                        // and pixels outside the screen are skipped.
                        if (index != transparent && index < table.length && sx < width && sy < height) {
                            screen[sy * width + sx] = table[index];
                        }
                    }
                }
                // createBitmap copies the colours, so later drawing on screen never changes this
                // frame.
                frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears this image's rectangle, clipped to the screen.
                if (disposal == 2) {
                    for (int row = y; row < Math.min(height, y + h); row++) {
                        for (int col = x; col < Math.min(width, x + w); col++) {
                            screen[row * width + col] = 0;
                        }
                    }
                } else if (before != null) {
                    screen = before;
                }
                delay = 0;
                disposal = 0;
                transparent = -1;
            } else {
                return false;
            }
        }
        return !frames.isEmpty();
    }

    /** The row of the image that the row-th decoded row of an interlaced image fills. */
    private static int interlacedRow(int row, int height) {
        // Interlaced rows come in four passes: every eighth row from 0, every eighth from 4, every
        // fourth from 2, then every other row from 1. For height 10 the passes hold 2, 1, 2 and 5
        // rows, so decoded row 3 is image row 4.
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (height - starts[pass] + steps[pass] - 1) / steps[pass];
            if (row < rows) {
                return starts[pass] + row * steps[pass];
            }
            row -= rows;
        }
        return 0;
    }

    /** LZW-decodes count colour indices from the image data (codes from minCodeSize + 1 bits up to 12). */
    private static byte[] decodeLzw(int minCodeSize, byte[] input, int count) {
        byte[] out = new byte[count];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // For minCodeSize 2: clear code 4, end code 5, first free code 6, and codes start 3 bits
        // wide.
        int clear = 1 << minCodeSize;
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int available = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int o = 0;
        for (int i = 0; i < input.length && o < count; i++) {
            datum |= (input[i] & 0xFF) << bits;
            bits += 8;
            while (bits >= codeSize && o < count) {
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }
                if (code == clear + 1) {
                    return out;
                }
                if (old == -1) {
                    out[o++] = suffix[code];
                    old = code;
                    first = code;
                    continue;
                }
                int current = code;
                int top = 0;
                // A code not yet in the table stands for the previous string followed by that
                // string's first colour.
                if (code >= available) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                // Walks the prefix chain, pushing colours in reverse order.
                while (code >= clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                stack[top++] = (byte) first;
                // Once 4096 entries exist, none are added and the code size stays until the next
                // clear.
                if (available < MAX_CODES) {
                    prefix[available] = (short) old;
                    suffix[available] = (byte) first;
                    available++;
                    // Widens codes when the next free code fills the current width: at 3 bits the
                    // mask is 7, and at available 8 it becomes 15.
                    if ((available & codeMask) == 0 && available < MAX_CODES) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                old = current;
                while (top > 0 && o < count) {
                    out[o++] = stack[--top];
                }
            }
        }
        // If the data ends early, the remaining indices stay 0.
        return out;
    }

    private int readByte() {
        // Reading past data throws ArrayIndexOutOfBoundsException, which read turns into
        // STATUS_FORMAT_ERROR.
        return data[pos++] & 0xFF;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private byte[] readSubBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each sub-block is a length byte followed by that many bytes; a zero length ends the
        // sequence.
        for (int size; (size = readByte()) > 0; pos += size) {
            out.write(data, pos, size);
        }
        return out.toByteArray();
    }

    private void skipSubBlocks() {
        for (int size; (size = readByte()) > 0; ) {
            pos += size;
        }
    }
}
