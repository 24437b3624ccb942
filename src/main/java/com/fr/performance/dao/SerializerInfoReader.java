/*
 * Reads performance records from a NoHeaderObjectInputStream. setInput must be called first. Each
 * read call scans the raw bytes past two occurrences of FileManager.INFO_MARK, then deserializes
 * the next object and casts it to T. close releases the stream.
 */
package com.fr.performance.dao;

import com.fr.performance.info.PerformanceInfo;

import java.io.IOException;

/**
 * 序列化 -> 对象流
 *
 */
public class SerializerInfoReader<T extends PerformanceInfo> implements InfoReader<T> {

    private NoHeaderObjectInputStream in;

    //暂存填充用的byte
    private byte[] fillMarkBuf = new byte[FileManager.INFO_MARK.length];

    @Override
    public void setInput(NoHeaderObjectInputStream in) {
        this.in = in;
    }

    /**
     * Returns null when no input is set, when the stored object's class cannot be loaded, or when
     * an I/O error occurs. In the last case the stream is also closed.
     */
    public T read() {
        if (in == null) {
            return null;
        }
        T info = null;
        try {
            positNextMark();
            positNextMark();

            Object tmp = in.readObject();
            info = (T) tmp;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        } catch (IOException e) {
            if (in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    //nothing
                }
            }
        }
        return info;
    }

    /**
     * 关闭输入流
     */
    public void close(){
        if (in != null){
            try {
                in.close();
            } catch (IOException e) {
                //nothing
            }
        }
    }

    /**
     * 跳过一个标记
     * @return boolean
     * @throws IOException
     */
    private boolean positNextMark() throws IOException {
        // pos counts how many leading bytes of the mark have matched so far, and any non-matching
        // byte drops it back to 0. Returns true with the stream just past a full mark, or false at
        // end of stream.
        int pos = 0;
        int i;
        byte b;

        while ((i = in.read()) != -1) {
            b = (byte) i;

            if (b == FileManager.INFO_MARK[pos]) {
                pos++;

                if (pos == FileManager.INFO_MARK.length) {
                    return true;
                }

            } else {
                pos = 0;
            }

        }

        return false;
    }
}
