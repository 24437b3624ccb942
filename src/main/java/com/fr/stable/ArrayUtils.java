/*
 * Null-tolerant helpers over arrays: emptiness and length checks, concatenation, appending one
 * element, shallow copies and linear search. Methods that return a new array make it with
 * Array.newInstance from the source's component type, so a String[] in gives a String[] out that
 * callers may cast back. indexOf is the one search routine and contains is defined through it.
 * Both treat null as an array with no elements.
 */
package com.fr.stable;

import java.lang.reflect.Array;

/**
 * Array helpers. They accept null arrays and never change the arrays given to them.
 */
public class ArrayUtils {

    /**
     * Shared zero-length arrays. Having no elements they cannot be changed, so callers may return
     * them instead of allocating new ones.
     */
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    /**
     * @param array any array, or null
     * @return its length; 0 for null
     * @throws IllegalArgumentException when the object is not an array
     */
    public static int getLength(Object array) {
        return array == null ? 0 : Array.getLength(array);
    }

    /**
     * A new array holding the elements of both arrays, first those of array1. The result has the
     * component type of array1 (of array2 when array1 is null), so it can be cast to that array
     * type. If one array is null, a copy of the other is returned; two nulls give null.
     */
    public static Object[] addAll(Object[] array1, Object[] array2) {
        if (array1 == null) {
            // With array1 null, the copy keeps array2's component type. Because clone(null) also
            // gives null, two null arguments give null.
            return clone(array2);
        }
        if (array2 == null) {
            return clone(array1);
        }
        // Sized by the sum of the lengths. For example, lengths 2 and 3 give a new array of 5,
        // with array2 copied in starting at index 2.
        Object[] joined = (Object[]) Array.newInstance(array1.getClass().getComponentType(),
                array1.length + array2.length);
        System.arraycopy(array1, 0, joined, 0, array1.length);
        try {
            System.arraycopy(array2, 0, joined, array1.length, array2.length);
        } catch (ArrayStoreException e) {
            throw new IllegalArgumentException("Cannot store " + array2.getClass().getComponentType().getName()
                    + " in an array of type " + array1.getClass().getComponentType().getName());
        }
        return joined;
    }

    /**
     * A new array with the element added at its end. The result has the component type of the
     * array; for a null array, the class of the element (Object for a null element).
     */
    public static Object[] add(Object[] array, Object element) {
        // Chooses the component type. add(null, "x") yields a String[] of length 1, and add(null,
        // null) yields an Object[] holding one null.
        Class type;
        if (array != null) {
            type = array.getClass().getComponentType();
        } else if (element != null) {
            type = element.getClass();
        } else {
            type = Object.class;
        }
        int len = getLength(array);
        Object[] result = (Object[]) Array.newInstance(type, len + 1);
        if (len > 0) {
            // Skipped for a null or empty array, since len is then 0 and there is nothing to copy.
            System.arraycopy(array, 0, result, 0, len);
        }
        // If the array's component type refuses the element, such as an Integer stored into a
        // String[], this store throws ArrayStoreException.
        result[len] = element;
        return result;
    }

    /**
     * @return a shallow copy of the array (same component type); null gives null
     */
    public static Object[] clone(Object[] array) {
        return array == null ? null : array.clone();
    }

    public static int[] clone(int[] array) {
        return array == null ? null : array.clone();
    }

    /**
     * @return the index of the first element equal (by equals, or both null) to the object;
     * -1 when there is none
     */
    public static int indexOf(Object[] array, Object objectToFind) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // A null target matches only null elements. Otherwise the target's equals decides, so
            // equals is never called on a null.
            if (objectToFind == null ? array[i] == null : objectToFind.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(int[] array, int valueToFind) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == valueToFind) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(Object[] array, Object objectToFind) {
        return indexOf(array, objectToFind) != -1;
    }

    public static boolean contains(int[] array, int valueToFind) {
        return indexOf(array, valueToFind) != -1;
    }
}
