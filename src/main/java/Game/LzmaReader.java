/*
 * Holds a rectangle with a label, a scale and two flags, and also offers static helpers that
 * decode a resource laid out as 5 property bytes, an 8-byte little-endian output size, then the
 * coded stream handed to ByteSource.decode. Failures are rethrown through sneakyThrow, so callers
 * receive the original exception even though no throws clause declares it.
 */
package Game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LzmaReader {
  public int left;
  public int top;
  public int right;
  public int bottom;
  public boolean isVisible;
  public boolean isEnabled;
  public String label;
  public int scale;

  public LzmaReader(int left, int top, int right, int bottom, String label, int scale) {
    this.left = 0;
    this.top = 0;
    this.right = 0;
    this.bottom = 0;
    this.isVisible = false;
    this.isEnabled = false;
    this.label = "";
    this.scale = 1;
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.label = label;
    this.scale = scale;
  }

  public LzmaReader() {}
  
  /**
   * The resource is opened relative to gameClass, and try-with-resources closes it even when
   * decoding fails. A missing resource gives a null stream, and the first read in decompress then
   * throws a NullPointerException.
   */
  public static byte[] readCompressed(String fileName, Class gameClass) {
    try (InputStream is = gameClass.getResourceAsStream(fileName)) {
      DataInputStream dis = new DataInputStream(is);
      byte[] input = decompress(dis);
      return input;
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }
  
  public static byte[] decompress(DataInputStream in) {
  try {
    byte[] properties = new byte[5];
    if (in.read(properties, 0, 5) != 5)
      throw (new Exception("input file is too short")); 
    unnamed.ByteSource ls = new unnamed.ByteSource();
    if (!ls.setProperties(properties))
      throw (new Exception("Incorrect stream properties")); 
    long outSize = 0;
    // The size bytes are little-endian; for example, 0x10 0x27 followed by six zero bytes gives
    // 10000.
    for (int i = 0; i < 8; i++)
      {
      int v = in.read();
      if (v < 0)
        throw (new Exception("Can't read stream size")); 
      outSize |= ((long)v) << (8 * i);
      }
    int length = (int)outSize;
    // A size past int range becomes negative after the cast. It is replaced by zero, letting the
    // buffer grow as data is decoded, because ByteArrayOutputStream rejects a negative capacity.
    if (length < 0) length = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream(length);
    DataOutputStream dataout = new DataOutputStream(out);
    // decode receives outSize as read, so the full 64-bit value still reaches it when the buffer
    // hint was clamped to zero.
    boolean succeeded = ls.decode(in, dataout, outSize);
    if (!succeeded)
      throw (new Exception("Error in data stream")); 
    return out.toByteArray();
    }
  catch (Throwable t)
    {
    // Every failure, including the checks above, leaves with its original exception type.
    throw sneakyThrow(t);
    }
  } // decompress

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
