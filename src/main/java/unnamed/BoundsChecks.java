/*
 * Splits a file path into its root and the name parts after it, and checks single indexes and
 * index ranges, building IndexOutOfBoundsException messages that name the bad value and the size.
 * toPathComponents works only on the path text and File.separatorChar. The two check methods share
 * outOfBoundsMessage and MessageFormatter for their wording.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BoundsChecks {
    /**
     * Returns the root as a File plus one File per name after it: for "/a/b" with '/' as
     * separator, the root is "/" and the parts are "a" and "b".
     */
    public static final PathComponents toPathComponents(File file) {
        String path = file.getPath();
        char separator = File.separatorChar;
        int i = StringUtils.indexOf(path, separator, 0, 4);
        // Length of the root part: "/", "//server/share/", "C:\" or "C:".
        if (i == 0) {
            // A second leading separator makes a network-style root that runs through the share
            // name. For "//server/share/dir" the two searches find index 8 and then 14, so i
            // becomes 15, the root is "//server/share/" and the rest is "dir".
            if (path.length() > 1 && path.charAt(1) == separator) {
                int n = StringUtils.indexOf(path, separator, 2, 4);
                if (n >= 0) {
                    n = StringUtils.indexOf(path, separator, n + 1, 4);
                    if (n >= 0) {
                        i = n + 1;
                    } else {
                        // With no separator after the share name, the whole path is the root and
                        // nothing is left over.
                        i = path.length();
                    }
                } else {
                    // Only "//server" with no further separator: the root is just the first
                    // separator.
                    i = 1;
                }
            } else {
                i = 1;
            }
        } else {
            // If the first separator follows ':', the root includes it ("C:\x" gives "C:\"). With
            // no separator, a path ending in ':' is all root. Otherwise the root is empty, which
            // means the path is relative.
            if (i <= 0 || path.charAt(i - 1) != ':') {
                i = i == -1 && path.endsWith(":") ? path.length() : 0;
            } else {
                i += 1;
            }
        }
        String root = path.substring(0, i);
        String rest = path.substring(i);
        List otherFiles;
        // An empty rest gives the shared EmptyList.INSTANCE rather than a new list.
        if (rest.length() == 0) {
            otherFiles = EmptyList.INSTANCE;
        } else {
            Iterable parts = (Iterable) StringUtils.split(rest, new char[] { separator });
            // The list is presized from the split result, with 10 passed to sizeOrDefault as its
            // default.
            ArrayList files = new ArrayList<>(CollectionUtils2.sizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
                files.add(new File(part));
            }
            otherFiles = files;
        }
        return new PathComponents(new File(root), otherFiles);
    }

    public static void checkIndex(int index, int size) {
        // Valid means 0 <= index < size; every other combination builds a message before throwing.
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            // A negative size is reported through ErrorUtil.illegalArgument instead of as an index
            // error, and the method returns after that call.
            if (size < 0) {
                ErrorUtil.illegalArgument(TextJoin.label(size, "negative size: "));
                return;
            }
            // For example, index 5 with size 3 gives "index (5) must be less than size (3)".
            message = MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = MessageFormatter.format("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkFromToIndex(int start, int end, int size) {
        // Fails when start is negative, end precedes start, or end exceeds size. The message
        // blames start first, then end, then their order.
        if (start < 0 || end < start || end > size) {
            // Examples with size 5: (2, 1) reports the wrong order, (-1, 3) and (6, 7) blame the
            // start index, and (1, 9) blames the end index.
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? MessageFormatter.format("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : outOfBoundsMessage(end, size, "end index")
                    : outOfBoundsMessage(start, size, "start index"));
        }
    }

    public static String outOfBoundsMessage(int index, int size, String desc) {
        // A negative index is reported before size is looked at, so a negative size only matters
        // when the index is non-negative.
        if (index < 0) {
            return MessageFormatter.format("%s (%s) must not be negative", desc, index);
        }
        if (size < 0) {
            ErrorUtil.illegalArgument(TextJoin.label(size, "negative size: "));
            return null;
        }
        return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size);
    }
}
