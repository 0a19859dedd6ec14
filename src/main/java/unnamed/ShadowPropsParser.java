/*
 * Holds two static helpers. One builds a signature string for a reflected method. The other turns
 * a shadow style map, as received from JavaScript, into a BoxShadow. Only the two offsets are
 * required; each other shadow field is passed on as null when its key is absent.
 */
package unnamed;

import android.content.Context;

import com.facebook.react.bridge.ColorPropConverter;
import com.facebook.react.bridge.JSApplicationCausedNativeException;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.lang.reflect.Method;

public abstract class ShadowPropsParser {
    /**
     * Returns the method name, then the parameter type strings joined with no separator inside
     * parentheses, then the return type string. Each part is produced by ClassDescriptors.MAPPER
     * or TypeUtil.descriptor.
     */
    public static final String methodSignature(Method method) {
        String parameters = ByteArrays2.joinToString(method.getParameterTypes(), "", "(", ")", ClassDescriptors.MAPPER, 24);
        Class<?> returnType = method.getReturnType();
        // Forces a NullPointerException here if returnType were null.
        returnType.getClass();
        return method.getName() + parameters + TypeUtil.descriptor(returnType);
    }
    public static BoxShadow parseShadow(Context context, ReadableMap readableMap) {
        Float fValueOf;
        // Without both offsetX and offsetY there is no shadow, so null is returned rather than an
        // exception thrown.
        if (readableMap == null || !readableMap.hasKey("offsetX") || !readableMap.hasKey("offsetY")) {
            return null;
        }
        float f = (float) readableMap.getDouble("offsetX");
        float f2 = (float) readableMap.getDouble("offsetY");
        Integer numValueOf;
        if (readableMap.hasKey("color")) {
            ReadableType type = readableMap.getType("color");
            // A Number is taken as a packed int color. A Map is resolved through
            // ColorPropConverter with the context. Any other type, such as a String, throws.
            switch (type) {
                case Number:
                    numValueOf = readableMap.getInt("color");
                    break;
                case Map:
                    numValueOf = ColorPropConverter.getColor(readableMap.getMap("color"), context);
                    break;
                default:
                    throw new JSApplicationCausedNativeException("Unsupported color type " + type);
            }
        } else {
            numValueOf = null;
        }
        Float fValueOf2 = readableMap.hasKey("blurRadius") ? Float.valueOf((float) readableMap.getDouble("blurRadius")) : null;
        if (readableMap.hasKey("spreadDistance")) {
            fValueOf = Float.valueOf((float) readableMap.getDouble("spreadDistance"));
        } else {
            fValueOf = null;
        }
        // inset stays null rather than false when the key is absent, like the other optional
        // fields.
        return new BoxShadow(f, f2, numValueOf, fValueOf2, fValueOf, readableMap.hasKey("inset") ? Boolean.valueOf(readableMap.getBoolean("inset")) : null);
    }
}
