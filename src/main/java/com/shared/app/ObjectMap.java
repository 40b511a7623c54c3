package com.shared.app;

import android.util.SparseArray;

/**
 * Hands objects between components of the same process by id, where an intent would have to
 * parcel them.
 */
public class ObjectMap {
    private static final ObjectMap instance = new ObjectMap();

    private final SparseArray<Object> objects = new SparseArray<Object>();
    /**
     * Ids start at 1, only grow and are never reused. After Integer.MAX_VALUE puts, the counter
     * wraps to negative values.
     */
    private int nextId = 1;

    public static ObjectMap getInstance() {
        return instance;
    }

    /**
     * Holds a strong reference until remove is called with the returned id.
     */
    public synchronized int put(Object object) {
        int id = nextId++;
        objects.put(id, object);
        return id;
    }

    /** Returns the object stored under the id and forgets it; null when there is none. */
    public synchronized Object remove(int id) {
        // Removing forgets the object, so a second remove with the same id returns null.
        Object object = objects.get(id);
        objects.remove(id);
        return object;
    }
}
