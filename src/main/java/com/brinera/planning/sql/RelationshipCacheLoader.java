package com.brinera.planning.sql;

import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * <p>A {@link CacheLoader} that fills fields of the loaded objects with linked objects from other
 * cache loaders.</p>
 */
public class RelationshipCacheLoader<T>
		extends CacheLoader<T>
{

	/**
	 * One link from a field of the primary objects to objects of another loader; each relationship
	 * holds its own GenericCache of linked objects, indexed by linkedKeyDef.
	 */
	private static class Relationship<T2 extends CachedObject>
	{
		private final Field primaryField;
		private final CachedObjectKeyDef primaryKeyDef;
		private final CachedObjectKeyDef linkedKeyDef;
		private final CachedObjectKeyDef valueKeyDef;
		private GenericCache<T2> linkedObjectsCache;

		public Relationship(Field primaryArrayField, CachedObjectKeyDef primaryKeyDef,
							CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef)
		{
			this(primaryArrayField, primaryKeyDef, linkedCacheLoader, linkedKeyDef, null);
		}

		public Relationship(Field primaryArrayField, CachedObjectKeyDef primaryKeyDef,
							CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef,
							CachedObjectKeyDef valueKeyDef)
		{
			// valueKeyDef is the only optional argument; null means the linked object itself is
			// stored.
			if (primaryArrayField == null)
			{
				throw new IllegalArgumentException("PrimaryField is null.");
			}

			if (linkedCacheLoader == null)
			{
				throw new IllegalArgumentException("LinkedCacheLoader is null.");
			}

			if (primaryKeyDef == null)
			{
				throw new IllegalArgumentException("PrimaryKeyDef is null.");
			}

			if (linkedKeyDef == null)
			{
				throw new IllegalArgumentException("LinkedKeyDef is null.");
			}

			this.primaryField = primaryArrayField;
			this.primaryKeyDef = primaryKeyDef;
			this.linkedKeyDef = linkedKeyDef;
			// The linked cache is indexed only by linkedKeyDef, which is what getObject and
			// getObjects below look up by.
			this.linkedObjectsCache = new GenericCache<T2>(linkedCacheLoader, null,
															  (new CachedObjectKeyDef[]{linkedKeyDef}));
			this.valueKeyDef = valueKeyDef;

		}

		public void invalidateCache()
		{
			linkedObjectsCache.invalidateCache();
		}

		public void addLinkedObjects(CachedObject object)
		throws IllegalAccessException, InstantiationException
		{
			// A unique linkedKeyDef yields at most one linked object, stored as a one-element
			// array, a one-element collection or the field value itself.
			if (linkedKeyDef.isUnique())
			{
				T2 linkedObject = linkedObjectsCache.getObject(linkedKeyDef, primaryKeyDef.createKey(object));

				if (primaryField.getType().isArray())
				{
					// The slot keeps its default, null or zero for a primitive component, when the
					// value is null.
					Object linkedArray = Array.newInstance(primaryField.getType().getComponentType(), 1);
					Object valueObj = linkedObject;

					if (valueKeyDef != null)
					{
						valueObj = valueKeyDef.createKey(linkedObject);
					}

					if (valueObj != null)
					{
						Array.set(linkedArray, 0, valueObj);
					}

					primaryField.set(object, linkedArray);
				}
				else if (Collection.class.isAssignableFrom(primaryField.getType()))
				{
					if (valueKeyDef != null)
					{
						Collection linkedCollection;

						// Interface types such as List get an ArrayList; concrete types need a
						// public no-arg constructor.
						if (primaryField.getType().isInterface())
						{
							linkedCollection = new ArrayList();
						}
						else
						{
							linkedCollection = (Collection) primaryField.getType().newInstance();
						}

						// A null key is added as a null element.
						linkedCollection.add(valueKeyDef.createKey(linkedObject));
						primaryField.set(object, linkedCollection);
					}
					else
					{
						Collection<T2> linkedCollection;

						if (primaryField.getType().isInterface())
						{
							linkedCollection = new ArrayList<T2>();
						}
						else
						{
							linkedCollection = (Collection<T2>) primaryField.getType().newInstance();
						}

						linkedCollection.add(linkedObject);
						primaryField.set(object, linkedCollection);
					}

				}
				else
				{
					try
					{
						Object valueObj = linkedObject;

						if (valueKeyDef != null)
						{
							valueObj = valueKeyDef.createKey(linkedObject);
						}

						// A null value cannot go into a primitive field, so Integer 0 is used; it
						// fits int, long, float and double fields, while other primitive types
						// fail in set below.
						if (primaryField.getType().isPrimitive() && valueObj == null)
						{
							valueObj = 0;
						}

						primaryField.set(object, valueObj);
					}
					catch (IllegalArgumentException iae)
					{
						// Raised when the value's type does not fit the field.
						throw new IllegalStateException("Unable to store linked object into field: " + primaryField);
					}
				}
			}
			else
			{
				// Every linked object carrying the primary's key, possibly none.
				Vector<T2> linkedObjects = linkedObjectsCache.getObjects(linkedKeyDef, primaryKeyDef.createKey(object));

				if (primaryField.getType().isArray())
				{
					// Array length equals the number of links, so no links gives an empty array,
					// not null.
					Object linkedArray = Array.newInstance(primaryField.getType().getComponentType(), linkedObjects.size());

					for (int i = 0; i < linkedObjects.size(); i++)
					{
						Object value = (valueKeyDef == null ? linkedObjects.get(i) : valueKeyDef.createKey(linkedObjects.get(i)));

						if (value != null)
						{
							Array.set(linkedArray, i, value);
						}
					}

					primaryField.set(object, linkedArray);
				}
				else if (Collection.class.isAssignableFrom(primaryField.getType()))
				{
					// With no links both branches store an empty collection, so the size test only
					// picks the branch.
					if (valueKeyDef != null && linkedObjects.size() > 0)
					{
						Collection linkedCollection;

						if (primaryField.getType().isInterface())
						{
							linkedCollection = new ArrayList();
						}
						else
						{
							linkedCollection = (Collection) primaryField.getType().newInstance();
						}

						for (T2 linkedObject : linkedObjects)
						{
							linkedCollection.add(valueKeyDef.createKey(linkedObject));
						}

						primaryField.set(object, linkedCollection);
					}
					else
					{
						Collection<T2> linkedCollection;

						if (primaryField.getType().isInterface())
						{
							linkedCollection = new ArrayList<T2>();
						}
						else
						{
							linkedCollection = (Collection<T2>) primaryField.getType().newInstance();
						}

						linkedCollection.addAll(linkedObjects);
						primaryField.set(object, linkedCollection);
					}
				}
				else
				{
					// Several linked objects cannot go into a single-value field.
					throw new IllegalStateException("Unable to store linked objects into field: " + primaryField);
				}
			}
		}

	}

	private final CacheLoader<T> primaryCacheLoader;
	/**
	 * Applied in the order added; two relationships on the same field leave the later one's
	 * result.
	 */
	private final ArrayList<Relationship> relationships = new ArrayList<Relationship>();

	/**
	 * <p>Creates an instance around the loader of the primary objects. Relationships to other
	 * classes are added with addRelationship().</p>
	 *
	 * @param primaryCacheLoader The CacheLoader which loads primary objects
	 */
	public RelationshipCacheLoader(CacheLoader<T> primaryCacheLoader)
	{
		// primaryCacheLoader must not be null; its cached class becomes this loader's class.
		super(primaryCacheLoader.getCachedClass());
		this.primaryCacheLoader = primaryCacheLoader;
	}

	/**
	 * <p>Add another source of linked data to this cacheloader. The 'linked' cacheLoader will be
	 * used to get all objects that link to each 'primary' object. If primaryField is an array
	 * field or a collection field, then all linked objects will be added to that field. Otherwise
	 * only one object is stored, and the linked key def has to be unique.</p>
	 *
	 * @param primaryField    Field in the primary objects to put further objects into.
	 * @param primaryKeyDef   CachedObjectKeyDef for in the primary to extract a key to look up linked objects
	 * @param linkedCacheLoader A CacheLoader that will get other objects to store into primary objects.
	 * @param linkedKeyDef    CachedObjectKeyDef used in linked objects to identify a linked key.
	 */
	public <T2 extends CachedObject> void addRelationship(Field primaryField, CachedObjectKeyDef primaryKeyDef,
														   CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef)
	{
		addRelationship(primaryField, primaryKeyDef, linkedCacheLoader, linkedKeyDef, null);
	}

	/**
	 * <p>Add another source of linked data to this cacheloader. The 'linked' cacheLoader will be
	 * used to get all objects that link to each 'primary' object. If primaryField is an array
	 * field or a collection field, then all linked objects will be added to that field. Otherwise
	 * only one object is stored, and the linked key def has to be unique.</p>
	 *
	 * @param primaryField    Field in the primary objects to put further objects into.
	 * @param primaryKeyDef   CachedObjectKeyDef for in the primary to extract a key to look up linked objects
	 * @param linkedCacheLoader A CacheLoader that will get other objects to store into primary objects.
	 * @param linkedKeyDef    CachedObjectKeyDef used in linked objects to identify a linked key.
	 * @param valueKeyDef     CachedObjectKeyDef used to get the value to actually be put into the primary field.
	 *                        If this is null, we simply put the linked object into the primary field.
	 */
	public <T2 extends CachedObject> void addRelationship(Field primaryField, CachedObjectKeyDef primaryKeyDef,
														   CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef,
														   CachedObjectKeyDef valueKeyDef)
	{
		relationships.add(new Relationship<T2>(primaryField, primaryKeyDef, linkedCacheLoader, linkedKeyDef, valueKeyDef));
	}

	/**
	 * Convenience method for setting fields by name instead of by Field.
	 *
	 * @param primartFieldName
	 * @param primaryKeyDef
	 * @param linkedCacheLoader
	 * @param linkedKeyDef
	 * @param <T2>
	 */
	public <T2 extends CachedObject> void addRelationship(String primartFieldName, CachedObjectKeyDef primaryKeyDef,
														   CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef)
	{
		addRelationship(primartFieldName, primaryKeyDef, linkedCacheLoader, linkedKeyDef, null);
	}

	/**
	 * Convenience method for setting fields by name instead of by Field.
	 *
	 * @param primartFieldName
	 * @param primaryKeyDef
	 * @param linkedCacheLoader
	 * @param linkedKeyDef
	 * @param valueKeyDef
	 * @param <T2>
	 */
	public <T2 extends CachedObject> void addRelationship(String primartFieldName, CachedObjectKeyDef primaryKeyDef,
														  CacheLoader<T2> linkedCacheLoader, CachedObjectKeyDef linkedKeyDef,
														  CachedObjectKeyDef valueKeyDef)
	{
		try
		{
			// getField finds only public fields, inherited ones included; an unknown name becomes
			// a RuntimeException.
			Field primaryField = getCachedClass().getField(primartFieldName);
			relationships.add(new Relationship<T2>(primaryField, primaryKeyDef, linkedCacheLoader, linkedKeyDef, valueKeyDef));
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * <p>Get all possible objects and populate them with linked objects, according to the specifications provided
	 * by calls to addRelationship().</p>
	 *
	 * @return see parent.
	 * @see #addRelationship(java.lang.reflect.Field, com.brinera.planning.sql.keydef.CachedObjectKeyDef, CacheLoader, com.brinera.planning.sql.keydef.CachedObjectKeyDef)
	 */
	public Vector<T> loadObjects()
			throws Exception
	{
		Vector<T> objects = primaryCacheLoader.loadObjects();

		// A null result from the primary loader is returned as is, with no relationships applied.
		if (objects != null)
		{
			int numObjects = objects.size();
			int numRelationships = relationships.size();

			for (int i = 0; i < numRelationships; i++)
			{
				Relationship relationship = relationships.get(i);

				// Invalidated once per load so linked data is read again, then shared by all
				// primary objects of this load.
				relationship.invalidateCache();

				for (int j = 0; j < numObjects; j++)
				{
					// Primary objects must be CachedObject instances, or this cast throws
					// ClassCastException.
					CachedObject object = (CachedObject) objects.get(j);
					relationship.addLinkedObjects(object);
				}
			}
		}

		return objects;
	}

	public T loadObject(Object key)
			throws Exception
	{
		throw new UnsupportedOperationException();
	}

	public Vector<T> loadKeys()
			throws Exception
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * <p>Objects are never considered stale.</p>
	 *
	 * @see com.brinera.planning.sql.CacheLoader#isStale(Object)
	 */
	public boolean isStale(T object)
			throws Exception
	{
		return false;
	}
}
