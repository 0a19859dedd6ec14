/*
 * Identifies a class by a package path, a path relative to that package, and a local flag. Nested
 * and enclosing ids are built by extending or trimming the relative path, and they keep the same
 * package and flag. There are two text forms: toQualifiedName joins the two paths with a dot,
 * while asString turns the package dots into slashes and backticks a relative path that contains a
 * slash. equals and hashCode both cover all three fields.
 */
package unnamed;

public final class ClassId {
    public final Annotated packagePath;
    public final Annotated relativePath;
    public final boolean local;

    public ClassId(Annotated annotated, Annotated annotated2, boolean z) {
        this.packagePath = annotated;
        this.relativePath = annotated2;
        this.local = z;
        annotated2.path.isRoot();
    }

    // Wraps a segment in backticks when it contains a slash.
    public static final String quoteIfNeeded(Annotated annotated) {
        String text = annotated.path.text;
        return StringChecks.contains(text, '/') ? "`" + text + "`" : text;
    }

    public final Annotated toQualifiedName() {
        Annotated annotated = this.packagePath;
        // When the package is root, the relative path is returned unchanged, so no leading dot
        // appears.
        if (annotated.path.isRoot()) {
            return this.relativePath;
        }
        return new Annotated(annotated.path.text + "." + this.relativePath.path.text);
    }

    public final String asString() {
        Annotated annotated = this.packagePath;
        if (annotated.path.isRoot()) {
            return quoteIfNeeded(this.relativePath);
        }
        // Example: package text com.example with relative path Outer.Inner gives
        // com/example/Outer.Inner.
        return StringSearchKt.replace(annotated.path.text, '.', '/') + "/" + quoteIfNeeded(this.relativePath);
    }

    public final ClassId createNested(Name name) {
        return new ClassId(this.packagePath, this.relativePath.child(name), this.local);
    }

    // The enclosing class, or null for a top-level one.
    public final ClassId outer() {
        Annotated parent = this.relativePath.parent();
        if (!parent.path.isRoot()) {
            return new ClassId(this.packagePath, parent, this.local);
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassId)) {
            return false;
        }
        ClassId classId = (ClassId) obj;
        if (!ErrorHelper.areEqual(this.packagePath, classId.packagePath)) {
            return false;
        }
        if (!ErrorHelper.areEqual(this.relativePath, classId.relativePath)) {
            return false;
        }
        return this.local == classId.local;
    }

    public final Name shortName() {
        return this.relativePath.path.shortName();
    }

    public final boolean isNested() {
        // A relative path whose parent is root has a single segment, so the class is top level.
        return !this.relativePath.parent().path.isRoot();
    }

    @Override
    public final int hashCode() {
        // Combines package, relative path and flag with the usual multiplier of 31, matching the
        // fields that equals compares.
        return Boolean.hashCode(this.local) + ((this.relativePath.hashCode() + (this.packagePath.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        boolean root = this.packagePath.path.isRoot();
        String text = asString();
        // A root package gets a leading slash, e.g. /Foo, so it cannot be confused with a packaged
        // id.
        return root ? "/".concat(text) : text;
    }

    public ClassId(Annotated annotated, Name name) {
        // Builds a top-level, non-local id whose relative path is the single given name.
        this(annotated, NamePaths.of(name), false);
    }
}
