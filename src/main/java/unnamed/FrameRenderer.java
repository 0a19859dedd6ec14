/*
 * Contract for a frame renderer: buffer allocation by size and flags, rendering of each frame,
 * resizing and release.
 */
package unnamed;

public interface FrameRenderer {
    void release();

    FrameBuffer getFrameBuffer(int width, int height, int configFlags);

    void postLoad();

    void renderFrame(RenderTarget frameBuffer, RenderConfig frameInfo, RenderOptions animationData, int renderFlags);

    void resize(int width, int height);
}
