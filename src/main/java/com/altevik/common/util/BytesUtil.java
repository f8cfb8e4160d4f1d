/*
 * Converts objects to and from byte arrays with Java serialization, and bytes to text. toByteArray
 * writes one object graph that toObject can read back, so the object and everything it references
 * must be Serializable.
 */
package com.altevik.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BytesUtil {

    public static byte[] toByteArray(Object object) throws IOException {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Flushes buffered block data into bos before its bytes are copied out.
            oos.flush();
            return bos.toByteArray();
        } finally {
            if (oos != null) {
                oos.close();
            }
            if (bos != null) {
                bos.close();
            }
        }
    }

    public static Object toObject(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (ois != null) {
                ois.close();
            }
        }
    }

    public static String toString(byte[] bytes) {
        // Decodes with the platform default charset, so non-ASCII bytes may decode differently
        // between platforms.
        return new String(bytes);
    }
}
