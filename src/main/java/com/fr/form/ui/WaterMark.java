/*
 * Contract for reading and setting a widget's empty-state hint text.
 */
package com.fr.form.ui;

/**
 * A widget showing a hint text while it is empty.
 */
public interface WaterMark {

    public String getWaterMark();

    public void setWaterMark(String waterMark);
}
