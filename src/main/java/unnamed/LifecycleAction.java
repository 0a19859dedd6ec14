/*
 * Runs one of six steps on a LifecycleModule. Most stop or start its listeners; one also marks its
 * state stopped, and another fetches its ModuleService from the app context registry.
 */
package unnamed;

import java.util.List;
import java.util.Objects;
import kotlin.Unit;

/**
 * One class serves several lifecycle callbacks. The tag fixed at construction picks the branch
 * invoke runs, and every branch that returns hands back Unit.INSTANCE.
 */
public final class LifecycleAction implements Invokable {
    /**
     * 0 stops and marks stopped, 1 starts everything, 3 restarts listeners, and 4 loads the
     * service; 2 and any value outside 0 to 4 run the stop-only branches.
     */
    public final int tag;
    public final LifecycleModule owner;

    public LifecycleAction(LifecycleModule owner, int tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (tag) {
            case 0: {
                LifecycleModule owner = this.owner;
                // Listeners are stopped only if the module was started, but the state is marked
                // stopped either way, under the state's own lock.
                if (owner.started) {
                    for (LifecycleListener adapter : (List<LifecycleListener>) owner.listeners.getValue()) {
                        adapter.stop();
                    }
                }
                ModuleState state = this.owner.state;
                synchronized (state) {
                    state.stopped = true;
                }
                return Unit.INSTANCE;
            }

            case 1: {
                LifecycleModule owner = this.owner;
                // Starts every listener unconditionally, then sets started before starting the
                // state, so later stop branches see the flag.
                for (LifecycleListener adapter : (List<LifecycleListener>) owner.listeners.getValue()) {
                    adapter.start();
                }
                owner.started = true;
                owner.state.start();
                return Unit.INSTANCE;
            }

            case 2: {
                LifecycleModule owner = this.owner;
                if (owner.started) {
                    for (LifecycleListener adapter : (List<LifecycleListener>) owner.listeners.getValue()) {
                        adapter.stop();
                    }
                }
                return Unit.INSTANCE;
            }

            case 3: {
                LifecycleModule owner = this.owner;
                // Runs only for a module already flagged as started, such as after branch 2, which
                // stops listeners without clearing started.
                if (owner.started) {
                    for (LifecycleListener adapter : (List<LifecycleListener>) owner.listeners.getValue()) {
                        adapter.start();
                    }
                }
                return Unit.INSTANCE;
            }

            case 4: {
                LifecycleModule owner = this.owner;
                ModuleContext appContext = owner.getAppContext();
                Object service = null;
                try {
                    service = appContext.registry.services.get(ModuleService.class);
                } catch (Exception e) {
                    // a failed lookup leaves the service unset
                }
                // If the lookup threw or found nothing, service is still null and requireNonNull
                // throws NullPointerException instead of storing it.
                Objects.requireNonNull(service);
                owner.service = (ModuleService) service;
                return Unit.INSTANCE;
            }

            default: {
                LifecycleModule owner = this.owner;
                if (owner.started) {
                    for (LifecycleListener adapter : (List<LifecycleListener>) owner.listeners.getValue()) {
                        adapter.stop();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
