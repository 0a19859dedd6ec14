/*
 * A StringPair built from a key and a value, with no behavior of its own.
 */
package unnamed;

public class KeyValueRecord extends StringPair {
    public KeyValueRecord(String key, String value) {
        super(key, value);
    }
}
