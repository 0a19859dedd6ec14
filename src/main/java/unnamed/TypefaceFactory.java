/*
 * Creates a Typeface by reflection through a Typeface method that takes a one-element family
 * array, a fallback family name and two ints. findCreateMethod looks up
 * createFromFamiliesWithDefault for the given family class and makes it accessible. createTypeface
 * wraps one family object in an array of that class and calls the method it holds.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceFactory extends ReflectiveTypefaceFactory {
    
    @Override
    public final Typeface createTypeface(Object obj) {
        Object[] objArr = new Object[4];
        try {
            objArr[0] = Array.newInstance(this.familyClass, 1);
            objArr[1] = "sans-serif";
            objArr[2] = -1;
            objArr[3] = -1;
            Array.set(objArr[0], 0, obj);
            // The null receiver works only because the looked-up method is static.
            return (Typeface) this.createMethod.invoke(null, objArr);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are reported and become a null result; other exceptions, such as
            // a failed cast, still propagate.
            Exceptions.report(e);
            return null;
        }
    }


    @Override
    public final Method findCreateMethod(Class cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance((Class<?>) cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

}
