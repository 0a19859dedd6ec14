/*
 * Describes the UpdatesConfigurationOverrideParam record through a static RecordDescriptor. It
 * lists two public properties, each carrying the Field annotation: updateUrl as a Uri and
 * requestHeaders as a Map with two wildcard type arguments. This class is their accessor: getValue
 * and setValue map the index stored in each PropertyInfo to a direct getter call or a field write
 * on the target.
 */
package expo.modules.updates;

import android.net.Uri;

import expo.modules.kotlin.records.Field;

import java.util.Map;

import unnamed.AnnotationInfo;
import unnamed.EmptyArgumentMap;
import unnamed.GenericTypeInfo;
import unnamed.ListFactory;
import unnamed.MemberVisibility;
import unnamed.MetadataEntry;
import unnamed.PropertyAccessor;
import unnamed.PropertyErrors;
import unnamed.PropertyInfo;
import unnamed.RecordDescriptor;
import unnamed.RecordMarker;
import unnamed.TypeArgument;
import unnamed.TypeInfo;
import unnamed.TypeInfos;

public final class UpdatesConfigurationOverrideParamDescriptor implements PropertyAccessor {
    public static final RecordDescriptor descriptor;

    static {
        // A single accessor instance is shared by both PropertyInfo entries, which call back into
        // it with their own index.
        UpdatesConfigurationOverrideParamDescriptor accessor = new UpdatesConfigurationOverrideParamDescriptor();
        PropertyInfo[] properties = new PropertyInfo[2];
        AnnotationInfo[] classAnnotations = new AnnotationInfo[1];
        Class<RecordMarker> markerClass = RecordMarker.class;
        classAnnotations[0] = new AnnotationInfo(13, markerClass, EmptyArgumentMap.INSTANCE);
        AnnotationInfo[] updateUrlAnnotations = {new AnnotationInfo(13, Field.class, EmptyArgumentMap.INSTANCE)};
        TypeInfo updateUrlType = TypeInfos.simpleType(Uri.class, false, null);
        MemberVisibility visibility = MemberVisibility.PUBLIC;
        // Index 0 here must match the index-0 branches in getValue and setValue.
        properties[0] = new PropertyInfo("updateUrl", visibility, updateUrlAnnotations, updateUrlType, 0, accessor);
        AnnotationInfo[] requestHeadersAnnotations = {new AnnotationInfo(13, Field.class, EmptyArgumentMap.INSTANCE)};
        Class<Map> mapClass = Map.class;
        TypeArgument[] headerArguments = {TypeInfos.anyArgument, TypeInfos.anyArgument};
        GenericTypeInfo requestHeadersType = TypeInfos.genericType(mapClass, false, ListFactory.listOf(headerArguments));
        // Index 1 must likewise match the requestHeaders branches below.
        properties[1] = new PropertyInfo("requestHeaders", visibility, requestHeadersAnnotations, requestHeadersType, 1, accessor);
        MetadataEntry[] entries = {new MetadataEntry(), new MetadataEntry(), new MetadataEntry(), new MetadataEntry(), new MetadataEntry(), new MetadataEntry(), new MetadataEntry()};
        // Ties the class annotation, the two properties and seven empty metadata entries to the
        // target class.
        descriptor = new RecordDescriptor(UpdatesModule.UpdatesConfigurationOverrideParam.class, classAnnotations, properties, entries);
    }

    @Override
    public Object getValue(int index, Object target) {
        if(index == 0) {
            return ((UpdatesModule.UpdatesConfigurationOverrideParam)target).getUpdateUrl();
        }
        if(index == 1) {
            return ((UpdatesModule.UpdatesConfigurationOverrideParam)target).getRequestHeaders();
        }
        // Any other index is passed as text to PropertyErrors.unknownIndex, and null is returned
        // only if that call returns normally.
        PropertyErrors.unknownIndex(String.valueOf(index));
        return null;
    }

    @Override
    public void setValue(int index, Object target, Object value) {
        if(index == 0) {
            ((UpdatesModule.UpdatesConfigurationOverrideParam)target).updateUrl = (Uri)value;
            return;
        }
        if(index == 1) {
            ((UpdatesModule.UpdatesConfigurationOverrideParam)target).requestHeaders = (Map)value;
            return;
        }
        PropertyErrors.unknownIndex(String.valueOf(index));
    }
}
