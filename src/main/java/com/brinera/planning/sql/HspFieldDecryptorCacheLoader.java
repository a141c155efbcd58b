/*
 * Wraps another cache loader and, after each bulk load, replaces named public String fields of
 * every loaded object with their decrypted values. loadObjects takes the whole Vector from the
 * delegate, then walks each object and each field name, reading the field by reflection, passing
 * it through HspJSHomePropsFactory.decrypt and writing the result back in place. Key loading,
 * single-object loading and staleness checks go straight to the delegate, so loadObject returns
 * objects without this decryption.
 */
package com.brinera.planning.sql;

import com.brinera.planning.utils.HspJSHomePropsFactory;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * A cache loader implementation that decrypts specified fields when retrieving objects from the datastore
 * 
 * @param <T>
 *            - The class of objects that this loader loads
 */
public class HspFieldDecryptorCacheLoader<T> extends CacheLoader<T> {
    private CacheLoader<T> cacheLoader;
    private String[] encryptedFieldNames;

    public HspFieldDecryptorCacheLoader(CacheLoader<T> cacheLoader, Class<T> cachedClass, String... encryptedFieldNames) {
        super(cachedClass);
        this.cacheLoader = cacheLoader;
        this.encryptedFieldNames = encryptedFieldNames;
    }

    @Override
    public Vector<T> loadObjects() throws Exception {
        Vector<T> result = cacheLoader.loadObjects();
        // A null name array (an explicit null, not an empty varargs call) skips decryption; a
        // reflection or cast failure on any one object escapes and aborts the whole load.
        if (encryptedFieldNames != null) {
            for(T nextObj : result) {
                decryptFields(nextObj);
            }
        }
        return result;
    }
    
    private void decryptFields(T object)  throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
        for(String nextEncryptedField : encryptedFieldNames) {
            decryptField(object, nextEncryptedField);
        }
    }
    
    private void decryptField(T object, String encryptedFieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        if (encryptedFieldName != null) {
            // getField only finds public fields, inherited ones included, so a non-public field
            // name throws NoSuchFieldException.
            Field encryptedField = object.getClass().getField(encryptedFieldName);
            String encryptedValue = (String)encryptedField.get(object);
            String decryptedValue = HspJSHomePropsFactory.decrypt(encryptedValue);
            encryptedField.set(object, decryptedValue);
        }
    }

    // Just delegate for the rest of the methods
    @Override
    public Vector<T> loadKeys() throws Exception {
        return cacheLoader.loadKeys();
    }

    @Override
    public T loadObject(Object key) throws Exception {
        return cacheLoader.loadObject(key);
    }

    @Override
    public boolean isStale(T object) throws Exception {
        return cacheLoader.isStale(object);
    }

}
