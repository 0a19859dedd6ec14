/*
 * Kinds of press and hover events plus InteractionFinished, whose declaration order fixes their
 * ordinals.
 */
package unnamed;

public enum PressEventType {
   Press,
   PressIn,
   PressOut,
   LongPress,
   HoverIn,
   HoverOut,
   InteractionFinished;
}
