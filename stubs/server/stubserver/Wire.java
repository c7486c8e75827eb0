/*
 * Stand-in for the game's server (not the real one): frames and payload codec, written to match
 * what the client's unnamed.SocketClient and unnamed.Param write and read.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Frame: u16 id, u16 length (both big-endian) XORed with the first 4 bytes of a 5-byte key, the key
 * in clear, then the payload XORed with the key from key[0], cycling over 5 bytes. The client
 * declares payload + 9 in its frames; this side declares the bare payload length.
 *
 * Payload: a descriptor (u16 length, then per entry u8 key and a type) followed by the values in
 * descriptor order. Types: 1 i8, 2 i16, 3 i32, 4 text (u16 byte count + UTF-8), 5 image (u16 +
 * bytes), 6 table (nested descriptor), 7 array (u16 count + element type), 8 boolean, 9 i64.
 */
final class Wire {
    private static final Random RANDOM = new Random();

    private Wire() {
    }

    /** A payload table with integer keys, kept in insertion order. */
    static final class T extends LinkedHashMap<Integer, Object> {
        T i(int k, int v) { put(k, v); return this; }
        T b(int k, int v) { put(k, (byte) v); return this; }
        T h(int k, int v) { put(k, (short) v); return this; }
        T l(int k, long v) { put(k, v); return this; }
        T s(int k, String v) { put(k, v == null ? "" : v); return this; }
        T z(int k, boolean v) { put(k, v); return this; }
        T o(int k, Object v) { put(k, v); return this; }

        boolean has(int k) { return containsKey(k); }
        int i(int k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : 0; }
        long l(int k) { Object v = get(k); return v instanceof Number ? ((Number) v).longValue() : 0L; }
        boolean z(int k) { return Boolean.TRUE.equals(get(k)); }
        String s(int k) { Object v = get(k); return v instanceof String ? (String) v : ""; }
        int[] ints(int k) { Object v = get(k); return v instanceof int[] ? (int[]) v : new int[0]; }
    }

    /** A received frame. */
    static final class Frame {
        final int id;
        final byte[] payload;

        Frame(int id, byte[] payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    // ---- frames -------------------------------------------------------------------------------

    /** Reads one client frame; its length field counts the 9 bytes of header and key. */
    static Frame readFrame(InputStream in) throws IOException {
        byte[] header = readFully(in, 4);
        byte[] key = readFully(in, 5);
        xor(header, key);
        int id = ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
        int length = (((header[2] & 0xFF) << 8) | (header[3] & 0xFF)) - 9;
        byte[] payload = readFully(in, Math.max(length, 0));
        xor(payload, key);
        return new Frame(id, payload);
    }

    /** Writes one frame to the client; the length field is the bare payload length. */
    static void writeFrame(OutputStream out, int id, byte[] payload) throws IOException {
        byte[] key = new byte[5];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) RANDOM.nextInt(127);
        }
        byte[] header = {(byte) (id >> 8), (byte) id, (byte) (payload.length >> 8), (byte) payload.length};
        byte[] body = payload.clone();
        xor(header, key);
        xor(body, key);
        out.write(header);
        out.write(key);
        out.write(body);
        out.flush();
    }

    private static void xor(byte[] data, byte[] key) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key[i % key.length];
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(data, off, n - off);
            if (r < 0) {
                throw new EOFException();
            }
            off += r;
        }
        return data;
    }

    // ---- writing ------------------------------------------------------------------------------

    /** Encodes a table; an empty table still gives the two bytes 00 00. */
    static byte[] encode(Map<Integer, Object> table) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeDescriptor(out, table);
            writeValues(out, table);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeDescriptor(DataOutputStream out, Map<Integer, Object> table) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream entries = new DataOutputStream(bytes);
        for (Map.Entry<Integer, Object> e : table.entrySet()) {
            entries.writeByte(e.getKey());
            writeType(entries, e.getValue());
        }
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
    }

    @SuppressWarnings("unchecked")
    private static void writeType(DataOutputStream out, Object v) throws IOException {
        if (v instanceof Byte) out.writeByte(1);
        else if (v instanceof Short) out.writeByte(2);
        else if (v instanceof Integer) out.writeByte(3);
        else if (v instanceof String) out.writeByte(4);
        else if (v instanceof Boolean) out.writeByte(8);
        else if (v instanceof Long) out.writeByte(9);
        else if (v instanceof Map) {
            out.writeByte(6);
            writeDescriptor(out, (Map<Integer, Object>) v);
        } else {
            out.writeByte(7);
            if (v instanceof byte[]) { out.writeShort(((byte[]) v).length); out.writeByte(1); }
            else if (v instanceof short[]) { out.writeShort(((short[]) v).length); out.writeByte(2); }
            else if (v instanceof int[]) { out.writeShort(((int[]) v).length); out.writeByte(3); }
            else if (v instanceof String[]) { out.writeShort(((String[]) v).length); out.writeByte(4); }
            else if (v instanceof boolean[]) { out.writeShort(((boolean[]) v).length); out.writeByte(8); }
            else if (v instanceof Map[]) {
                // All elements share the first element's descriptor.
                Map<Integer, Object>[] rows = (Map<Integer, Object>[]) v;
                out.writeShort(rows.length);
                out.writeByte(6);
                writeDescriptor(out, rows.length > 0 ? rows[0] : new T());
            } else {
                throw new IllegalArgumentException("unsupported value " + v);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeValues(DataOutputStream out, Map<Integer, Object> table) throws IOException {
        for (Object v : table.values()) {
            writeValue(out, v);
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v instanceof Byte) out.writeByte((Byte) v);
        else if (v instanceof Short) out.writeShort((Short) v);
        else if (v instanceof Integer) out.writeInt((Integer) v);
        else if (v instanceof Long) out.writeLong((Long) v);
        else if (v instanceof Boolean) out.writeByte((Boolean) v ? 1 : 0);
        else if (v instanceof String) {
            byte[] text = ((String) v).getBytes(StandardCharsets.UTF_8);
            out.writeShort(text.length);
            out.write(text);
        } else if (v instanceof Map) writeValues(out, (Map<Integer, Object>) v);
        else if (v instanceof byte[]) out.write((byte[]) v);
        else if (v instanceof short[]) for (short x : (short[]) v) out.writeShort(x);
        else if (v instanceof int[]) for (int x : (int[]) v) out.writeInt(x);
        else if (v instanceof String[]) for (String x : (String[]) v) writeValue(out, x);
        else if (v instanceof boolean[]) for (boolean x : (boolean[]) v) out.writeByte(x ? 1 : 0);
        else if (v instanceof Map[]) {
            Map<Integer, Object>[] rows = (Map<Integer, Object>[]) v;
            for (Map<Integer, Object> row : rows) {
                // The client reads every element with the first element's descriptor.
                for (Integer k : rows[0].keySet()) {
                    writeValue(out, row.get(k));
                }
            }
        }
    }

    // ---- reading ------------------------------------------------------------------------------

    /** One descriptor entry: a type code with its nested descriptor or array element. */
    private static final class Type {
        int code;
        int key;
        List<Type> fields;
        int count;
        Type element;
    }

    /** Decodes a client payload into a table; the client writes only what this reads. */
    static T decode(byte[] in) {
        int[] pos = {0};
        List<Type> fields = readDescriptor(in, pos);
        return readTable(in, pos, fields);
    }

    private static List<Type> readDescriptor(byte[] in, int[] pos) {
        int end = pos[0] + 2 + u16(in, pos[0]);
        pos[0] += 2;
        List<Type> fields = new ArrayList<>();
        while (pos[0] < end) {
            int key = in[pos[0]++];
            Type t = readType(in, pos);
            t.key = key;
            fields.add(t);
        }
        return fields;
    }

    private static Type readType(byte[] in, int[] pos) {
        Type t = new Type();
        t.code = in[pos[0]++];
        if (t.code == 6) {
            t.fields = readDescriptor(in, pos);
        } else if (t.code == 7) {
            t.count = u16(in, pos[0]);
            pos[0] += 2;
            t.element = readType(in, pos);
        }
        return t;
    }

    private static T readTable(byte[] in, int[] pos, List<Type> fields) {
        T table = new T();
        for (Type f : fields) {
            table.put(f.key, readValue(in, pos, f));
        }
        return table;
    }

    private static Object readValue(byte[] in, int[] pos, Type t) {
        int p = pos[0];
        switch (t.code) {
            case 1: pos[0] += 1; return in[p];
            case 2: pos[0] += 2; return (short) u16(in, p);
            case 3: pos[0] += 4; return (u16(in, p) << 16) | u16(in, p + 2);
            case 9: pos[0] += 8; return ((long) ((u16(in, p) << 16) | u16(in, p + 2)) << 32)
                    | (((u16(in, p + 4) << 16) | u16(in, p + 6)) & 0xFFFFFFFFL);
            case 8: pos[0] += 1; return in[p] == 1;
            case 4: {
                int n = u16(in, p);
                pos[0] += 2 + n;
                return new String(in, p + 2, n, StandardCharsets.UTF_8);
            }
            case 5: {
                int n = u16(in, p);
                pos[0] += 2 + n;
                return null;
            }
            case 6: return readTable(in, pos, t.fields);
            case 7: {
                switch (t.element.code) {
                    case 1: { byte[] a = new byte[t.count]; for (int i = 0; i < a.length; i++) a[i] = (Byte) readValue(in, pos, t.element); return a; }
                    case 2: { short[] a = new short[t.count]; for (int i = 0; i < a.length; i++) a[i] = (Short) readValue(in, pos, t.element); return a; }
                    case 3: { int[] a = new int[t.count]; for (int i = 0; i < a.length; i++) a[i] = (Integer) readValue(in, pos, t.element); return a; }
                    case 4: { String[] a = new String[t.count]; for (int i = 0; i < a.length; i++) a[i] = (String) readValue(in, pos, t.element); return a; }
                    case 8: { boolean[] a = new boolean[t.count]; for (int i = 0; i < a.length; i++) a[i] = (Boolean) readValue(in, pos, t.element); return a; }
                    default: { Object[] a = new Object[t.count]; for (int i = 0; i < a.length; i++) a[i] = readValue(in, pos, t.element); return a; }
                }
            }
            default:
                throw new IllegalArgumentException("unknown type " + t.code);
        }
    }

    private static int u16(byte[] in, int p) {
        return ((in[p] & 0xFF) << 8) | (in[p + 1] & 0xFF);
    }
}
