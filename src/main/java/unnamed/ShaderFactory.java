/*
 * Callback that builds a Shader for the width and height it is given.
 */
package unnamed;

import android.graphics.Shader;

public interface ShaderFactory {
   Shader createShader(float width, float height);
}
