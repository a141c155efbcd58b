/*
 * Builds keys from two reflected fields of an object, paired in a DualVal, with uniqueness fixed
 * by the constructor. Two definitions are equal when their class and both fields match.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.DualVal;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.CachedObject;

import java.lang.reflect.Field;

/**
 * Key definition that uses two fields of one object to determine a key.
 */
public class DualFieldKeyDef extends AbstractCachedObjectKeyDef {
    private Field field1;
    private Field field2;
    private boolean unique;

    /**
     * Class.getField finds only public fields, inherited ones included, and throws
     * NoSuchFieldException when either name is missing.
     */
    public DualFieldKeyDef(Class c, String field1Name, String field2Name, boolean unique) throws NoSuchFieldException {
        this(c.getField(field1Name), c.getField(field2Name), unique);
    }

    public DualFieldKeyDef(Field field1, Field field2, boolean unique) {
        HspUtils.verifyArgumentNotNull(field1, "field1");
        HspUtils.verifyArgumentNotNull(field2, "field2");
        this.field1 = field1;
        this.field2 = field2;
        this.unique = unique;
    }

    public boolean isUnique() {
        return unique;
    }

    public Object createKey(CachedObject object) {
        try {
            // Field.get throws NullPointerException for a null object on an instance field, and
            // IllegalArgumentException for an object of another class.
            return new DualVal(field1.get(object), field2.get(object));
        } catch (IllegalAccessException e) {
            // Access failures surface as an unchecked IllegalStateException, so createKey declares
            // no checked exception.
            throw new IllegalStateException("Internal Error: " + e, e);
        }
    }

    public boolean equals(Object object) {
        return object != null && (object == this
                || getClass().equals(object.getClass())
                && ((DualFieldKeyDef) object).field1.equals(field1)
                && ((DualFieldKeyDef) object).field2.equals(field2));
    }

    public int hashCode() {
    	int result;
    	result = super.hashCode();
    	result = 31 * result + (field1 != null ? field1.hashCode() : 0);
    	result = 31 * result + (field2 != null ? field2.hashCode() : 0);
    	return result;
    }
}
