/*
 * Creates a DefaultModel when the requested class equals the class of any registered initializer,
 * and otherwise calls Errors.fail. The initializers only decide whether creation is allowed; none
 * of their other state is used.
 */
package unnamed;

public final class InitializerFactory implements ModelFactory {
    public final ModelInitializer[] initializers;

    public InitializerFactory(ModelInitializer... initializers) {
        this.initializers = initializers;
    }

    @Override
    public final Model create(Class modelClass, ModelCreationExtras creationExtras) {
        DefaultModel model = null;
        for (ModelInitializer initializer : this.initializers) {
            // Requires an exact equals match, so a subclass of a registered class does not count.
            if (initializer.clazz.equals(modelClass)) {
                model = new DefaultModel();
            }
        }
        if (model != null) {
            return model;
        }
        Errors.fail("No initializer set for given class " + modelClass.getName());
        return null;
    }
}
