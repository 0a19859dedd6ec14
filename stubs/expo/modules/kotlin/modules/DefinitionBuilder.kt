// Stand-in for Expo's modules core (expo-modules-core): the compiled ("builder") form that Expo's inline
// definition DSL expands to. A module written in this form fills a DefinitionBuilder, whose build()
// gives the same ModuleDefinitionData the host runs.
package expo.modules.kotlin.modules

import android.os.Trace
import expo.modules.kotlin.Promise
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf

object TraceUtils {
  @JvmStatic
  fun beginSection(name: String, prefix: String, type: Class<*>) = Trace.beginSection(prefix + type.simpleName + name)
}

/** A declared argument: its type, converted by the host like the DSL's parameters. */
class ArgumentType(val type: KType, val converters: Any?)

class ReturnType(val descriptor: Any)

/** The caches the compiled form looks types up in; a miss builds the type on the spot. */
object ArgumentTypes {
  @JvmField
  val cache = HashMap<Pair<KClass<*>, Boolean>, ArgumentType>()
}

object ReturnTypes {
  @JvmField
  val cache = HashMap<Class<*>, ReturnType>()
}

object TypeDescriptors {
  fun find(type: Class<*>): Any? = type

  fun create(type: Class<*>, converters: Any?): Any = type
}

object TypeWrappers {
  fun wrap(type: KType): KType = type

  fun of(type: KType): KType = type
}

object TypeResolution {
  fun check() {}

  fun fail(): Nothing = throw NullPointerException()
}

class ClassRegistry {
  fun classOf(type: Class<*>): KClass<*> = type.kotlin

  companion object {
    @JvmField
    val instance = ClassRegistry()

    fun typeOf(type: Class<*>): KType = object : KType {
      override val annotations = emptyList<Annotation>()
      override val arguments = emptyList<KTypeProjection>()
      override val classifier = type.kotlin
      override val isMarkedNullable = false
    }
  }
}

/** The promise parameter of an async function, and the "no result" return of one that takes it. */
class ResultPromise

class NoResult

enum class LifecycleEvent { MODULE_CREATE, MODULE_DESTROY }

class LifecycleListener(val event: LifecycleEvent, val body: () -> Unit)

open class SyncFunction(val name: String, val args: Array<ArgumentType>, val returnType: ReturnType?, val body: Function1<Array<Any?>, Any?>) {
  open val async = false

  open fun definition() = FunctionDefinition(name, args.map { it.type }, async) { body.invoke(it) }
}

/** kind 0: the body takes (arguments, promise) and settles it; else its value resolves the call. */
open class AsyncCall(name: String, args: Array<ArgumentType>, private val call: Function<*>, private val kind: Int) :
  SyncFunction(name, args, null, { it }) {
  override val async = true

  @Suppress("UNCHECKED_CAST")
  override fun definition() = if (kind == 0) {
    FunctionDefinition(name, args.map { it.type } + typeOf<Promise>(), true) { a ->
      (call as Function2<Any?, Any?, Any?>).invoke(a.copyOf(a.size - 1), a.last())
    }
  } else {
    FunctionDefinition(name, args.map { it.type }, true) { a -> (call as Function1<Any?, Any?>).invoke(a) }
  }
}

class TypedAsyncCall(name: String, args: Array<ArgumentType>, call: Function1<*, *>, val nullable: Boolean, val returnKind: Int) :
  AsyncCall(name, args, call, 1)

class DefinitionBuilder(private val module: Module, val isView: Boolean) {
  var name: String? = null
  val converters: Any? = null
  val syncFunctions = LinkedHashMap<String, SyncFunction>()
  val asyncFunctions = LinkedHashMap<String, AsyncCall>()
  val eventListeners = LinkedHashMap<LifecycleEvent, LifecycleListener>()
  private val eventNames = ArrayList<String>()

  fun events(vararg names: String) {
    eventNames.addAll(names)
  }

  fun build(): ModuleDefinitionData = ModuleDefinitionBuilder(module).run {
    name?.let { Name(it) }
    Events(*eventNames.toTypedArray())
    for (function in syncFunctions.values + asyncFunctions.values) {
      function.definition().let { functions[it.name] = it }
    }
    eventListeners[LifecycleEvent.MODULE_CREATE]?.let { OnCreate(it.body) }
    eventListeners[LifecycleEvent.MODULE_DESTROY]?.let { OnDestroy(it.body) }
    build()
  }
}
