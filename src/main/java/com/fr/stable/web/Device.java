/*
 * Kinds of requesting device; every value except pc counts as mobile, and only android counts as
 * Android.
 */
package com.fr.stable.web;

/**
 * 发出请求的设备
 */
public enum Device {
    pc, iPhone, iPad, android;

    /**
     * @return 是否移动设备
     */
    public boolean isMobile() {
        return this != pc;
    }

    /**
     * @return 是否安卓设备
     */
    public boolean isAndroid() {
        return this == android;
    }
}
