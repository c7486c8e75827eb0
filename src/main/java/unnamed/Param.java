/*
 * Encodes and decodes a Hashtable keyed by Byte codes as a binary header followed by packed
 * values. The header is a two-byte length and then, for each key, its code and a type descriptor.
 * A nested table's descriptor carries its own sized header, and an array's carries a count plus an
 * element descriptor. The values follow in the same key order with no tags. parse loads the
 * header, then readHashtable walks it while a shared Cursor advances through the values; write
 * emits writeTable and then writeData over the same key order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Param {
   
    // type codes: 1 byte, 2 short, 3 int, 4 string, 5 image, 6 hashtable, 7 array, 8 boolean, 9 long
    private byte     type   = 0;

    /**
     * Holds the sized header of a nested table (type 6) or the count and element descriptor of an
     * array (type 7); readObject decodes those kinds from here rather than from the value stream.
     */
    private byte[] buffer = null;

    /**
     * Reads one descriptor at pos into type and buffer and returns its length in bytes, type byte
     * included, so the caller can step to the next key. For an array, the element descriptor
     * starts after the two count bytes, so an int array takes 1 type byte, 2 count bytes and 1
     * element byte, 4 in all.
     */
    private int readEntry(byte[] in,int pos) {
        int start=pos;
        type=in[pos++];

        if (type==6)
            pos+=readSizedData(in,pos);
       

        if (type==7) { /* arrays are nested sized data objects */
                Param p; int salen=(p=new Param()).readEntry(in,pos+2);
                buffer=new byte[2+salen];
                System.arraycopy(in,pos,buffer,0,buffer.length);
                pos+=buffer.length;
            }

            return(pos-start);
    }

    
    /**
     * The unsigned 16-bit length excludes its own two bytes, so a prefix of 10 gives a 12-byte
     * buffer and a return of 12.
     */
    private int readSizedData(byte[] in, int pos) {
        buffer=new byte[2+(Game.DataCodec.readShort(in,pos)&0xffff)]; 
        System.arraycopy(in, pos, buffer, 0, buffer.length);
        return(buffer.length);      
    }

    /**
     * Decodes one value of the current type from in at offset.pos and moves the cursor past it. On
     * any exception the message is printed and result is returned as it stands: null for scalars,
     * or a partly filled array.
     */
    private Object readObject(byte[] in, Cursor offset) {
        Object result=null;   
        try {
            switch (type) {
                case 1: result=new Byte(in[offset.pos++]); break;
                case 2: result=new Short(Game.DataCodec.readShort(in,offset.pos)); offset.pos+=2; break; 
                case 3: result=new Integer(Game.DataCodec.readInt(in,offset.pos)); offset.pos+=4; break;
                // Big-endian: the first byte supplies the top 8 bits.
                case 9:    result=new Long(
                                            ((in[offset.pos+0] & 0xffL) << 56) |
                                            ((in[offset.pos+1] & 0xffL) << 48) |
                                            ((in[offset.pos+2] & 0xffL) << 40) |
                                            ((in[offset.pos+3] & 0xffL) << 32) |
                                            ((in[offset.pos+4] & 0xffL) << 24) |
                                            ((in[offset.pos+5] & 0xffL) << 16) |
                                            ((in[offset.pos+6] & 0xffL) << 8)  |
                                            (in[offset.pos+7] & 0xffL)); offset.pos+=8; break;
                // Strings and images are prefixed by an unsigned 16-bit byte length.
                case 4: int len=Game.DataCodec.readShort(in, offset.pos)&0xffff; offset.pos+=2; 
                                   result=Game.DataCodec.readString(in, offset.pos, len); offset.pos+=len; break;
                case 5:  int r=Game.DataCodec.readShort(in, offset.pos)&0xffff; offset.pos+=2;
                                   result=Image.createImage(in, offset.pos, r); offset.pos+=r; break;
                case 6: result=readHashtable(in, offset); break;
                // The count comes from the descriptor, not the value stream. Each element is read
                // with the element descriptor, so the cursor advances once per element; element
                // types without a case below leave result null.
                case 7 : int l=Game.DataCodec.readShort(buffer,0)&0xffff;
                                   Param info=new Param();
                                   info.readEntry(buffer, 2); 
                                   switch(info.type)
                                   {
                                       case 1:        { byte[] a=new byte[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=(byte)((Byte)info.readObject(in, offset)).byteValue();
                                                                 break; }
                                       case 2:       { short[] a=new short[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=(short)((Short)info.readObject(in, offset)).shortValue();
                                                                 break; }
                                       case 3:         { int[] a=new int[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=((Integer)info.readObject(in, offset)).intValue();
                                                                 break; }
                                       case 4:      { String[] a=new String[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=(String)info.readObject(in, offset);
                                                                 break; }
                                       case 5:       { Image[] a=new Image[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=(Image)info.readObject(in, offset);
                                                                 break; }
                                       case 6:   { Hashtable[] a=new Hashtable[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=(Hashtable)info.readObject(in, offset);
                                                                 break; }
                                       case 8:     { boolean[] a=new boolean[l]; result=a;
                                                                 for (int i=0;i<l;i++) a[i]=((Boolean)info.readObject(in, offset)).booleanValue();
                                                                 break; }
                                   }
                                   break;
                // Only the byte 1 reads as true; any other byte is false.
                case 8: result=new Boolean(in[offset.pos++]==1); break;                  
                   
            }
        }
        catch (Exception e) {
            System.out.println("Param.createObject: "+e);
        }
       return result;
    }


    /**
     * Reads the header from index 0 and starts the value cursor right after it, so a header length
     * of 10 puts the first value at index 12.
     */
    public static Hashtable parse(byte[] in, int pos) {
        Param tab;int offset=(tab=new Param()).readSizedData(in,0);
        return(tab.readHashtable(in,new Cursor(offset)));
    }

    
    /**
     * Walks this Param's header past its two length bytes, a key byte then a descriptor each time,
     * and reads every value from in through the shared cursor, so header order must match value
     * order. A repeated key keeps its last value, and after an exception the entries read so far
     * are returned.
     */
    private Hashtable readHashtable(byte[] in, Cursor offset) { Hashtable result=new Hashtable();
        try {           
            int pos=2;
            while (pos<buffer.length) {
                byte type=buffer[pos++];
                Param param;
                pos+=(param=new Param()).readEntry(buffer, pos);                    
                result.put(new Byte(type), param.readObject(in, offset)); 
            }
        }
        catch (Exception e) {
            System.out.println("Param.createHashtable: "+e);
        }
        return result;
    }


    /**
     * Reserves two bytes, writes a code and a descriptor for each key, then fills the reserved
     * bytes with the length after them; the return value includes the two bytes.
     */
    private static int writeTable(Hashtable table, byte[] out,int pos)
    {   int start=pos;
        pos+=2;
        Enumeration keys=table.keys();
        while (keys.hasMoreElements())
        {   Byte code=(Byte)keys.nextElement();
            out[pos++]=code.byteValue();
            pos+=writeType(table.get(code), out, pos);
        }
        Game.DataCodec.writeLength(out,start,pos-start-2);
        return(pos-start);
    }


    /**
     * Writes the descriptor for one value and returns its byte count. A table's descriptor embeds
     * its full nested header, which readEntry reads back as sized data.
     */
    private static int writeType(Object object,byte[] out,int pos)
    {   int start=pos;

        try {
            if (object instanceof Byte)         out[pos++]=1;
            else if (object instanceof Short)   out[pos++]=2;
            else if (object instanceof Integer) out[pos++]=3;
            else if (object instanceof Long)    out[pos++]=9;
            else if (object instanceof String)  out[pos++]=4;
            else if (object instanceof Image)   out[pos++]=5;
            else if (object instanceof Hashtable) {
                out[pos++]=6;
                pos+=writeTable((Hashtable)object,out,pos);
            }
            else if (object instanceof Boolean) out[pos++]=8;
            else {
                /* arrays are written as two level sized data */
                out[pos++]=7;
                // Each array descriptor is the count followed by the descriptor of a sample
                // element, which readObject uses to decode every element.
                if (object instanceof byte[])     { Game.DataCodec.writeLength(out,pos,((byte[]) object).length); pos+=2;
                                                    pos+=writeType(new Byte((byte)0),out,pos); }
                if (object instanceof short[])    { Game.DataCodec.writeLength(out,pos,((short[])object).length); pos+=2;
                                                    pos+=writeType(new Short((short)0),out,pos); }
                if (object instanceof int[])      { Game.DataCodec.writeLength(out,pos,((int[]) object).length); pos+=2;
                                                    pos+=writeType(new Integer(0),out,pos); }
                if (object instanceof String[])   { Game.DataCodec.writeLength(out,pos,((String[]) object).length); pos+=2;
                                                    pos+=writeType("",out,pos); }
                if (object instanceof Hashtable[])  { Game.DataCodec.writeLength(out,pos,((Hashtable[])object).length); pos+=2;
                                                      // The first table stands for all elements, so every
                                                      // table in the array needs its keys and value types.
                                                      // An empty array throws here after the count is
                                                      // written, and the exception is caught and printed.
                                                      pos+=writeType(((Hashtable[])object)[0],out,pos); }
                if (object instanceof boolean[])  { Game.DataCodec.writeLength(out,pos,((boolean[])object).length); pos+=2;
                                                    pos+=writeType(Boolean.FALSE,out,pos); }
            }
        }
        catch (Exception e) {
            System.out.println("Param.writeType: "+e);
        }

        return(pos-start);
    }


    /**
     * Emits only the values, untagged, in key enumeration order. This must match the order
     * writeTable used for the same table, so the table must not change between the two passes.
     * Array counts and nested headers are not repeated because the header already holds them.
     */
    private static int writeData(Hashtable table, byte[] out, int pos) {
        int start=pos;
        try {
        Enumeration codes=table.keys();
        while (codes.hasMoreElements())
        {   Object value;
            if ((value=table.get((Byte)codes.nextElement())) instanceof Byte)            out[pos++]=((Byte) value).byteValue();
            else if (value instanceof Short)        pos+=Game.DataCodec.writeShort(out,pos,((Short)value).shortValue());
            else if (value instanceof Integer)      pos+=Game.DataCodec.writeInt(out, pos, ((Integer)value).intValue());
            else if (value instanceof Long)         pos+=Game.DataCodec.writeLong(out, pos, ((Long)value).longValue());
            else if (value instanceof String)       { int len=Game.DataCodec.writeString((String)value, out, pos+2);
                                                      // The string bytes go in first at pos+2 so their
                                                      // length is known. writeLength then fills the gap
                                                      // before them, and pos moves past both.
                                                      pos+=Game.DataCodec.writeLength(out, pos, len)+len; }
            else if (value instanceof Image)        {  }
            else if (value instanceof Hashtable)    pos+=writeData((Hashtable)value, out, pos);
            else if (value instanceof Boolean)      out[pos++]=(byte)(((Boolean)value).booleanValue()?1:0);
            else {
                if (value instanceof byte[])        {   
                                                        for (int i=0, l=((byte[])value).length; i<l;i++)
                                                        {
                                                            out[pos++]=((byte[])value)[i];
                                                        }
                                                    }
                else if (value instanceof short[])  {   
                                                        for (int i=0, l=((short[])value).length; i<l;i++)
                                                            pos+=Game.DataCodec.writeShort(out, pos, ((short[])value)[i]);
                                                    }
                else if (value instanceof int[])    {   
                                                        for (int i=0, l=((int[])value).length; i<l;i++)
                                                            pos+=Game.DataCodec.writeInt(out, pos, ((int[])value)[i]);
                                                    }
                else if (value instanceof long[])   { 
                                                        for (int i=0, l=((long[])value).length; i<l;i++)
                                                            pos+=Game.DataCodec.writeLong(out, pos, ((long[])value)[i]);
                                                    }
                else if (value instanceof String[]) { 
                                                        for (int i=0, l=((String[])value).length; i<l;i++)
                                                        {   int len=Game.DataCodec.writeString(((String[])value)[i], out, pos+2);
                                                            pos+=Game.DataCodec.writeLength(out, pos, len)+len;
                                                    }   }
                else if (value instanceof Image[])  {
                                                    }
                else if (value instanceof Hashtable[]) {
                                                        int len=((Hashtable[])value).length;       
                                                        // Each element contributes only its values, decoded
                                                        // with the header taken from the first element.
                                                        for (int i=0;i<len;i++) pos+=writeData(((Hashtable[])value)[i],out,pos);
                                                        
                                                       }

                if (value instanceof boolean[])     {   
                                                        for (int i=0, l=((boolean[])value).length; i<l;i++)
                                                            out[pos++]=(byte)(((boolean[])value)[i]?1:0);
                                                    }
            }
        }
        }
        catch (Exception e) {
            System.out.println("Param.writeData: "+e);
        }
  return(pos-start);
    }


    /**
     * Returns the total size of header plus values; out must be large enough for both.
     */
    public static int write(Hashtable table, byte[] out, int pos) {
        // always writes from the start of the buffer
        int start=0;
        pos=start;
        pos+=writeTable(table,out,pos);
        pos+=writeData(table,out,pos);
        return(pos-start);
    }


  // Access Methods
    
    public static boolean hasKey(Hashtable table, int key) {
        // Keys are narrowed to a byte, so 300 and 44 name the same entry.
        return table.containsKey(new Byte((byte)key));
    }

    /**
     * Returns the stored value or throws MissingParamException for an absent key; the catch passes
     * every throwable on unchanged through sneakyThrow.
     */
    public static Object getValue(Hashtable table, int key) {
        try {
            Byte index;
            if (!table.containsKey(index=new Byte((byte)key))){
                throw new MissingParamException(key);
            }
            return table.get(index);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Each typed getter casts the stored object, so a value of another type raises
     * ClassCastException.
     */
    public static long getLong(Hashtable table, int key) {
        return ((Long)getValue(table,key)).longValue();
    }
    
    public static int getInt(Hashtable table, int key) {
        return ((Integer)getValue(table,key)).intValue();
    }

    public static short getShort(Hashtable table, int key) {
        return ((Short)getValue(table,key)).shortValue();
    }  

    public static byte getByte(Hashtable table, int key) {
        return ((Byte)getValue(table,key)).byteValue();
    }

    public static boolean getBoolean(Hashtable table, int key) {
        return ((Boolean)getValue(table,key)).booleanValue();
    }

    public static String getString(Hashtable table, int key) {
        return (String)getValue(table,key);
    }

    public static Hashtable[] getHashtableArray(Hashtable table, int key) {
        Object value=getValue(table,key);
        // An empty byte array stored under the key is accepted as an empty array of the requested
        // type.
        if ((value instanceof byte[]) && ((byte[])value).length==0) value=new Hashtable[0];
        return (Hashtable[])value;
    }

    public static int[] getIntArray(Hashtable table, int key) {
        Object value=getValue(table,key);
        if ((value instanceof byte[]) && ((byte[])value).length==0) value=new int[0];
        return (int[])value;
    }

    public static short[] getShortArray(Hashtable table, int key) {
        Object value=getValue(table,key);
        if ((value instanceof byte[]) && ((byte[])value).length==0) value=new short[0];
        return (short[])value;
    }

    public static byte[] getByteArray(Hashtable table, int key) {
        return (byte[])getValue(table,key);
    }

    public static String[] getStringArray(Hashtable table, int key) {
        Object value=getValue(table,key);
        if ((value instanceof String[]) && ((String[])value).length==0) value=new String[0];
        return (String[])value;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so any throwable, checked ones
        // included, leaves without a throws clause. The RuntimeException return type only lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
