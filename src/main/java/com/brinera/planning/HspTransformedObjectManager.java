/*
 * Caches one transformed copy for each pair of transformer and source object, building it with
 * createTransformedObject() on the first request and returning the stored copy afterwards. Copies
 * are made by reflection through the class's no-argument constructor. Fields that are not
 * transformed keep whatever that constructor set, not the source's values.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A manager/cache for transformed objects.
 * 
 * Creates a copy of an object whose public, non-static, non-final String and
 * String[] fields are transformed; other fields are skipped.
 * 
 */
public class HspTransformedObjectManager {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	
    /**
     * Keyed by HspMultipartKey over the transformer and the object; entries are never removed, so
     * the map grows with each new pair.
     */
    private Map transformedMap =  new HashMap();

	public Object getTransformedObject(HspTransformer transformer, Object object) {
		// A null object or transformer returns the object unchanged, and nothing is cached.
		if(object == null || transformer == null)return object;
		Object transformed = null;
		try {
			HspMultipartKey key = new HspMultipartKey(new Object[] { transformer, object });
			transformed  = transformedMap.get(key);
			if(transformed == null) {
				transformed = createTransformedObject(transformer, object);
				transformedMap.put(key, transformed);
			}
		} catch (IllegalAccessException e) {
			// Reflection failures while making the copy surface as IllegalStateException.
			throw new IllegalStateException("Unable to create a new copy of the object: " + object);
		} catch (InstantiationException e) {
			throw new IllegalStateException("Unable to create a new copy of the object: " + object);
		}
		return transformed;
	}

	public Object createTransformedObject(HspTransformer transformer, Object object) throws IllegalAccessException, InstantiationException {
		// Needs an accessible no-argument constructor, otherwise an exception propagates to
		// getTransformedObject().
		Object transformed = object.getClass().newInstance();
		// getFields() lists public fields only, inherited ones included.
		Field[] fields = object.getClass().getFields();
		for(int i=0; i< fields.length; i++) {
			Field field = fields[i];
			try {
			    field.setAccessible(true);
			    if(Modifier.isStatic(field.getModifiers())) {
			    	logger.finer("Skipping static field {0} of type {1} on object {2} of type ", field, field.getType(), object, object.getClass());
			    } else if(Modifier.isFinal(field.getModifiers())) {
			    	logger.finer("Skipping final field {0} of type {1} on object {2} of type ", field, field.getType(), object, object.getClass());
			    } else if(String.class.equals(field.getType())) {
					// If the transformer returns a non-String, set() fails and the catch below
					// leaves the field at its constructor value.
					field.set(transformed, transformer.transform(field.get(object)));
				} else if (String[].class.equals(field.getType())) {
					field.set(transformed, transform(transformer, (String[]) field.get(object)));
				} else {
					logger.finer("Skipping field {0} of unknown type {1} on object {2} of type ", field, field.getType(), object, object.getClass());
				}
			} catch (Exception e) {
				// Each field's failure is logged on its own, so one bad field does not stop the
				// rest from being copied.
				logger.finer(e);
			}
		}
		return transformed;
	}

	/**
	 * Null stays null; a transformer result that is not a String throws ClassCastException, which
	 * the per-field catch logs.
	 */
	private String[] transform(HspTransformer transformer, String[] input) {
		if(input == null)return null;
		String[] result = new String[input.length];
		for(int i=0; i< input.length; i++) {
			result[i] = (String)transformer.transform(input[i]);
		}
		return result;
	}
}
