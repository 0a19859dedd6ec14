/*
 * Resolves one audio restriction mode from the modes stored in a map, checked in a fixed priority
 * order: 3 first, then 1, then 0, and null when none is present. The constructor builds a named
 * task scope as a child of the given parent and registers a task for this controller with the
 * registry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resolves the current audio restriction mode.
 */
public final class AudioRestrictionController {
    public final TaskScope scope;
    public final StateStore store;
    public final Object lock;
    public final LinkedHashMap states;
    public final CopyOnWriteArrayList listeners;

    public AudioRestrictionController(ThreadConfig threads, ScopeRegistry registry, ParentHandle parent) {
        // The getClass calls throw a NullPointerException at once if any argument is null.
        threads.getClass();
        registry.getClass();
        parent.getClass();
        // The scope's job is a child of parent, combined with the threads' context and a scope
        // name.
        this.scope = ScopeFactory.create(ContextSupport.combine(new ChildJob(parent), threads.context.plus(new ScopeName("CXCP-AudioRestrictionControllerImpl"))));
        this.store = new StateStore();
        this.lock = new Object();
        this.states = new LinkedHashMap();
        this.listeners = new CopyOnWriteArrayList();
        // Registers a task bound to this controller under the SCOPE kind.
        Task task = new Task(4, this);
        registry.register(ScopeKind.SCOPE, task);
    }

    /**
     * The order of checks sets the priority. containsValue compares by equals, so each match
     * depends on how AudioRestrictionMode defines equality.
     */
    public final AudioRestrictionMode resolveState() {
        LinkedHashMap linkedHashMap = this.states;
        if (linkedHashMap.containsValue(new AudioRestrictionMode(3))) {
            return new AudioRestrictionMode(3);
        }
        synchronized (this.lock) {
        }
        if (linkedHashMap.containsValue(new AudioRestrictionMode(1))) {
            return new AudioRestrictionMode(1);
        }
        synchronized (this.lock) {
        }
        if (linkedHashMap.containsValue(new AudioRestrictionMode(0))) {
            return new AudioRestrictionMode(0);
        }
        synchronized (this.lock) {
        }
        return null;
    }
}
