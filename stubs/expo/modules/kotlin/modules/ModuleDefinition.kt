// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.modules

import android.app.Activity
import android.content.Intent
import android.view.View
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/** The result an activity hands back, as OnActivityResult receives it. */
data class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)

/** One function of a module (or of a view): its parameter types and body. */
class FunctionDefinition(
  val name: String,
  val paramTypes: List<KType>,
  val async: Boolean,
  val body: (Array<Any?>) -> Any?
) {
  var queue: Queues = Queues.DEFAULT
    private set

  /** Parameters JS passes: a trailing Promise (and a view) are supplied by the host. */
  val takesPromise: Boolean
    get() = paramTypes.lastOrNull()?.classifier == Promise::class

  fun runOnQueue(queue: Queues): FunctionDefinition {
    this.queue = queue
    return this
  }
}

class PropDefinition(val name: String, val type: KType, val setter: (View, Any?) -> Unit)

class ViewDefinitionData(
  val viewClass: KClass<out View>,
  val events: List<String>,
  val props: Map<String, PropDefinition>,
  val functions: Map<String, FunctionDefinition>
)

class ModuleDefinitionData(
  val name: String,
  val events: List<String>,
  val functions: Map<String, FunctionDefinition>,
  val hooks: Map<String, List<(Array<Any?>) -> Unit>>,
  val view: ViewDefinitionData?
)

/** The functions, shared by modules and views, that declare a function of 0 to 6 parameters. */
open class FunctionBuilder {
  val functions = LinkedHashMap<String, FunctionDefinition>()

  fun add(name: String, types: List<KType>, async: Boolean, body: (Array<Any?>) -> Any?): FunctionDefinition =
    FunctionDefinition(name, types, async, body).also { functions[name] = it }

  inline fun <reified R> Function(name: String, crossinline body: () -> R) =
    add(name, listOf(), false) { body() }

  inline fun <reified R, reified P0> Function(name: String, crossinline body: (P0) -> R) =
    add(name, listOf(typeOf<P0>()), false) { a -> body(a[0] as P0) }

  inline fun <reified R, reified P0, reified P1> Function(name: String, crossinline body: (P0, P1) -> R) =
    add(name, listOf(typeOf<P0>(), typeOf<P1>()), false) { a -> body(a[0] as P0, a[1] as P1) }

  inline fun <reified R, reified P0, reified P1, reified P2> Function(name: String, crossinline body: (P0, P1, P2) -> R) =
    add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>()), false) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }

  /**
   * Sync functions stop at four parameters and async ones at seven in this stub. Expo's builder
   * declares overloads with more parameters for both.
   */
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> Function(
    name: String, crossinline body: (P0, P1, P2, P3) -> R
  ) = add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>()), false) { a ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3)
  }

  @JvmName("AsyncFunctionWithoutArgs")
  inline fun AsyncFunction(name: String, crossinline body: () -> Any?) =
    add(name, listOf(), true) { body() }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) =
    add(name, listOf(), true) { body() }

  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (P0) -> R) =
    add(name, listOf(typeOf<P0>()), true) { a -> body(a[0] as P0) }

  inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    add(name, listOf(typeOf<P0>(), typeOf<P1>()), true) { a -> body(a[0] as P0, a[1] as P1) }

  inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(name: String, crossinline body: (P0, P1, P2) -> R) =
    add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>()), true) { a -> body(a[0] as P0, a[1] as P1, a[2] as P2) }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3> AsyncFunction(
    name: String, crossinline body: (P0, P1, P2, P3) -> R
  ) = add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>()), true) { a ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3)
  }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4> AsyncFunction(
    name: String, crossinline body: (P0, P1, P2, P3, P4) -> R
  ) = add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>()), true) { a ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4)
  }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> AsyncFunction(
    name: String, crossinline body: (P0, P1, P2, P3, P4, P5) -> R
  ) = add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>(), typeOf<P5>()), true) { a ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5)
  }

  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5, reified P6> AsyncFunction(
    name: String, crossinline body: (P0, P1, P2, P3, P4, P5, P6) -> R
  ) = add(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>(), typeOf<P5>(), typeOf<P6>()), true) { a ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5, a[6] as P6)
  }
}

class ViewDefinitionBuilder<T : View>(private val viewClass: KClass<T>) : FunctionBuilder() {
  private val events = ArrayList<String>()
  val props = LinkedHashMap<String, PropDefinition>()

  fun Events(vararg names: String) {
    events.addAll(names)
  }

  inline fun <reified V : View, reified P> Prop(name: String, crossinline setter: (V, P) -> Unit) {
    props[name] = PropDefinition(name, typeOf<P>()) { view, value -> setter(view as V, value as P) }
  }

  fun build() = ViewDefinitionData(viewClass, events, props, functions)
}

class ModuleDefinitionBuilder(val module: Module) : FunctionBuilder() {
  private var name: String? = null
  private val events = ArrayList<String>()
  private val hooks = LinkedHashMap<String, MutableList<(Array<Any?>) -> Unit>>()
  private var view: ViewDefinitionData? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events.addAll(names)
  }

  private fun hook(kind: String, body: (Array<Any?>) -> Unit) {
    hooks.getOrPut(kind) { ArrayList() }.add(body)
  }

  fun OnCreate(body: () -> Unit) = hook("create") { body() }

  fun OnDestroy(body: () -> Unit) = hook("destroy") { body() }

  fun OnStartObserving(body: () -> Unit) = hook("startObserving") { body() }

  fun OnStopObserving(body: () -> Unit) = hook("stopObserving") { body() }

  fun OnActivityEntersForeground(body: () -> Unit) = hook("foreground") { body() }

  fun OnActivityEntersBackground(body: () -> Unit) = hook("background") { body() }

  fun OnActivityDestroys(body: () -> Unit) = hook("activityDestroys") { body() }

  fun OnNewIntent(body: (Intent) -> Unit) = hook("newIntent") { body(it[0] as Intent) }

  fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) =
    hook("activityResult") { body(it[0] as Activity, it[1] as OnActivityResultPayload) }

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(body).build()
  }

  fun build() = ModuleDefinitionData(name ?: module.javaClass.simpleName, events, functions, hooks, view)
}

@Suppress("FunctionName")
inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder(this).apply(block).build()
