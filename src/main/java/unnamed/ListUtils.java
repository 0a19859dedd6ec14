/*
 * Helpers that build pre-sized ArrayLists and choose a transformed list wrapper.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public abstract class ListUtils {

  public static ArrayList newArrayList(Object... objArr) {
    int length = objArr.length;
    ArgChecks.checkNonNegative(length, "arraySize");
    // Asks for the length plus 5 plus a tenth of it: 20 elements request 20 + 5 + 2 = 27 before
    // Capacities.computeCapacity.
    ArrayList arrayList = new ArrayList(Capacities.computeCapacity(length + 5L + (length / 10)));
    Collections.addAll(arrayList, objArr);
    return arrayList;
  }

  public static AbstractList wrapList(Transformer transformer, List list) {
    // Lists marked RandomAccess get a different wrapper class from sequential lists.
    return list instanceof RandomAccess ? new RandomAccessTransformedList(transformer, list) : new TransformedList(transformer, list);
  }
}
