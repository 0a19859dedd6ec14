/*
 * Invokable that tells each view manager in its list, in list order, that the given surface has
 * stopped.
 */
package unnamed;

import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import kotlin.Unit;

public final class SurfaceStoppedNotifier implements Invokable {
	public final ArrayList viewManagers;
	public final int surfaceId;
	public SurfaceStoppedNotifier(int surfaceId, ArrayList arrayList) {
		this.viewManagers = arrayList;
		this.surfaceId = surfaceId;
	}

	@Override
	public final Object invoke() {
		// Every element must be a ViewManager, or the loop throws ClassCastException.
		for (ViewManager viewManager : (ArrayList<ViewManager>) this.viewManagers) {
			viewManager.onSurfaceStopped(this.surfaceId);
		}
		return Unit.INSTANCE;
	}
}
