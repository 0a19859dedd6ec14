/*
 * Serializes either one AtomicLong or an AtomicLongArray by passing each long value to an element
 * adapter. The kind given at construction picks which form is expected.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicLongAdapter extends TypeAdapter {
    public final TypeAdapter elementAdapter;

    /**
     * 0 means a single AtomicLong; any other value means an AtomicLongArray.
     */
    public final int kind;

    public AtomicLongAdapter(TypeAdapter typeAdapter, int kind) {
        this.kind = kind;
        this.elementAdapter = typeAdapter;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object o) throws IOException {
        int kind = this.kind;
        TypeAdapter elementAdapter = this.elementAdapter;
        switch (kind) {
            case 0:
                AtomicLong atomicLong = (AtomicLong) o;
                elementAdapter.write(jsonWriter, atomicLong.get());
                return;

            default:
                // Writes a JSON array with one element per slot, read in index order. An empty
                // array produces [].
                AtomicLongArray array = (AtomicLongArray) o;
                jsonWriter.beginArray();
                int index = 0;
                int length = array.length();
                while(true) {
                    if (index < length) {
                        elementAdapter.write(jsonWriter, array.get(index));
                        index = index + 1;
                    } else {
                        jsonWriter.endArray();
                        return;
                    }
                }
        }
    }
}
