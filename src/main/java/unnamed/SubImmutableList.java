/*
 * Read-only view of a window of a parent list that shares the parent's backing array and shifts
 * each index by offset.
 */
package unnamed;

public final class SubImmutableList extends ImmutableList {
   public final ImmutableList parent;
   public final transient int offset;
   public final transient int length;

   public SubImmutableList(ImmutableList parent, int offset, int length) {
      super(1);
      this.parent = parent;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final int getEndIndex() {
      // For example, parent start 2, offset 3 and length 4 give start 5 and end 9.
      return this.parent.getStartIndex() + this.offset + this.length;
   }

   @Override
   public final int getStartIndex() {
      return this.parent.getStartIndex() + this.offset;
   }

   @Override
   public final Object[] getBackingArray() {
      return this.parent.getBackingArray();
   }

   @Override
   public final ImmutableList subList(int fromIdx, int toIdx) {
      IndexChecks.checkFromToIndex(fromIdx, toIdx, this.length);
      // Bounds are checked against this view's length before shifting onto the parent, so nested
      // views point straight at the parent.
      return this.parent.subList(this.offset + fromIdx, this.offset + toIdx);
   }

   @Override
   public final Object get(int idx) {
      IndexChecks.checkElementIndex(idx, this.length);
      return this.parent.get(this.offset + idx);
   }

   @Override
   public final int size() {
      return this.length;
   }
}
