/*
 * Mutable rectangle edges plus a target view holder, all public.
 */
package unnamed;

public final class ViewportState {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public ViewHolder target;
}
