/*
 * Suspends the caller to collect one of three flows reached through a CoroutineOwner. Kinds 0 and
 * 1 feed the bus's event and state flows into an OwnerCollector tagged with that kind. Kind 2
 * collects from the emitter, into a RefCollector.
 */
package unnamed

internal object CollectorCoroutine {
  suspend fun collectKind0(owner: CoroutineOwner) {
    owner.bus.eventFlow.delegate.collect(OwnerCollector(owner, 0))
  }

  suspend fun collectKind1(owner: CoroutineOwner) {
    owner.bus.stateFlow.delegate.collect(OwnerCollector(owner, 1))
  }

  suspend fun collectKind2(owner: CoroutineOwner) {
    val box = ObjectBox(0)
    // Both references are read together under the owner's lock
    val (emitter, target) = synchronized(owner.lock) {
      val currentEmitter = owner.emitter
      val currentTarget = owner.target
      box.value = currentTarget
      currentEmitter to currentTarget
    }
    // Collection starts only when both references read under the lock were non-null; otherwise the
    // call returns without suspending.
    if (emitter != null && target != null) {
      emitter.flow.collect(RefCollector(1, box, owner))
    }
  }
}
