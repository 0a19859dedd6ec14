/*
 * Indexes handler nodes by tag, records the view each one is attached to, and keeps a list of
 * handlers per view, along with listener maps. Most methods synchronize on the registry, and the
 * per-view lists are also locked on their own while they change. attachHandler and unlinkHandler
 * keep viewIdByHandler and handlersByView in step. updateHandler relies on that by unlinking
 * before it reattaches. Work that touches views is sent to the UI thread.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HandlerRegistry {
	/**
	 * Handler tag to its ViewNode; entries stay here while a handler is detached.
	 */
	public final SparseArray handlersByTag = new SparseArray();
	/**
	 * Handler tag to the id of the view it is attached to; absent while detached.
	 */
	public final SparseArray viewIdByHandler = new SparseArray();
	/**
	 * View id to an ArrayList of attached handlers; a view's list is removed once it becomes
	 * empty.
	 */
	public final SparseArray handlersByView = new SparseArray();
	/**
	 * Boxed int keys to maps of listeners; unregisterListener drops a key once its map empties.
	 */
	public final LinkedHashMap listenersByView = new LinkedHashMap();

	/**
	 * Returns false when no handler has the tag. It must unlink first, because attachHandler
	 * throws for a handler that is still attached.
	 */
	public final synchronized boolean updateHandler(int tag, int viewTag, int mode, NodeListener listener) {
		boolean found = false;
		ViewNode handler = (ViewNode)this.handlersByTag.get(tag);
		if (handler != null) {
			unlinkHandler(handler);
			handler.mode = mode;
			handler.listener = listener;
			attachHandler(viewTag, handler);
			found = true;
		}
		return found;
	}

	public final synchronized void unregisterListener(NodeListener listener, int viewId) {
		Map listeners = (Map)this.listenersByView.get(viewId);
		if (listeners != null) {
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				this.listenersByView.remove(viewId);
			}
		}
	}

	public final synchronized void detachIfOwner(NodeListener listener, int tag) {
		ViewNode node = (ViewNode)this.handlersByTag.get(tag);
		if (node == null) {
			return;
		}
		// Unlinks only while the node's current listener equals the given one, so a listener that
		// was replaced by updateHandler detaches nothing.
		if (ErrorHelper.areEqual(node.listener, listener)) {
			unlinkHandler(node);
		}
	}

	/**
	 * Removes the handler from both view indexes but leaves it in handlersByTag. When the handler
	 * has a view, it posts a NodeAction to the UI thread.
	 */
	public final synchronized void unlinkHandler(ViewNode handler) {
		Integer viewId = (Integer)this.viewIdByHandler.get(handler.tag);
		if (viewId != null) {
			this.viewIdByHandler.remove(handler.tag);
			ArrayList handlers = (ArrayList)this.handlersByView.get(viewId);
			if (handlers != null) {
				synchronized (handlers) {
					handlers.remove(handler);
				}
				// Dropping empty lists keeps handlersByView limited to views that have handlers.
				if (handlers.size() == 0) {
					this.handlersByView.remove(viewId);
				}
			}
		}
		if (handler.view != null) {
			UiThreadUtil.runOnUiThread(new NodeAction(1, handler));
		}
	}

	/**
	 * Unlinks before removing by tag, so neither view index keeps the removed handler.
	 */
	public final synchronized void removeHandler(int i) {
		ViewNode handler = (ViewNode)this.handlersByTag.get(i);
		if (handler != null) {
			unlinkHandler(handler);
			this.handlersByTag.remove(i);
		}
	}

	public final synchronized ViewNode getHandler(int i) {
		return (ViewNode)this.handlersByTag.get(i);
	}

	/**
	 * Returns the stored list itself, or null when no handler is attached to the view's id. Code
	 * iterating it competes with changes made under the list's own lock.
	 */
	public final ArrayList getHandlersForView(View view) {
		synchronized (this) {
			int id = view.getId();
			synchronized (this) {
				return (ArrayList)this.handlersByView.get(id);
			}
		}
	}

	/**
	 * Only the map updates run under the registry lock. The follow-up task runs only when
	 * listeners are stored under the handler's tag: directly on the UI thread, or posted there.
	 */
	public final void registerHandler(ViewNode handler) {
		boolean hasListeners = false;
		synchronized (this) {
			this.handlersByTag.put(handler.tag, handler);
			Map listeners = (Map)this.listenersByView.get(handler.tag);
			if (listeners != null && !listeners.isEmpty()) {
				hasListeners = true;
			}
		}
		if (!hasListeners) {
			return;
		}
		SwitchTask task = new SwitchTask(24, this, handler);
		if (UiThreadUtil.isOnUiThread()) {
			task.invoke();
		} else {
			UiThreadUtil.runOnUiThread(new TaskRunner(10, task));
		}
	}

	public final synchronized void attachHandler(int viewId, ViewNode handler) {
		// Attaching an already attached handler throws; it must be unlinked first.
		if (this.viewIdByHandler.get(handler.tag) != null) {
			throw new IllegalStateException(("Handler " + handler + " already attached").toString());
		}
		this.viewIdByHandler.put(handler.tag, viewId);
		Object obj = this.handlersByView.get(viewId);
		if (obj == null) {
			// The first handler for a view gets a new list. Later ones are appended under the
			// list's lock.
			ArrayList handlers = new ArrayList(1);
			handlers.add(handler);
			this.handlersByView.put(viewId, handlers);
		} else {
			synchronized (obj) {
				((ArrayList)obj).add(handler);
			}
		}
	}

}
