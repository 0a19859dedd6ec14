/*
 * Runs one of two self-reposting loops on a LanSurfaceRenderer's worker handler. Action 0 sends
 * stats every 2000 ms. Any other action re-checks the draw count after each lastTimestamp delay.
 * Both stop once the renderer is closed.
 */
package unnamed;

import org.json.JSONObject;

public final class StatsPoller implements Runnable {
	public final int action;
	public final LanSurfaceRenderer owner;

	public StatsPoller(LanSurfaceRenderer renderer, int i) {
		this.action = i;
		this.owner = renderer;
	}

	public final void run() {
		try {
			int i = this.action;
			LanSurfaceRenderer renderer = this.owner;
			switch (i) {
				case 0:
					if (renderer.closed) {
						return;
					}
					renderer.sendMessage(new JSONObject().put("type", "stats").put("decoded", renderer.drawnFrames).put("dropped", renderer.decodeErrors).put("decodeMs", 0));
					// Only drawnFrames is reset, so decoded is counted per interval while dropped
					// keeps accumulating.
					renderer.drawnFrames = 0;
					// Reposting itself keeps the poll going until closed is seen.
					renderer.workerHandler.postDelayed(this, 2000);
					return;
				default:
					// lastTimestamp also serves as the repost delay in milliseconds, so a value of
					// zero or less ends this loop.
					if (renderer.closed || renderer.lastTimestamp <= 0) {
						return;
					}
					int i2 = renderer.drawCount.get();
					// Posts to the main handler only when drawCount has changed since the last
					// check.
					if (i2 != renderer.pendingIndex) {
						renderer.pendingIndex = i2;
						renderer.mainHandler.post(new RendererTask(3, renderer, renderer.defaultSize));
					}
					renderer.workerHandler.postDelayed(this, renderer.lastTimestamp);
					return;
			}
		} catch (Throwable thrown) {
			// JSONObject.put declares JSONException; it and any other throwable are rethrown
			// unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions unchanged without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
