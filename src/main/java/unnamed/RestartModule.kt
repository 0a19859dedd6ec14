/*
 * Defines an Expo module named AppRestart that declares the onApkInstallStatus event, one
 * synchronous check and three asynchronous calls: restartApp, exitApp and installApk. definition()
 * builds everything through one DefinitionBuilder inside a trace section. Lifecycle listeners
 * store the module in ApkSessionInstaller.jsContext on creation and clear it on destruction, so
 * that static field is set only while the module lives. Each async call's body is the module plus
 * a fixed index: 0 for restartApp, 1 for exitApp, 2 for installApk.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Trace
import expo.modules.kotlin.modules.ArgumentType
import expo.modules.kotlin.modules.ArgumentTypes
import expo.modules.kotlin.modules.AsyncCall
import expo.modules.kotlin.modules.ClassRegistry
import expo.modules.kotlin.modules.DefinitionBuilder
import expo.modules.kotlin.modules.LifecycleEvent
import expo.modules.kotlin.modules.LifecycleListener
import expo.modules.kotlin.modules.Module as ModuleBase
import expo.modules.kotlin.modules.ModuleDefinitionData as ModuleDefinition
import expo.modules.kotlin.modules.NoResult
import expo.modules.kotlin.modules.ResultPromise
import expo.modules.kotlin.modules.ReturnType
import expo.modules.kotlin.modules.ReturnTypes
import expo.modules.kotlin.modules.SyncFunction
import expo.modules.kotlin.modules.TraceUtils
import expo.modules.kotlin.modules.TypeDescriptors
import expo.modules.kotlin.modules.TypeResolution
import expo.modules.kotlin.modules.TypeWrappers
import expo.modules.kotlin.modules.TypedAsyncCall

class RestartModule : ModuleBase {

    constructor() : super() {
    }
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    override fun definition(): ModuleDefinition {
        // Each beginSection needs a matching endSection, and the finally block closes this one
        // even if building the definition throws.
        TraceUtils.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", RestartModule::class.java)
        try {
          // asyncFunctions, eventListeners and converters come from this builder and are filled in
          // place below, before build() is called at the end.
          val b = DefinitionBuilder(this, false)
          val asyncFunctions = b.asyncFunctions
          val eventListeners = b.eventListeners
          val converters = b.converters
          b.name = "AppRestart"
          b.events("onApkInstallStatus")

          // Creation wraps the module in a ValueBox and stores it in
          // ApkSessionInstaller.jsContext, and destruction sets it back to null. Code that reads
          // that field must therefore handle null before creation and after destruction.
          eventListeners[LifecycleEvent.MODULE_CREATE] =
            LifecycleListener(LifecycleEvent.MODULE_CREATE) { ApkSessionInstaller.jsContext = ValueBox(this) }
          eventListeners[LifecycleEvent.MODULE_DESTROY] =
            LifecycleListener(LifecycleEvent.MODULE_DESTROY) { ApkSessionInstaller.jsContext = null }

          // Return types are cached per class.
          val returnTypes = ReturnTypes.cache
          // On the first definition() call there is no entry for Any, so its descriptor is looked
          // up, or created if none is registered, and the new ReturnType is stored. Later calls
          // reuse that same instance.
          var returnType = returnTypes[Any::class.java]
          if (returnType == null) {
            val descriptor = TypeDescriptors.find(Any::class.java)
            returnType = ReturnType(descriptor ?: TypeDescriptors.create(Any::class.java, null))
            returnTypes[Any::class.java] = returnType
          }
          // isSupported declares no arguments and always returns true, using the Any return type
          // resolved above.
          b.syncFunctions["isSupported"] =
            SyncFunction("isSupported", arrayOf<ArgumentType>(), returnType) { true }

          // A function whose first parameter is the promise declares no arguments;
          // otherwise each argument type is taken from the cache or built directly.
          val restartApp: AsyncCall = if (ResultPromise::class.java == ResultPromise::class.java) {
            // ResultPromise is compared with itself, so this branch is taken: restartApp is
            // registered with no declared arguments and an AppRestartFunction body with index 0.
            AsyncCall("restartApp", arrayOf<ArgumentType>(), AppRestartFunction(this, 0), 0)
          } else {
            val argumentType = ArgumentTypes.cache[Pair(ClassRegistry.instance.classOf(ResultPromise::class.java), false)]
              ?: try {
                TypeResolution.check()
                throw NullPointerException()
              } catch (e: Throwable) {
                ArgumentType(TypeWrappers.wrap(ClassRegistry.typeOf(ResultPromise::class.java)), converters)
              }
            val argumentTypes = arrayOf(argumentType)
            val body = AppRestartHandler(this, 0)
            when {
              NoResult::class.java == Int::class.javaPrimitiveType ->
                TypedAsyncCall("restartApp", argumentTypes, body, false, 3)
              NoResult::class.java == Boolean::class.javaPrimitiveType ->
                TypedAsyncCall("restartApp", argumentTypes, body, false, 0)
              NoResult::class.java == Double::class.javaPrimitiveType ->
                TypedAsyncCall("restartApp", argumentTypes, body, false, 1)
              NoResult::class.java == Float::class.javaPrimitiveType ->
                TypedAsyncCall("restartApp", argumentTypes, body, false, 2)
              NoResult::class.java == String::class.java ->
                TypedAsyncCall("restartApp", argumentTypes, body, false, 4)
              else -> AsyncCall("restartApp", argumentTypes, body, 1)
            }
          }
          asyncFunctions["restartApp"] = restartApp

          val exitApp: AsyncCall = if (ResultPromise::class.java == ResultPromise::class.java) {
            // This is built the same way as restartApp, with no declared arguments and the same
            // body class, here with index 1.
            AsyncCall("exitApp", arrayOf<ArgumentType>(), AppRestartFunction(this, 1), 0)
          } else {
            val argumentType = ArgumentTypes.cache[Pair(ClassRegistry.instance.classOf(ResultPromise::class.java), false)]
              ?: try {
                TypeResolution.check()
                throw NullPointerException()
              } catch (e: Throwable) {
                ArgumentType(TypeWrappers.wrap(ClassRegistry.typeOf(ResultPromise::class.java)), converters)
              }
            val argumentTypes = arrayOf(argumentType)
            val body = AppRestartHandler(this, 1)
            when {
              Boolean::class.javaObjectType == Int::class.javaPrimitiveType ->
                TypedAsyncCall("exitApp", argumentTypes, body, false, 3)
              Boolean::class.javaObjectType == Boolean::class.javaPrimitiveType ->
                TypedAsyncCall("exitApp", argumentTypes, body, false, 0)
              Boolean::class.javaObjectType == Double::class.javaPrimitiveType ->
                TypedAsyncCall("exitApp", argumentTypes, body, false, 1)
              Boolean::class.javaObjectType == Float::class.javaPrimitiveType ->
                TypedAsyncCall("exitApp", argumentTypes, body, false, 2)
              Boolean::class.javaObjectType == String::class.java ->
                TypedAsyncCall("exitApp", argumentTypes, body, false, 4)
              else -> AsyncCall("exitApp", argumentTypes, body, 1)
            }
          }
          asyncFunctions["exitApp"] = exitApp

          // String differs from ResultPromise, so installApk goes to the else branch and declares
          // one String argument.
          val installApk: AsyncCall = if (String::class.java == ResultPromise::class.java) {
            AsyncCall("installApk", arrayOf<ArgumentType>(), AppRestartFunction(this, 2), 0)
          } else {
            // The argument type is first looked up in ArgumentTypes.cache by the registry's class
            // for String paired with false. On a miss, it is built by wrapping the String type
            // with this builder's converters.
            val argumentType = ArgumentTypes.cache[Pair(ClassRegistry.instance.classOf(String::class.java), false)]
              ?: try {
                TypeResolution.check()
                throw NullPointerException()
              } catch (e: Throwable) {
                ArgumentType(TypeWrappers.wrap(ClassRegistry.typeOf(String::class.java)), converters)
              }
            val argumentTypes = arrayOf(argumentType)
            val body = AppRestartHandler(this, 2)
            // Map is neither a primitive type nor String, so none of the typed cases match, and
            // the plain AsyncCall with an AppRestartHandler body at index 2 is used.
            when {
              Map::class.java == Int::class.javaPrimitiveType ->
                TypedAsyncCall("installApk", argumentTypes, body, false, 3)
              Map::class.java == Boolean::class.javaPrimitiveType ->
                TypedAsyncCall("installApk", argumentTypes, body, false, 0)
              Map::class.java == Double::class.javaPrimitiveType ->
                TypedAsyncCall("installApk", argumentTypes, body, false, 1)
              Map::class.java == Float::class.javaPrimitiveType ->
                TypedAsyncCall("installApk", argumentTypes, body, false, 2)
              Map::class.java == String::class.java ->
                TypedAsyncCall("installApk", argumentTypes, body, false, 4)
              else -> AsyncCall("installApk", argumentTypes, body, 1)
            }
          }
          asyncFunctions["installApk"] = installApk

          // build() runs before the finally block, so the trace section stays open for the whole
          // build.
          return b.build()
        }
         finally {
          Trace.endSection()
        }
      }
    }
