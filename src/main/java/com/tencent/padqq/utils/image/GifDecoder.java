/*
 * Parses a GIF held in a byte array. The header fixes the canvas size and an optional global
 * palette. Blocks are then read in order: a graphic control extension sets delay, transparency and
 * disposal for the next image, and each image is LZW-decoded, drawn onto one shared canvas after
 * the previous frame is undone, and copied into a Bitmap. Frames form a list through
 * GifFrame.next, the GifAction hears of each one, and running past the data's end is caught in
 * run.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;

/**
 * Decodes a GIF (87a/89a) into full-size ARGB frames linked from getFirstFrame().
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    /** A frame would need more than the given number of bytes. */
    public static final int STATUS_EXCEED_MAX_SIZE = -2;

    /**
     * LZW codes in GIF are at most 12 bits wide, so the table holds at most 4096 entries.
     */
    private static final int MAX_STACK_SIZE = 4096;

    private byte[] data;
    private final GifDecoder.GifAction action;
    private final int maxSize;
    private int pos;
    private int status = STATUS_OK;

    private int width;
    private int height;
    private int[] globalTable;
    private int bgIndex;
    /**
     * Canvas of width*height ARGB pixels that each frame is drawn on top of.
     */
    private int[] image;
    /**
     * The canvas as it stood before a disposal-3 frame was drawn.
     */
    private int[] previous;

    private int disposal;
    private int lastDisposal;
    private int delay;
    private boolean transparency;
    private int transIndex;
    /**
     * The previous frame's rectangle, cleared when its disposal was 2.
     */
    private int lastX, lastY, lastW, lastH;

    private GifFrame first;
    private GifFrame last;
    private int frameCount;

    /**
     * @param maxSize largest number of bytes one decoded frame may take, 0 for no limit
     */
    public GifDecoder(byte[] data, GifDecoder.GifAction action, int maxSize) {
        this.data = data;
        this.action = action;
        this.maxSize = maxSize;
    }

    public void run() {
        try {
            readHeader();
            if (status == STATUS_OK) {
                readContents();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Truncated data ends decoding here; when a frame is already decoded, the status stays
            // OK and the partial animation is kept.
            if (frameCount == 0 && status == STATUS_OK) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        if (action != null) {
            action.onDecoded(status == STATUS_OK, -1);
        }
    }

    /** Drops the input and work buffers; the frames stay. */
    public void finish() {
        // Calling run after this reports a format error, since data is gone.
        data = null;
        image = null;
        previous = null;
    }

    public int getStatus() {
        return status;
    }

    public GifFrame getFirstFrame() {
        return first;
    }

    public int getFrameCount() {
        return frameCount;
    }

    private int read() {
        // Past the end this throws ArrayIndexOutOfBoundsException, which run catches.
        return data[pos++] & 0xff;
    }

    private int readShort() {
        // Little-endian, and Java evaluates left to right, so bytes 40 01 give 320.
        return read() | (read() << 8);
    }

    private void readHeader() {
        // 13 bytes hold the 6-byte signature and version plus the 7-byte screen descriptor; the
        // version is not checked.
        if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = read();
        bgIndex = read();
        read();
        // Long arithmetic avoids int overflow: 100 by 100 needs 40000 bytes and is rejected when
        // maxSize is 30000.
        if (maxSize > 0 && (long) width * height * 4 > maxSize) {
            status = STATUS_EXCEED_MAX_SIZE;
            return;
        }
        if ((packed & 0x80) != 0) {
            // The low three bits n give 2 << n entries: 0 gives 2, 7 gives 256.
            globalTable = readColorTable(2 << (packed & 7));
        }
        image = new int[width * height];
    }

    private int[] readColorTable(int count) {
        // Always 256 slots, so an index past a small palette reads 0 instead of throwing.
        int[] table = new int[256];
        for (int i = 0; i < count; i++) {
            // Alpha is opaque; the three reads run in order red, green, blue.
            table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void readContents() {
        while (pos < data.length) {
            // 0x2C starts an image and 0x21 an extension; anything else, such as the trailer, ends
            // the loop.
            int code = read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                if (read() == 0xF9) {
                    // Skips the block size byte; the last read of this branch skips the
                    // terminator.
                    read();
                    int packed = read();
                    disposal = (packed >> 2) & 7;
                    transparency = (packed & 1) != 0;
                    // The delay is in hundredths of a second, so 5 becomes 50 ms.
                    delay = readShort() * 10;
                    transIndex = read();
                    read();
                } else {
                    // Other extensions are skipped through their sub-blocks, since the label has
                    // already been read.
                    skipBlocks();
                }
            } else {
                return;
            }
        }
    }

    private void skipBlocks() {
        int n;
        while ((n = read()) > 0) {
            // A zero-length sub-block ends the chain.
            pos += n;
        }
    }

    private void readImage() {
        int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        // A local palette takes precedence over the global one, for this frame only.
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        if (table == null) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        byte[] pixels = decodePixels(iw * ih);
        // Consumes whatever image sub-blocks decodePixels left, plus the terminator.
        skipBlocks();

        applyDisposal();
        // Saved after the previous frame's disposal, so restoring leaves the canvas as it was just
        // before this frame.
        if (disposal == 3) {
            previous = image.clone();
        }
        int pass = 1, inc = 8, iline = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlace) {
                if (iline >= ih) {
                    pass++;
                    if (pass == 2) {
                        iline = 4;
                    } else if (pass == 3) {
                        iline = 2;
                        inc = 4;
                    } else if (pass == 4) {
                        iline = 1;
                        inc = 2;
                    }
                }
                line = iline;
                iline += inc;
            }
            int y = iy + line;
            // Rows and columns past the canvas are clipped; positions are unsigned, so nothing
            // lies to the left or above.
            if (y >= height) {
                continue;
            }
            for (int x = 0; x < iw && ix + x < width; x++) {
                int index = pixels[i * iw + x] & 0xff;
                // A transparent index leaves the pixel below showing.
                if (!(transparency && index == transIndex)) {
                    image[y * width + ix + x] = table[index];
                }
            }
        }
        // The bitmap is a snapshot, because later frames keep drawing on image.
        Bitmap bitmap = Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888);
        GifFrame frame = new GifFrame(bitmap, delay);
        if (first == null) {
            first = frame;
        } else {
            last.next = frame;
        }
        last = frame;
        frameCount++;
        lastDisposal = disposal;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        // Reset so a graphic control extension applies only to the image straight after it.
        disposal = 0;
        transparency = false;
        if (action != null) {
            action.onDecoded(true, frameCount - 1);
        }
    }

    /** Undoes the previous frame as its disposal method asks before the next one is drawn. */
    private void applyDisposal() {
        if (lastDisposal == 2) {
            for (int y = lastY; y < lastY + lastH && y < height; y++) {
                for (int x = lastX; x < lastX + lastW && x < width; x++) {
                    image[y * width + x] = 0;
                }
            }
        } else if (lastDisposal == 3 && previous != null) {
            System.arraycopy(previous, 0, image, 0, image.length);
        }
    }

    /** LZW-decodes the image data sub-blocks into npix colour indices. */
    private byte[] decodePixels(int npix) {
        byte[] pixels = new byte[npix];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];

        int dataSize = read();
        // For dataSize 8: clear 256, end 257, first free code 258, codeSize 9, codeMask 511.
        int clear = 1 << dataSize;
        int end = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Each code below clear stands for the single index equal to the code.
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        int bits = 0, datum = 0, count = 0, first = 0, top = 0, pi = 0;
        while (pi < npix) {
            // stack holds one code's indices in reverse, and a new code is read only once it is
            // empty.
            if (top == 0) {
                if (bits < codeSize) {
                    if (count == 0) {
                        count = read();
                        // An empty sub-block ends the data; pos steps back so skipBlocks sees the
                        // terminator.
                        if (count == 0) {
                            pos--;
                            break;
                        }
                    }
                    datum |= read() << bits;
                    bits += 8;
                    count--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // An impossible code or the end code stops decoding; pixels not yet filled keep
                // index 0.
                if (code > available || code == end) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a root and is output as it is.
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the table stands for the previous string plus that string's
                // first index.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Follows the prefix chain back to a root, pushing each suffix on the way.
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                stack[top++] = (byte) first;
                // The new entry is the previous string extended by this string's first index.
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // When available reaches 512 with codeMask 511, codes widen to 10 bits and
                // codeMask becomes 1023.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = stack[top];
        }
        // Skip what is left of the current sub-block; skipBlocks then skips the rest.
        pos += count;
        return pixels;
    }

    /**
     * Told by GifDecoder after each frame (its index) and once at the end (index -1).
     */
    public interface GifAction {
        void onDecoded(boolean parseStatus, int frameIndex);
    }
}
