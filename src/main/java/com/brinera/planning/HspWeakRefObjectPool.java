package com.brinera.planning;

import com.brinera.planning.sql.keydef.Comparer;
import com.brinera.planning.sql.keydef.EqualsComparer;
import com.brinera.planning.sql.keydef.HashCodeKeyDef;
import com.brinera.planning.sql.keydef.KeyDef;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Maintains a pool of <tt>T</tt> objects using weak references
 * and keys derived from the objects in the pool.
 * <p/>
 * All members of this class are thread-safe.
 *
 * @see WeakReference
 * @see KeyDef
 * @see com.brinera.planning.sql.keydef.HashCodeKeyDef
 * 
 */
public class HspWeakRefObjectPool<T> {

    /**
     * Both keyDef and comparer are never null; the constructor replaces null arguments with the
     * defaults.
     */
    private final KeyDef<? super T> keyDef;
	
	private final Comparer<? super T> comparer;

    /**
     * Maps keys created by {@link KeyDef#createKey(Object)} to the head of a
     * linked list of weak references to the pooled objects sharing that key.
     *
     * Each {@link KeyedWeakReferenceWithLink} also holds its key, so that stale
     * references polled from the {@link ReferenceQueue} can be located and removed.
     */
    private final Map<Object, KeyedWeakReferenceWithLink<Object, T>> objectRefMap =
            new HashMap<Object, KeyedWeakReferenceWithLink<Object, T>>();

    /**
     * Reference Queue for <tt>KeyedWeakReferenceWithLink&lt;K, T&gt;</tt> instances.
     */
    private final ReferenceQueue<T> referenceQueue = new ReferenceQueue<T>();


    /**
     * Constructs an empty pool using {@link HashCodeKeyDef the default key definition}
     * and {@link EqualsComparer the default comparer}.
     */
    public HspWeakRefObjectPool() {
        this(null, null);
    }

    /**
     * Constructs an empty pool using the specified keyDef
     * and comparer; null arguments are replaced by the defaults.
     */
    public HspWeakRefObjectPool(KeyDef<? super T> keyDef, Comparer<? super T> comparer) {
        if (keyDef == null) {
            keyDef = HashCodeKeyDef.getHashCodeKeyDef();
        }

        if(comparer == null) {
            comparer = EqualsComparer.getEqualsComparer();
        }

        this.keyDef = keyDef;
        this.comparer = comparer;
    }

    /**
	 * A {@link WeakReference} that maintains a link to a <em>key</em> and another
	 * {@link KeyedWeakReferenceWithLink} to allow for quick removal of references whose
	 * <em>referent</em> has been garbage collected.
	 */
	private static class KeyedWeakReferenceWithLink<K, V> extends WeakReference<V> {

        /**
         * The key used to obtain the referent held by this reference
         * from the {@link HspWeakRefObjectPool#objectRefMap map}.
         */
        private final K key;

		/**
		 * Link to the <em>next</em> {@link KeyedWeakReferenceWithLink}
		 * that has the same <em>key</em>; may be null if no such
		 * rec exists.
		 */
		private KeyedWeakReferenceWithLink<K, V> next;


		public KeyedWeakReferenceWithLink(K key, V referent) {
			super(referent);
			this.key = key;
		}

		/**
		 * Constructs a new weak reference with a link to the <code>key</code>.
		 *
		 * @param key The key used to obtain the referent held by this reference
		 *        from the {@link HspWeakRefObjectPool#objectRefMap map}.
		 * @param referent the referent held by this instance.
		 * @param q the queue the reference is registered with.
		 */
		public KeyedWeakReferenceWithLink(K key, V referent, ReferenceQueue<? super V> q) {
			super(referent, q);
			this.key = key;
		}

		/**
		 * @return Returns the <code>key</code> that was used to obtain the referent
		 * held by this reference from the object pool's map.
		 */
		public K getKey() {
			return this.key;
		}

		/**
		 * @return Returns the {@link KeyedWeakReferenceWithLink} that has the
		 * same <em>key</em>; may be null if no such rec exists.
		 */
		public KeyedWeakReferenceWithLink<K, V> getNext() {
			return this.next;
		}

        public void setNext(KeyedWeakReferenceWithLink<K, V> next) {
            this.next = next;
        }

        /**
		 * @return Returns the number of <em>records</em> (i.e. this <em>record</em>
		 * and all other <em>records</em> linked to this one) that have the same <em>key</em>;
		 * has a minimum value of 1.
		 */
		public int count() {
		    // The count includes references that are already cleared but not yet pruned, which is
		    // why the pool count is approximate.
		    int count = 1;
		    for (KeyedWeakReferenceWithLink<K, V> ref = getNext(); ref != null; ref = ref.getNext()) {
		    	count++;
		    }
		    return count;
		}

        /**
         * Prunes any references whose {@link #get() referent} has been garbage collected.
         * @return Returns <tt>this</tt> or a new head <tt>KeyedWeakReferenceWithLink</tt> that has
         * been pruned.  The return value is <tt>null</tt> if no references remain.
         */
        public KeyedWeakReferenceWithLink<K, V> pruneMissingReferences() {
            // remove the 'head' until we find a WeakReference with a non-missing referent.
            KeyedWeakReferenceWithLink<K, V> head = this;
            while (head != null && head.get() == null) {
                head = head.getNext();
            }
            // The collector can clear a referent at any moment, so the head is checked again after
            // the loop.
            if(head == null || head.get() == null) return null;

            // prune down the next link on the determined head.
            KeyedWeakReferenceWithLink<K, V> next = head.getNext();
            // Pruning recurses once per remaining link and relinks in place through setNext; only
            // the head can change identity.
            if(next != null) head.setNext(next.pruneMissingReferences());

            return head;
        }
	}

	/**
	 * Returns the object in the pool that is equivalent
	 * to the <code>object</code> as described by the comparer.
	 *
	 * <p>If the pool already contains an object that is equivalent, then that
     * instance of the pooled object is returned.
     * If this pool does not contain an object   that is equivalent, then that
     * instance of the object is added to the pool and the object is returned.
     *
	 * @return Returns an equivalent object that is already in the pool, or the
	 * object that was passed as the argument if no such object exists.
	 */
	public synchronized T intern(final T object) {
        // Cleared references are pruned first so that chains stay short before the lookup and
        // insert.
        expungeStaleEntries();

        final Object key = this.keyDef.createKey(object);
        // The map holds its keys strongly. If the key were the object itself, the referent could
        // never become weakly reachable, and its entry would never be cleared.
        if(key == object) {
            throw new IllegalStateException(
                "keyDef.createKey(object) == object ["
                + object
                + "]; prevented as this would cause a memory leak."
            );
        }
        KeyedWeakReferenceWithLink<Object, T> head = this.objectRefMap.get(key);

        // loop thru the already pooled instances and see if there are any matches
        for(KeyedWeakReferenceWithLink<Object, T> ref = head; ref != null; ref = ref.getNext()) {
            final T internedObject = ref.get();
            if(comparer == null ? internedObject.equals(object) : comparer.equivalent(internedObject, object)) return internedObject;
        }

        // didn't find a match in pool: add to pool and return
        KeyedWeakReferenceWithLink<Object, T> newRef = new KeyedWeakReferenceWithLink<Object, T>(key, object, referenceQueue);
        if(head != null) newRef.setNext(head);
        this.objectRefMap.put(key, newRef);
        return object;
	}


	/**
	 * @return Returns an approximate count of items managed by this
	 * object pool.  Note that this method not only clean-up weak references that have been
	 * garbage collected, but also counts any instances that are unreferenced, but not
	 * yet garbage collected.
	 * @see java.util.Map#size()
	 */
	public synchronized int count() {
	    expungeStaleEntries();

	    int count = 0;
	    for(Map.Entry<Object, KeyedWeakReferenceWithLink<Object, T>> entry: this.objectRefMap.entrySet()) {
	        final KeyedWeakReferenceWithLink<Object, T> ref = entry.getValue();
		    count += (ref == null ? 0 : ref.count());
		}

		return count;
	}

	/**
	 * Runs under the pool lock from intern and count. A single polled reference prunes the whole
	 * chain for its key, so later polled references with that key can find the chain already
	 * pruned or removed.
	 */
	private synchronized void expungeStaleEntries() {
		// Drain the referenceQueue of stale entries (i.e. GC'd) and
		// remove them from our mapping.
		KeyedWeakReferenceWithLink<Object, T> staleRef;
		while ((staleRef = (KeyedWeakReferenceWithLink<Object, T>) referenceQueue.poll()) != null) {
            Object key = staleRef.getKey();
            KeyedWeakReferenceWithLink<Object, T> headRef = this.objectRefMap.get(key);

            // The key was already removed while pruning an earlier stale reference from the same
            // chain.
            if(headRef == null) {
                continue;
            }

            // prune down to a new head or null if no references remain
            KeyedWeakReferenceWithLink<Object, T> newHeadRef = headRef.pruneMissingReferences();

            // The map is written only when the head changed; removals further down the chain were
            // already made by pruneMissingReferences.
            if(newHeadRef == null) {
                // remove key if there are no valid references
                this.objectRefMap.remove(key);
            } else if(newHeadRef != headRef) {
                // put the new head
                this.objectRefMap.put(key, newHeadRef);
            }
		}
	}
}
