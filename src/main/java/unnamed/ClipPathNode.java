/*
 * A renderable node whose tag name is clipPath, carrying a nullable Boolean flag.
 */
package unnamed;

public final class ClipPathNode extends RenderableNode implements TagNamed {
   public Boolean clipPathFlag;

   @Override
   public final String getTagName() {
      return "clipPath";
   }
}
