/*
 * Parses a JSON result into allowed-app entries and, separately, resolves which compiled class or
 * constant value backs a property. parseAllowedApps keeps only apps of type android, each with its
 * SHA-256 certificate fingerprints. resolveProperty runs an ordered series of checks on the
 * property's kind and source and returns from the first one that applies, else null.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract public class AllowedAppsParser {
    /**
     * Missing apps, info, signatures, package_name or fingerprint keys throw JSONException.
     * Example: apps=[{type:android, info:{package_name:p,
     * signatures:[{cert_fingerprint_sha256:A}]}}, {type:web}] yields one entry for p with the set
     * {A}.
     */
    public static ArrayList parseAllowedApps(JSONObject result) throws JSONException {
        ArrayList allowedApps = new ArrayList<AllowedApp>();
        JSONArray appsList = result.getJSONArray("apps");
        for (int i = 0; i < appsList.length(); i++) {
            JSONObject app = appsList.getJSONObject(i);
            if (Objects2.equal(app.getString("type"), "android")) {
                JSONObject appInfo = app.getJSONObject("info");
                JSONArray sigs = appInfo.getJSONArray("signatures");
                // Drops duplicate fingerprints while keeping their JSON order.
                LinkedHashSet fingerprints = new LinkedHashSet();
                // A signature without a build field counts on every device, since optString then
                // returns a value other than userdebug.
                for (int j = 0; j < sigs.length(); j++) {
                    // Debug-build signatures only count on userdebug devices
                    if (!"userdebug".equals(sigs.getJSONObject(j).optString("build")) || "userdebug".equals(Build.TYPE)) {
                        String x = sigs.getJSONObject(j).getString("cert_fingerprint_sha256");
                        fingerprints.add(x);
                    }
                }
                // An app whose signatures were all filtered out is still added, with an empty set.
                allowedApps.add(new AllowedApp(Objects.requireNonNull(appInfo.getString("package_name")), fingerprints));
            }
        }
        return allowedApps;
    }

    /**
     * Order matters: inline-constant search, then companion-object search, then the source's own
     * binary class. A branch that matches but finds nothing returns null instead of falling
     * through to the later checks.
     */
    public static ConstantValue resolveProperty(Property property, boolean searchForInlineConstant, boolean searchForSyntheticForProperty, Boolean hasConstantFlag, boolean readBytecodeMetadata, ResolverVk customAnnotationProcessor, ErrorSink errorSink) {
        // getClass acts as a null check, throwing NullPointerException for a null property or
        // errorSink.
        property.getClass();
        Container source = (Container) property.source;
        errorSink.getClass();
        if (searchForInlineConstant) {
            if (hasConstantFlag == null) {
                throw new IllegalStateException(("isConst should not be null for property (container=" + property + ")").toString());
            }
            // Interfaces resolve to their nested DefaultImpls class, whatever the constant flag
            // says.
            if ((property instanceof ClassContainer) && ((ClassContainer) property).kind == InterfaceKind.INTERFACE) {
                return ClassLookup.find(customAnnotationProcessor, ((ClassContainer) property).classId.createNestedClassId(Name.identifier("DefaultImpls")), errorSink);
            }
            if (hasConstantFlag.booleanValue() && (property instanceof NewHealthCheckTask)) {
                SourceNode sourceNode = source instanceof SourceNode ? (SourceNode) source : null;
                InternalName facadeName = sourceNode != null ? sourceNode.facadeClassName : null;
                if (facadeName != null) {
                    String internalName = facadeName.getInternalName();
                    // Example: facade a/b/C becomes a.b.C, with owner a.b and short name C, giving
                    // lookup key a.b.C; a root owner gives just C, with no leading dot.
                    Annotated fqName = new Annotated(Objects.requireNonNull(internalName.replace('/', '.')));
                    Annotated owner = fqName.parent();
                    Name shortName = fqName.unsafe.shortName();
                    Annotated annotated = Annotated.ROOT;
                    UnsafeName topLevel = FqNames.topLevel(shortName).unsafe;
                    topLevel.isRoot();
                    // Nested class names use '$' in binary form
                    String binaryName = StringUtil.replace(topLevel.value, '.', '$');
                    ClassLookupResult lookup = customAnnotationProcessor.resolve(!owner.unsafe.isRoot() ? owner + "." + binaryName : binaryName);
                    return lookup != null ? (ConstantValue) lookup.value : null;
                }
            }
        }
        if (searchForSyntheticForProperty && (property instanceof ClassContainer)) {
            ClassContainer classContainer = (ClassContainer) property;
            if (classContainer.kind == InterfaceKind.COMPANION_OBJECT) {
                ClassContainer outerClass = classContainer.outerClass;
                if (outerClass != null) {
                    InterfaceKind outerKind = outerClass.kind;
                    // Companions of classes and enum classes always qualify; companions of
                    // interfaces and annotation classes qualify only with readBytecodeMetadata.
                    if (outerKind == InterfaceKind.CLASS || outerKind == InterfaceKind.ENUM_CLASS || (readBytecodeMetadata && (outerKind == InterfaceKind.INTERFACE || outerKind == InterfaceKind.ANNOTATION_CLASS))) {
                        Container container = (Container) outerClass.source;
                        ClassResult classResult = container instanceof ClassResult ? (ClassResult) container : null;
                        if (classResult != null) {
                            return classResult.kotlinClass;
                        }
                        return null;
                    }
                }
            }
        }
        if ((property instanceof NewHealthCheckTask) && (source instanceof SourceNode)) {
            SourceNode sourceNode = (SourceNode) source;
            ConstantValue binaryClass = sourceNode.binaryClass;
            // A binary class already on the source wins; only a null one triggers a lookup by
            // class id.
            return binaryClass == null ? ClassLookup.find(customAnnotationProcessor, sourceNode.getClassId(), errorSink) : binaryClass;
        }
        return null;
    }
}
