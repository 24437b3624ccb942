/*
 * Declares the operations on a set of float elements: adding, removing by instance or by name,
 * clearing, lookup by name, iteration, and four calls that change an element's stacking order
 * among the others.
 */
package com.fr.report.elementcase;

import com.fr.report.cell.FloatElement;

import java.util.Iterator;

/**
 * 悬浮元素集合. 后加的元素画在上面.
 */
public interface FloatElementCase {

	public void addFloatElement(FloatElement floatElement);

	public boolean removeFloatElement(FloatElement floatElement);

	public FloatElement removeFloatElement(String name);

	public void removeAllFloatElements();

	public void bringFloatElementToFront(FloatElement floatElement);

	public void sendFloatElementToBack(FloatElement floatElement);

	public void bringFloatElementForward(FloatElement floatElement);

	public void sendFloatElementBackward(FloatElement floatElement);

	public FloatElement getFloatElement(String name);

	public Iterator floatIterator();
}
