package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Flow whose collection depends on [kind]: kinds 0 and 1 forward an upstream source through a
 * [ForwardingCollector]; any other kind runs [source] as a `flow { }` block.
 */
class TransformedFlow(
    private val kind: Int,
    private val source: Any,
) : Flow<Any?> {
    /**
     * The casts are unchecked, so a source that doesn't match its kind fails with
     * ClassCastException at collection, not construction.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (source as SourceFlow).collect(ForwardingCollector(collector, 0))
            1 -> (source as Flow<Any?>).collect(ForwardingCollector(collector, 1))
            else -> flow(source as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
        }
    }
}
