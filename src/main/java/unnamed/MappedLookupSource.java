/*
 * Lookup source whose behaviour depends on kind: kind 0 treats source as an ArrayList of
 * signatures, any other kind as a Map from signature to projection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

public final class MappedLookupSource extends LookupSource {
    public final int kind;
    public final Object source;

    public MappedLookupSource(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public boolean isLenient() {
        // Only kind 1 overrides leniency and emptiness; other kinds defer to LookupSource.
        switch (this.kind) {
            case 1:
                return false;
            default:
                return super.isLenient();
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 1:
                return ((Map) this.source).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final ProjectionValue get(FunctionSignature functionSignature) {
        functionSignature.getClass();
        switch (this.kind) {
            case 0:
                // A listed signature yields a star projection of its return type, cast to
                // TypeParameterRef; an unlisted one yields null.
                return ((ArrayList) this.source).contains(functionSignature) ? ProjectionFactory.starProjection((TypeParameterRef) functionSignature.getReturnType()) : null;
            default:
                return (ProjectionValue) ((Map) this.source).get(functionSignature);
        }
    }
}
