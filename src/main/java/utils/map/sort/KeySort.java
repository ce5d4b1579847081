package utils.map.sort;

/** Gives the key a value is grouped under in a HashList. */
public interface KeySort<K, V> {
    /**
     * Values meant to share a group must give equal keys.
     */
    K getKey(V value);
}
