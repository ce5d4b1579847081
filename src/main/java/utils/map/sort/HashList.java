package utils.map.sort;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Values grouped under the key their KeySort gives, keys in the order first seen. */
public class HashList<K, V> extends LinkedHashMap<K, ArrayList<V>> {

    private final KeySort<K, V> keySort;

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }

    public void add(V value) {
        K key = keySort.getKey(value);
        // Values whose keys are equal share one list. A null key is allowed and forms its own
        // group.
        if (!containsKey(key)) {
            put(key, new ArrayList<V>());
        }
        get(key).add(value);
    }
}
