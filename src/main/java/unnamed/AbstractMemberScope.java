/*
 * Base scope whose lookups all come back empty: functions, variables and descriptors return
 * EmptyCollection.INSTANCE, and classifier queries return null. getFunctionNames and
 * getVariableNames both call getContributedDescriptors, each with its own filter, and collect the
 * descriptor names. A subclass that overrides only getContributedDescriptors therefore also gets
 * matching name sets.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public abstract class AbstractMemberScope implements DeclarationScope {
    @Override
    public Collection getContributedFunctions(Name name, LookupSite lookupSite) {
        return EmptyCollection.INSTANCE;
    }

    @Override
    public Collection getContributedVariables(Name name, LookupSite lookupSite) {
        return EmptyCollection.INSTANCE;
    }

    @Override
    public Set getClassifierNames() {
        // This returns null, not an empty set, so callers have to handle a classifier name set
        // that is absent.
        return null;
    }

    @Override
    public Classifier getContributedClassifier(Name name, LookupSite lookupSite) {
        return null;
    }

    @Override
    public Collection getContributedDescriptors(DescriptorKindFilter descriptorKindFilter, Function1 function1) {
        return EmptyCollection.INSTANCE;
    }

    @Override
    public Set getFunctionNames() {
        Iterable descriptors = (Iterable) getContributedDescriptors(DescriptorKindFilter.p, SharedLambdas.ALL_NAMES);
        // The LinkedHashSet keeps names in the order they are first seen and drops duplicates, so
        // two overloads named foo give one entry.
        LinkedHashSet set = new LinkedHashSet();
        for (Object descriptor : descriptors) {
            // Descriptors that are not NamedDescriptor carry no name and are skipped.
            if (descriptor instanceof NamedDescriptor) {
                Name name = ((NamedDescriptor) descriptor).getName();
                set.add(name);
            }
        }
        return set;
    }

    @Override
    public Set getVariableNames() {
        Iterable descriptors = (Iterable) getContributedDescriptors(DescriptorKindFilter.q, SharedLambdas.ALL_NAMES);
        LinkedHashSet set = new LinkedHashSet();
        for (Object descriptor : descriptors) {
            if (descriptor instanceof NamedDescriptor) {
                Name name = ((NamedDescriptor) descriptor).getName();
                set.add(name);
            }
        }
        return set;
    }
}
