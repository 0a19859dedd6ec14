/*
 * Provides helpers that delete or walk a file tree depth-first, plus index checks that throw
 * IndexOutOfBoundsException with a message naming the offending value and the limit it broke.
 */
package unnamed;

import java.io.File;

public abstract class FileAndIndexUtils {
    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * Only the final delete's result is returned, so a child that could not be removed shows up as
     * false for the parent.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, so the children are skipped and delete is
            // still attempted.
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Calls enterDirectory first, then visitFile for each plain file or a recursive walk for each
     * subdirectory in listing order, then leaveDirectory. If listFiles returns null, only the
     * enter and leave calls happen.
     */
    public static void walkTree(File file, FileTreeCallback callback) {
        callback.enterDirectory(file);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    walkTree(child, callback);
                } else {
                    callback.visitFile(child);
                }
            }
        }
        callback.leaveDirectory(file);
    }

    /**
     * The valid range is 0 to size - 1. For example, index 5 with size 5 produces "index (5) must
     * be less than size (5)". A negative size goes to ErrorUtil.raise instead of producing a
     * message.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = StringFormat.format("%s (%s) must not be negative", "index", index);
            } else if (size < 0) {
                ErrorUtil.raise(TextJoiner.prefix(size, "negative size: "));
                return;
            } else {
                message = StringFormat.format("%s (%s) must be less than size (%s)",
                        "index", index, size);
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * This passes when 0 <= start <= end <= size. A bad start is reported before a bad end. For
     * example, start 3, end 9, size 5 reports the end as greater than size, and start 4, end 2,
     * size 5 reports end less than start.
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            String message;
            if (start >= 0 && start <= size) {
                if (end < 0 || end > size) {
                    message = badPositionIndex(end, size, "end index");
                } else {
                    message = StringFormat.format("end index (%s) must not be"
                            + " less than start index (%s)", end, start);
                }
            } else {
                message = badPositionIndex(start, size, "start index");
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Builds the message for one position index that is out of range. A negative index is reported
     * before a negative size is checked.
     */
    public static String badPositionIndex(int index, int size, String desc) {
        if (index < 0) {
            return StringFormat.format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            ErrorUtil.raise(TextJoiner.prefix(size, "negative size: "));
            return null;
        } else {
            return StringFormat.format("%s (%s) must not be greater than size (%s)",
                    desc, index, size);
        }
    }
}
