/*
 * Packs and unpacks big-endian ints, shorts and longs in byte arrays, and handles strings in two
 * formats. In one, DataOutputStream's modified UTF carries its own 2-byte prefix (encodeUtf,
 * writeUtf, decodeUtf, readUtf). In the other, plain UTF-8 bytes have no prefix (writeString,
 * readString) and their length is written separately through writeLength. The write methods return
 * the number of bytes written, so callers can move an offset forward. xorWithKey applies a
 * repeating key in place, and instances hold a small record that can be filled from a parameter
 * table.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class DataCodec
{
  int kind;
  String name;
  int count;
  Image icon;
  int state;
  
  public DataCodec(int kind, String label, int value)
  {
    state = 0;
    this.kind = kind;
    name = label;
    count = value;
    icon = null;
  }
  
  /**
   * Reads keys 0 to 3 in order. If a key is missing, the exception is swallowed: fields read
   * before it keep their values and the rest keep their defaults (state stays 0).
   */
  public DataCodec(Hashtable properties) {
    state = 0;
    try {
      kind = unnamed.Param.getInt(properties, 0);
      name = unnamed.Param.getString(properties, 1);
      count = unnamed.Param.getByte(properties, 2);
      state = unnamed.Param.getInt(properties, 3);
    } catch (unnamed.MissingParamException mpe) {}
  }
  
  public DataCodec() {}
  
  /**
   * Masking each byte with 0xFF stops sign extension, so the bytes 0x00 0x00 0x01 0xFF give 511.
   */
  public static int readInt(byte[] bytes, int offset)
  {
    return (0xFF & bytes[offset]) << 24 | 
    (0xFF & bytes[(offset + 1)]) << 16 | 
    (0xFF & bytes[(offset + 2)]) << 8 | 
    0xFF & bytes[(offset + 3)];
  }
  
  /**
   * The high byte goes first. Four free bytes are needed from offset, and the returned 4 is the
   * step to the next field.
   */
  public static int writeInt(byte[] bytes, int offset, int value)
  {
    bytes[offset] = ((byte)(value >> 24));
    bytes[(offset + 1)] = ((byte)(value >> 16 & 0xFF));
    bytes[(offset + 2)] = ((byte)(value >> 8 & 0xFF));
    bytes[(offset + 3)] = ((byte)value);
    return 4;
  }
  
  public static byte[] toBytes(int i)
  {
    byte[] result = new byte[4];
    
    result[0] = ((byte)(i >> 24));
    result[1] = ((byte)(i >> 16 & 0xFF));
    result[2] = ((byte)(i >> 8 & 0xFF));
    result[3] = ((byte)i);
    return result;
  }
  
  /**
   * The result is cast to short, so values above 32767 come back negative; for example, 0xFF 0xFE
   * gives -2.
   */
  public static short readShort(byte[] bytes, int offset)
  {
    return (short)((0xFF & bytes[offset]) << 8 | 
      0xFF & bytes[(offset + 1)]);
  }
  
  /**
   * Only the low 16 bits of value are kept.
   */
  public static int writeShort(byte[] bytes, int offset, int value)
  {
    bytes[offset] = ((byte)(value >> 8 & 0xFF));
    bytes[(offset + 1)] = ((byte)value);
    return 2;
  }
  
  /**
   * Each byte is masked before shifting. The top byte's shift is arithmetic, but the cast to byte
   * keeps only its low 8 bits, so the result is still correct.
   */
  public static int writeLong(byte[] bytes, int offset, long value)
  {
    bytes[offset] = ((byte)(int)((value & 0xFF00000000000000L) >> 56));
    bytes[(offset + 1)] = ((byte)(int)((value & 0xFF000000000000L) >> 48));
    bytes[(offset + 2)] = ((byte)(int)((value & 0xFF0000000000L) >> 40));
    bytes[(offset + 3)] = ((byte)(int)((value & 0xFF00000000L) >> 32));
    bytes[(offset + 4)] = ((byte)(int)((value & 0xFF000000L) >> 24));
    bytes[(offset + 5)] = ((byte)(int)((value & 0xFF0000L) >> 16));
    bytes[(offset + 6)] = ((byte)(int)((value & 0xFF00L) >> 8));
    bytes[(offset + 7)] = ((byte)(int)(value & 0xFFL));
    return 8;
  }
  
  /**
   * The output is a two-byte length followed by modified UTF-8 from DataOutputStream.writeUTF.
   * Returns null if writing fails, for example when the encoding would exceed 65535 bytes.
   */
  public static byte[] encodeUtf(String data) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream dout = new DataOutputStream(out);
    byte[] utf = null;
    try {
      dout.writeUTF(data);
      utf = out.toByteArray();
    } catch (Exception e) {}
    return utf;
  }
  
  /**
   * Returns 0 and writes nothing when encoding fails. Otherwise the returned count includes the
   * 2-byte prefix, and stream must have room for all of it.
   */
  public static int writeUtf(String data, byte[] stream, int offset) {
    byte[] utf = encodeUtf(data);
    if (utf == null)
      return 0;
    System.arraycopy(utf, 0, stream, offset, utf.length);
    return utf.length;
  }
  
  /**
   * Expects the 2-byte length prefix at the start of data. Any read error returns the empty string
   * instead of throwing.
   */
  public static String decodeUtf(byte[] data) {
    String str = "";
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    DataInputStream din = new DataInputStream(in);
    try {
      str = din.readUTF();
    } catch (Exception e) {}
    return str;
  }
  
  /**
   * Copies len bytes from offset and then decodes them, so len must cover both the prefix and the
   * body.
   */
  public static String readUtf(byte[] data, int offset, int len) {
    byte[] tempBuffer = new byte[len];
    for (int j = 0; j < len; j++)
      tempBuffer[j] = data[(offset + j)];
    return decodeUtf(tempBuffer);
  }
  
  /**
   * Strings in messages are a u16 byte length (written by writeLength) followed by that many
   * UTF-8 bytes; readString takes the bytes after the length.
   */
  public static String readString(byte[] data, int offset, int len) {
    try {
      return new String(data, offset, len, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }
  
  /**
   * Writes the UTF-8 bytes of data at offset, without a length, and returns their count.
   */
  public static int writeString(String data, byte[] stream, int offset) {
    try {
      byte[] utf = data.getBytes("UTF-8");
      System.arraycopy(utf, 0, stream, offset, utf.length);
      return utf.length;
    } catch (java.io.UnsupportedEncodingException e) {
      return 0;
    }
  }
  
  /**
   * Uses the same 2-byte big-endian form as writeShort, so lengths above 65535 lose their upper
   * bits.
   */
  public static int writeLength(byte[] bytes, int offset, int length) {
    return writeShort(bytes, offset, length);
  }
  
  /**
   * XORs loLen bytes starting at loOff, restarting the key at its first byte after each pass.
   * Applying it twice with the same key restores the data. A null or empty key leaves the data
   * unchanged.
   */
  public static void xorWithKey(byte[] data, int loOff, int loLen, byte[] key) {
    if (key == null)
      return;
    if (key.length == 0)
      return;
    int i = 0;
    int ki = 0;
    for (i = 0; i < loLen; i++) {
      if (ki == key.length) {
        ki = 0;
      }
      data[(loOff + i)] = ((byte)(data[(loOff + i)] ^ key[ki]));
      ki++;
    }
  }
}
