/*
 * Writes one object to a file with standard Java serialization and reads it back. Each call opens
 * and closes its own buffered stream, so a file holds exactly one object.
 */
package com.fr.stable.serialize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把对象序列化到文件与从文件读回
 */
public class SerializationUtils {

    private SerializationUtils() {
    }

    /**
     * 把对象序列化写入文件, 覆盖原有内容
     * @param obj 对象
     * @param file 文件
     * @throws IOException 写出错
     */
    public static void serializable(Serializable obj, File file) throws IOException {
        // FileOutputStream truncates an existing file, and close in the finally block flushes the
        // buffer before closing the file.
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    /**
     * 从文件读回序列化的对象
     * @param file 文件
     * @return 对象
     * @throws IOException 读出错
     * @throws ClassNotFoundException 对象的类不存在
     */
    public static Object deserializable(File file) throws IOException, ClassNotFoundException {
        // Only the first object is read, and the finally block closes the file even when reading
        // fails.
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
