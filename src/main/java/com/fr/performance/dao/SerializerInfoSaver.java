/*
 * Appends performance records to an object stream, each one preceded by FileManager.INFO_MARK and
 * written while FileManager's lock is held. setOutput must be called before save or flush.
 */
package com.fr.performance.dao;

import com.fr.general.FRLogger;
import com.fr.performance.info.PerformanceInfo;

import java.io.IOException;

/**
 * 序列化 -> 对象输出流
 * 
 */
public class SerializerInfoSaver implements InfoSaver {
    private NoHeaderObjectOutputStream out;
    @Override
    public void setOutput(NoHeaderObjectOutputStream out) {
        this.out = out;
    }

    private int count = 0;

    @Override
    public void save(PerformanceInfo info) {
        // The lock is released in finally even when writing fails. An IOException is dropped
        // silently and leaves count unchanged.
        try {
            FileManager.lock();
            this.out.write(FileManager.INFO_MARK);
            this.out.writeObject(info);
            count++;
            if(count%100 == 0){      //每写入100个对象重置一次流，释放已写对象的引用
                this.out.reset();
            }
        } catch (IOException e) {
            return;
        } finally {
            FileManager.unlock();
        }
    }


    @Override
    public void flush() {
        try {
            this.out.flush();
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
