/*
 * Single-method callback that is handed an ActivityWatcher through onResult.
 */
package unnamed;

public interface ResultListener {
	void onResult(ActivityWatcher result);
}
