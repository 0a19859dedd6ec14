/*
 * Builds function descriptors that always report not tailrec, not external and not inline, and
 * whose copies rename value parameters after names carried by their types. createSubstitutedCopy
 * makes a fresh descriptor that keeps this instance's stable-parameter-names flag. copy first runs
 * the inherited copy, then checks whether any parameter type yields a name through
 * TypeUtils.substituteOrNull. If one does and the names differ, copy builds renamed parameters and
 * runs the inherited copy a second time through superCopy with a new configuration.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

public final class SubstitutingDescriptor extends DescriptorBase {
    /**
     * isOperator is stored as hasStableParameterNames; a new instance always has isNew set to true
     * and isExpect set to false.
     */
    public SubstitutingDescriptor(DeclarationContainer container, SubstitutingDescriptor original, int kind, boolean isOperator) {
        super(container, original, DescriptorDefaults.ATTRIBUTES, DescriptorNames.DEFAULT, kind, SourceElement.NONE);
        this.isNew = true;
        this.hasStableParameterNames = isOperator;
        this.isExpect = false;
    }

    @Override
    public final boolean isTailrec() {
        return false;
    }

    @Override
    public final FunctionDescriptor createSubstitutedCopy(int kind, CopyAttributes attributes, DeclarationContainer container,
            FunctionDeclaration original, Name name, SourceElement source) {
        container.getClass();
        // A kind of 0 throws a NullPointerException through throw null.
        if (kind == 0) {
            throw null;
        }
        attributes.getClass();
        // The new descriptor reuses this instance's hasStableParameterNames instead of any flag
        // from the attributes.
        return new SubstitutingDescriptor(container, (SubstitutingDescriptor) original, kind, hasStableParameterNames);
    }

    // Renames the parameters of the copy after the names that their types carry.
    @Override
    public final FunctionDescriptor copy(CopyConfiguration configuration) {
        SubstitutingDescriptor substituted = (SubstitutingDescriptor) super.copy(configuration);
        FunctionDescriptor result = substituted;
        if (result == null) {
            return null;
        }
        List valueParameters = result.getValueParameters();
        valueParameters.getClass();
        Iterable parameterIterable = (Iterable) valueParameters;
        // An empty parameter list returns the copy unchanged; the loop below stops at the first
        // parameter type that yields a name, and returns unchanged if none does.
        if (!(parameterIterable instanceof Collection) || !((Collection) parameterIterable).isEmpty()) {
            Iterator iterator = parameterIterable.iterator();
            KotlinType type;
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                type = ((ValueParameterDescriptor) iterator.next()).getType();
                type.getClass();
            } while (TypeUtils.substituteOrNull(type) == null);
            List typedParameters = result.getValueParameters();
            typedParameters.getClass();
            Iterable typedIterable = (Iterable) typedParameters;
            // parameterNames holds one entry per parameter, with null where the type gives no
            // name.
            ArrayList parameterNames = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(typedIterable, 10));
            for (ValueParameterDescriptor parameter : (Iterable<ValueParameterDescriptor>) typedIterable) {
                KotlinType parameterType = parameter.getType();
                parameterType.getClass();
                parameterNames.add(TypeUtils.substituteOrNull(parameterType));
            }
            // A parameter at index i takes name i - indexShift, and a negative result keeps its
            // old name; for example, 3 parameters and 2 names give a shift of 1, so index 0 keeps
            // its name and index 2 takes names[1].
            int indexShift = result.getValueParameters().size() - parameterNames.size();
            boolean hasMissingNames = true;
            if (indexShift == 0) {
                List pairedParameters = result.getValueParameters();
                pairedParameters.getClass();
                // With no shift, each name is paired with its parameter, and the copy is returned
                // unchanged only if every pair already matches; a null name never matches, so it
                // forces a rebuild.
                ArrayList pairs = CollectionUtils.plus(parameterNames, (Iterable) pairedParameters);
                if (pairs.isEmpty()) {
                    return result;
                }
                Iterator pairIterator = pairs.iterator();
                Pair pair;
                do {
                    if (!pairIterator.hasNext()) {
                        return result;
                    }
                    pair = (Pair) pairIterator.next();
                } while (ErrorHelper.areEqual((Name) pair.getFirst(), ((ValueParameterDescriptor) pair.getSecond()).getName()));
            }
            List oldValueParameters = result.getValueParameters();
            oldValueParameters.getClass();
            Iterable oldIterable = (Iterable) oldValueParameters;
            ArrayList newValueParameters = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(oldIterable, 10));
            for (ValueParameterDescriptor valueParameterDescriptor : (Iterable<ValueParameterDescriptor>) oldIterable) {
                Name name = valueParameterDescriptor.getName();
                name.getClass();
                int index = valueParameterDescriptor.index;
                int nameIndex = index - indexShift;
                // A null entry keeps the parameter's current name.
                if (nameIndex >= 0) {
                    Name newName = (Name) parameterNames.get(nameIndex);
                    if (newName != null) {
                        name = newName;
                    }
                }
                // Each parameter is rebound to the substituted descriptor under its chosen name at
                // its original index.
                newValueParameters.add(valueParameterDescriptor.substitute(substituted, name, index));
            }
            CopyConfiguration copyConfiguration = result.newCopyBuilder(CopyOptions.DEFAULT);
            // Names count as synthesized when some parameter type carried no name.
            namesChecked: {
                noMissingName: {
                    // For example, names [x, null] leave hasMissingNames true, while [x, y] or an
                    // empty list set it to false.
                    if (!parameterNames.isEmpty()) {
                        Iterator nameIterator = parameterNames.iterator();
                        do {
                            if (!nameIterator.hasNext()) {
                                break noMissingName;
                            }
                        } while ((Name) nameIterator.next() != null);
                        break namesChecked;
                    }
                }
                hasMissingNames = false;
            }
            copyConfiguration.hasSynthesizedParameterNames = hasMissingNames;
            copyConfiguration.valueParameters = newValueParameters;
            // The rebuilt copy keeps the original of the first copy.
            copyConfiguration.original = substituted.getOriginal();
            // superCopy runs the inherited copy directly, because calling copy here would re-enter
            // this override and repeat the renaming.
            result = ((SubstitutingDescriptor) result).superCopy(copyConfiguration);
            result.getClass();
        }
        return result;
    }

    @Override
    public final boolean isExternal() {
        return false;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    // Runs the inherited copy on this instance.
    private FunctionDescriptor superCopy(CopyConfiguration configuration) {
        return super.copy(configuration);
    }
}
