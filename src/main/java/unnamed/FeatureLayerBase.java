/*
 * Holds a layer's name, several id sets and a transform matrix as plain fields, which the Layer
 * and IdSetSource methods set and return by reference. Setter and getter names pair with different
 * fields: replaceIds stores tags, which getCachedIds returns, and updateIds stores labels, which
 * getPendingIds returns.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.HashSet;
import java.util.Set;

public abstract class FeatureLayerBase extends FeatureBase implements Layer, IdSetSource {
    public HashSet ids = null;
    public String name = null;
    public HashSet tags = null;
    public HashSet labels = null;
    /**
     * Set by removeIds and returned by getRemovedIds; each set is stored as given and not copied.
     */
    public HashSet hiddenIds = null;
    public Matrix transform;

    @Override
    public final Set getCachedIds() {
        return this.tags;
    }

    @Override
    public final String getOwnerId() {
        return this.name;
    }

    @Override
    public final void addIds(HashSet ids) {
        this.ids = ids;
    }

    @Override
    public final Set getIds() {
        return this.ids;
    }

    @Override
    public final void removeIds(HashSet hiddenIds) {
        this.hiddenIds = hiddenIds;
    }

    @Override
    public final void setSource(String name) {
        this.name = name;
    }

    @Override
    public final void updateIds(HashSet labels) {
        this.labels = labels;
    }

    @Override
    public final void replaceIds(HashSet tags) {
        this.tags = tags;
    }

    @Override
    public final void setTransform(Matrix transform) {
        this.transform = transform;
    }

    @Override
    public final Set getPendingIds() {
        return this.labels;
    }

    @Override
    public final Set getRemovedIds() {
        return this.hiddenIds;
    }
}
