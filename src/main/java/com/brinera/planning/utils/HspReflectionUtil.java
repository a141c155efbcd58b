package com.brinera.planning.utils;

import java.lang.reflect.Field;

/**
 * Contains static method to reflectively manage field values.
 */
public class HspReflectionUtil {

    /**
     * Attempts to set the field value of the specified object
     * with the specified field name to the specified field value.
     * @param object The object whose field value is to be set.
     * @param fieldName The name of the object's public field.
     * @param fieldValue The value to set.
     * @throws NoSuchFieldException Indicates that the object has no public field
     *                              with the field name.
     */
    public static void setFieldValue(Object object, String fieldName, Object fieldValue)
                            throws NoSuchFieldException, IllegalAccessException {

        Class className = object.getClass();
        // getField finds only public fields, including inherited ones, of the object's runtime
        // class. Otherwise it throws NoSuchFieldException.
        Field field = className.getField(fieldName);
        // Primitive fields are unboxed from the wrapper. A value of the wrong type raises
        // IllegalArgumentException.
        field.set(object, fieldValue);
    }


    /**
     * Attempts to get the field value of the specified object
     * with the specified field name.
     * @param object The object whose field value is to be obtained.
     * @param fieldName The name of the object's public field.
     * @throws NoSuchFieldException Indicates that the object has no public field
     *                              with the field name.
     */
    public static Object getFieldValue(Object object, String fieldName)
                            throws NoSuchFieldException, IllegalAccessException {

        Class className = object.getClass();
        Field field = className.getField(fieldName);
        // Primitive field values come back boxed.
        return field.get(object);
    }


    /**
     * Attempts to get the static field value of the specified class
     * with the specified field name.
     * @param className The class whose static field value is to be obtained.
     * @param fieldName The name of the public static field.
     * @throws NoSuchFieldException Indicates that the class has no public field
     *                              with the field name.
     */
    public static Object getFieldValue(Class className, String fieldName)
                            throws NoSuchFieldException, IllegalAccessException {

        Field field = className.getField(fieldName);
        // The null receiver works only for static fields; an instance field raises
        // NullPointerException.
        return field.get(null);
    }
}
