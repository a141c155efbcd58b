/*
 * Uses the value of one reflected field of an object as its key, with uniqueness set at
 * construction. createKeyDef wraps the reflective constructor so a bad field name becomes an
 * unchecked IllegalArgumentException.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.CachedObject;

import java.lang.reflect.Field;

/**
 * Key definition that returns a field value.
 */
public class FieldKeyDef extends AbstractCachedObjectKeyDef {
    private Field field;
    private boolean unique;

    public FieldKeyDef(Class c, String fieldName, boolean unique) throws NoSuchFieldException {
        // Class.getField finds only public fields, inherited ones included.
        this(c.getField(fieldName), unique);
    }

    public FieldKeyDef(Field field, boolean unique) {
        HspUtils.verifyArgumentNotNull(field, "field");
        this.field = field;
        this.unique = unique;
    }

    public boolean isUnique() {
        return unique;
    }

    public Object createKey(CachedObject object) {
        try {
            // A null object gives a null key without reaching Field.get. A primitive field value
            // comes back boxed.
            return object == null ? null : field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Internal Error: " + e, e);
        }
    }

    public boolean equals(Object object) {
        // Two definitions are equal when they have the same class and the same Field, so hashCode
        // uses only the field.
        return object != null && (object == this
                || getClass().equals(object.getClass()) && ((FieldKeyDef) object).field.equals(field));
    }

    public int hashCode() {
        return field.hashCode();
    }

    public static CachedObjectKeyDef createKeyDef(Class c, String fieldName, boolean unique) {
        try {
            return new FieldKeyDef(c, fieldName, unique);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field " + fieldName + " for class " + c);
        }
    }
}
