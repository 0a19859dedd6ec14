// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
// It holds the app's modules, dispatches the JS side's calls by name with their arguments converted,
// settles promises, delivers the declared events to the JS side and fires the modules' hooks.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.FunctionDefinition
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import expo.modules.kotlin.modules.OnActivityResultPayload
import java.util.concurrent.Executors

/** The list of module classes the app registers (Expo's generated modules list implements it). */
interface ModulesProvider {
  fun getModulesList(): List<Class<out Module>>
}

/** The JS side: it receives every event a module sends under a declared name. */
fun interface JSEventListener {
  fun onEvent(module: String, event: String, body: Any?)
}

/** A function's outcome as JS sees it: a value, or a rejection with code and message. */
class JSResult(val value: Any?, val code: String?, val message: String?) {
  val rejected: Boolean
    get() = code != null

  override fun toString() = if (rejected) "rejected $code: $message" else "resolved ${JSValues.toJson(value)}"
}

class ModuleRegistry(context: Context, provider: ModulesProvider) {
  val appContext = AppContext(context, this)
  private val holders = LinkedHashMap<String, Pair<Module, ModuleDefinitionData>>()
  private val views = HashMap<Int, Pair<View, String>>()
  private val listeners = ArrayList<JSEventListener>()
  private val observed = HashMap<String, Int>()
  private val main = Handler(Looper.getMainLooper())
  private val background = Executors.newCachedThreadPool()
  private var nextViewTag = 1000

  init {
    for (type in provider.getModulesList()) {
      val module = type.getDeclaredConstructor().newInstance()
      module.appContext = appContext
      val definition = module.definition()
      holders[definition.name] = module to definition
    }
    holders.values.forEach { fire(it.second, "create") }
  }

  val moduleNames: Set<String>
    get() = holders.keys

  fun getModule(name: String): Module? = holders[name]?.first

  fun addListener(listener: JSEventListener) {
    listeners.add(listener)
  }

  private fun holder(name: String) =
    holders[name] ?: throw ModuleNotFoundException(name, holders.keys)

  /** JS adds a listener for one of a module's events; the first one starts the module observing. */
  fun startObserving(module: String, event: String) {
    val (_, definition) = holder(module)
    if (observed.merge(module, 1, Int::plus) == 1) fire(definition, "startObserving")
  }

  fun stopObserving(module: String, event: String) {
    val (_, definition) = holder(module)
    val left = (observed[module] ?: return) - 1
    if (left <= 0) {
      observed.remove(module)
      fire(definition, "stopObserving")
    } else {
      observed[module] = left
    }
  }

  fun emit(module: Module, event: String, body: Any?) {
    val entry = holders.entries.firstOrNull { it.value.first === module } ?: return
    if (event !in entry.value.second.events) return
    val value = JSValues.toJS(body)
    listeners.forEach { it.onEvent(entry.key, event, value) }
  }

  /** A view's event, declared in its View's Events(...), goes to JS with the view's tag as target. */
  fun emitView(view: View, event: String, body: Any?) {
    val (tag, entry) = views.entries.firstOrNull { it.value.first === view }?.let { it.key to it.value } ?: return
    if (event !in holder(entry.second).second.view!!.events) return
    val value = JSValues.toJS((body as? Map<*, *> ?: emptyMap<String, Any?>()) + ("target" to tag))
    listeners.forEach { it.onEvent(entry.second, event, value) }
  }

  /** Calls Module.function with JS arguments; `onResult` gets the outcome when it is settled. */
  fun call(module: String, function: String, args: List<Any?>, onResult: (JSResult) -> Unit) {
    val definition = try {
      val (_, data) = holder(module)
      data.functions[function] ?: throw FunctionNotFoundException(module, function)
    } catch (e: CodedException) {
      onResult(JSResult(null, e.code, e.message))
      return
    }
    invoke(definition, null, args, onResult)
  }

  /** A native view of a module, created as React would with its initial props; returns its tag. */
  fun createView(module: String, activity: Activity, props: Map<String, Any?>): Int {
    val view = holder(module).second.view ?: throw FunctionNotFoundException(module, "View")
    val created = view.viewClass.java.getConstructor(Context::class.java, AppContext::class.java)
      .newInstance(activity, appContext)
    val tag = nextViewTag++
    created.id = tag
    views[tag] = created to module
    setProps(tag, props)
    // React mounts the view in the activity's hierarchy; dropping it unmounts it.
    activity.findViewById<ViewGroup>(android.R.id.content)?.addView(created)
    return tag
  }

  fun setProps(tag: Int, props: Map<String, Any?>) {
    val (view, module) = views[tag] ?: throw IllegalArgumentException("No view with tag $tag")
    val definition = holder(module).second.view!!
    for ((name, value) in props) {
      val prop = definition.props[name] ?: throw IllegalArgumentException("Unknown prop $name")
      prop.setter(view, JSValues.convert(value, prop.type))
    }
  }

  fun callView(tag: Int, function: String, args: List<Any?>, onResult: (JSResult) -> Unit) {
    val (view, module) = views[tag] ?: throw IllegalArgumentException("No view with tag $tag")
    val definition = holder(module).second.view!!.functions[function]
      ?: throw FunctionNotFoundException(module, function)
    invoke(definition, view, args, onResult)
  }

  fun dropView(tag: Int) {
    views.remove(tag)?.first?.let { (it.parent as? ViewGroup)?.removeView(it) }
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : View> findView(tag: Int): T? = (views[tag]?.first ?: appContext.currentActivity?.findViewById(tag)) as T?

  private fun invoke(definition: FunctionDefinition, view: View?, jsArgs: List<Any?>, onResult: (JSResult) -> Unit) {
    var settled = false
    val promise = object : Promise {
      override fun resolve(value: Any?) = settle(JSResult(JSValues.toJS(value), null, null))

      override fun reject(code: String, message: String?, cause: Throwable?) = settle(JSResult(null, code, message))

      fun settle(result: JSResult) {
        synchronized(this) {
          if (settled) return
          settled = true
        }
        onResult(result)
      }
    }
    val run = Runnable {
      try {
        val types = definition.paramTypes
        val first = if (view != null) 1 else 0
        val expected = types.size - first - (if (definition.takesPromise) 1 else 0)
        if (jsArgs.size > expected) {
          throw CodedException("ERR_INVALID_ARGS_NUMBER", "Received ${jsArgs.size} arguments, but $expected was expected", null)
        }
        val args = arrayOfNulls<Any?>(types.size)
        if (view != null) args[0] = view
        for (i in 0 until expected) {
          args[first + i] = JSValues.convert(jsArgs.getOrNull(i), types[first + i])
        }
        if (definition.takesPromise) args[types.size - 1] = promise
        val value = definition.body(args)
        if (!definition.takesPromise) promise.resolve(if (value is Unit) null else value)
      } catch (e: CodedException) {
        promise.reject(e)
      } catch (e: Throwable) {
        val cause = (e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e
        if (cause is CodedException) promise.reject(cause)
        else promise.reject("ERR_UNEXPECTED", "Call to function '${definition.name}' has been rejected.\n→ Caused by: $cause", cause)
      }
    }
    when {
      !definition.async -> run.run()
      // A view's functions run on the main thread, where its view may be touched.
      definition.queue == Queues.MAIN || view != null -> main.post(run)
      else -> background.execute(run)
    }
  }

  private fun fire(definition: ModuleDefinitionData, kind: String, vararg args: Any?) {
    definition.hooks[kind]?.forEach { it(arrayOf(*args)) }
  }

  private fun fireAll(kind: String, vararg args: Any?) = holders.values.forEach { fire(it.second, kind, *args) }

  fun onActivityCreated(activity: Activity) {
    appContext.currentActivity = activity
  }

  fun onNewIntent(intent: Intent) = fireAll("newIntent", intent)

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
    fireAll("activityResult", activity, OnActivityResultPayload(requestCode, resultCode, data))

  fun onActivityEntersForeground() = fireAll("foreground")

  fun onActivityEntersBackground() = fireAll("background")

  fun onActivityDestroys() = fireAll("activityDestroys")

  fun destroy() {
    fireAll("destroy")
    background.shutdown()
  }
}

class ModuleNotFoundException(name: String, available: Collection<String>) :
  CodedException("ERR_MODULE_NOT_FOUND", "Cannot find native module '$name'. Available modules: $available", null)

class FunctionNotFoundException(module: String, function: String) :
  CodedException("ERR_FUNCTION_NOT_FOUND", "The function '$function' of module '$module' does not exist", null)
