/*
 * Keeps recent bytes in a circular window so copyMatch can repeat earlier output, writing the
 * window to the stream whenever it fills or flush runs. setWindowSize must come before writing,
 * and setOutput flushes to the previous stream first.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class SlidingWindowWriter {
	private byte[] window;
	private int writePos;
	private int windowSize = 0;
	private int flushPos;
	private OutputStream out;

	public final void setWindowSize(int size) {
		if (window == null || windowSize != size) {
			window = new byte[size];
		}
		windowSize = size;
		writePos = 0;
		flushPos = 0;
	}

	public final void setOutput(OutputStream stream) throws IOException {
		close();
		out = stream;
	}

	public final void close() throws IOException {
		flush();
		out = null;
	}

	public final void reset(boolean flag) {
		flushPos = 0;
		writePos = 0;
	}

	public final void flush() throws IOException {
		int i;
		if ((i = writePos - flushPos) == 0)
			return;
		out.write(window, flushPos, i);
		if (writePos >= windowSize)
			writePos = 0;
		flushPos = writePos;
	}

	// Copies len bytes starting dist + 1 bytes back in the window
	public final void copyMatch(int dist, int len) throws IOException {
		int pos;

		// Window 8, writePos 2, dist 3: start 2-3-1 = -2 wraps to 6. Copying byte by byte lets
		// runs overlap, so dist 0, len 4 repeats the last byte four times.
		if ((pos = writePos - dist - 1) < 0) {
			pos += windowSize;
		}
		while (len != 0) {
			if (pos >= windowSize) {
				pos = 0;
			}
			window[writePos++] = window[pos++];
			if (writePos >= windowSize) {
				flush();
			}
			len--;
		}
	}

	public final void writeByte(byte value) throws IOException {
		window[writePos++] = value;
		if (writePos >= windowSize)
			flush();
	}

	/**
	 * i of 0 returns the last byte written, wrapping as copyMatch does.
	 */
	public final byte peekBack(int i) {
		int pos;

		if ((pos = writePos - i - 1) < 0) {
			pos += windowSize;
		}
		return window[pos];
	}
}
