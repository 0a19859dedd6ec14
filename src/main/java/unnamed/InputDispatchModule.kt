/*
 * Exposes an Expo module named "InputDispatch" whose synchronous functions info, touch, scroll,
 * key and text are registered in definition(). Each function pairs its argument and result type
 * descriptors with a handler object, either LambdaGroup or DispatchFunction given a numeric
 * selector. The companion holds helpers for injecting input. postToActivity queues work on the
 * main looper, findViewAt and findFocusedView pick a window root from the global window list,
 * dispatchTouches builds one MotionEvent from a TouchSession, and toScreenCoordinates scales
 * density-independent input to screen pixels.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inspector.WindowInspector

import expo.modules.inputdispatch.InputPointer
import expo.modules.kotlin.modules.ArgumentType as ArgType
import expo.modules.kotlin.modules.ArgumentTypes as ArgTypes
import expo.modules.kotlin.modules.DefinitionBuilder
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData as DefinitionData
import expo.modules.kotlin.modules.ReturnType as ResultType
import expo.modules.kotlin.modules.ReturnTypes as ResultTypes
import expo.modules.kotlin.modules.SyncFunction
import expo.modules.kotlin.modules.TraceUtils
import expo.modules.kotlin.modules.TypeDescriptors as TypeConverters
import expo.modules.kotlin.modules.TypeResolution as Errors
import expo.modules.kotlin.modules.TypeWrappers as TypeHolders

import kotlin.reflect.typeOf

class InputDispatchModule : Module() {
  /**
   * Bound to the main looper, so work posted here runs on the UI thread where views may be
   * touched.
   */
  @JvmField
  val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Starts null; dispatchTouches reads its view, pointers and downTime from a session passed in.
   */
  @JvmField
  var touchSession: TouchSession? = null

  /**
   * Builds the definition inside a trace section that the finally block closes even when a type
   * lookup throws.
   */
  override fun definition(): DefinitionData {
    TraceUtils.beginSection(".ModuleDefinition", "[ExpoModulesCore] ", InputDispatchModule::class.java)
    try {
      val builder = DefinitionBuilder(this, false)
      val functions = builder.syncFunctions
      val converters = builder.converters
      builder.name = "InputDispatch"

      // Result descriptors are looked up in a cache keyed by Java class, then created and stored
      // on a miss, so later functions returning the same type reuse one instance.
      var infoResult = ResultTypes.cache[Any::class.java]
      if (infoResult == null) {
        infoResult = ResultType(
          TypeConverters.find(Any::class.java) ?: TypeConverters.create(Any::class.java, null)
        )
        ResultTypes.cache[Any::class.java] = infoResult
      }
      // info takes no arguments and returns Any.
      functions["info"] = SyncFunction("info", arrayOf<ArgType>(), infoResult, LambdaGroup(17))

      // Cached argument types are used when present, otherwise they are built from the reflected type
      var touchFirst = ArgTypes.cache[Pair(String::class, false)]
      if (touchFirst == null) {
        // If Errors.fail() throws, the catch builds the descriptor from the reflected String type
        // with this builder's converters.
        touchFirst = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<String>()), converters)
        }
      }
      var touchPointers = ArgTypes.cache[Pair(List::class, false)]
      if (touchPointers == null) {
        touchPointers = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<List<InputPointer>>()), converters)
        }
      }
      // Unlike the argument types, a missing Boolean converter goes to Errors.fail() rather than
      // to a built fallback.
      var touchResult = ResultTypes.cache[Boolean::class.javaObjectType]
      if (touchResult == null) {
        touchResult = ResultType(TypeConverters.find(Boolean::class.javaObjectType) ?: Errors.fail())
        ResultTypes.cache[Boolean::class.javaObjectType] = touchResult
      }
      // touch takes a String and a list of InputPointer values and returns a Boolean.
      functions["touch"] = SyncFunction(
        "touch", arrayOf(touchFirst, touchPointers), touchResult, DispatchFunction(this, 2)
      )

      // Each of scroll's four Double arguments repeats the same lookup; misses are not written
      // back to ArgTypes.cache, so on a miss each argument gets its own descriptor.
      var scrollFirst = ArgTypes.cache[Pair(Double::class, false)]
      if (scrollFirst == null) {
        scrollFirst = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<Double>()), converters)
        }
      }
      var scrollSecond = ArgTypes.cache[Pair(Double::class, false)]
      if (scrollSecond == null) {
        scrollSecond = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<Double>()), converters)
        }
      }
      var scrollThird = ArgTypes.cache[Pair(Double::class, false)]
      if (scrollThird == null) {
        scrollThird = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<Double>()), converters)
        }
      }
      var scrollFourth = ArgTypes.cache[Pair(Double::class, false)]
      if (scrollFourth == null) {
        scrollFourth = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<Double>()), converters)
        }
      }
      var scrollResult = ResultTypes.cache[Boolean::class.javaObjectType]
      if (scrollResult == null) {
        scrollResult = ResultType(TypeConverters.find(Boolean::class.javaObjectType) ?: Errors.fail())
        ResultTypes.cache[Boolean::class.javaObjectType] = scrollResult
      }
      functions["scroll"] = SyncFunction(
        "scroll",
        arrayOf(scrollFirst, scrollSecond, scrollThird, scrollFourth),
        scrollResult,
        DispatchFunction(this, 3)
      )

      var keyFirst = ArgTypes.cache[Pair(String::class, false)]
      if (keyFirst == null) {
        keyFirst = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<String>()), converters)
        }
      }
      var keyList = ArgTypes.cache[Pair(List::class, false)]
      if (keyList == null) {
        keyList = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<List<String>>()), converters)
        }
      }
      var keyResult = ResultTypes.cache[Boolean::class.javaObjectType]
      if (keyResult == null) {
        keyResult = ResultType(TypeConverters.find(Boolean::class.javaObjectType) ?: Errors.fail())
        ResultTypes.cache[Boolean::class.javaObjectType] = keyResult
      }
      // The DispatchFunction selectors are distinct per function: key 0, text 1, touch 2, scroll
      // 3.
      functions["key"] = SyncFunction("key", arrayOf(keyFirst, keyList), keyResult, DispatchFunction(this, 0))

      var textArg = ArgTypes.cache[Pair(String::class, false)]
      if (textArg == null) {
        textArg = try {
          Errors.fail()
        } catch (e: Throwable) {
          ArgType(TypeHolders.of(typeOf<String>()), converters)
        }
      }
      var textResult = ResultTypes.cache[Boolean::class.javaObjectType]
      if (textResult == null) {
        textResult = ResultType(TypeConverters.find(Boolean::class.javaObjectType) ?: Errors.fail())
        ResultTypes.cache[Boolean::class.javaObjectType] = textResult
      }
      // text takes a single String and returns a Boolean.
      functions["text"] = SyncFunction("text", arrayOf(textArg), textResult, DispatchFunction(this, 1))

      return builder.build()
    } finally {
      Trace.endSection()
    }
  }

  companion object {
    @JvmStatic
    fun postToActivity(module: InputDispatchModule, actionName: String, body: Function1<Any?, Any?>): Boolean {
      if (module.appContext.currentActivity == null) return false

      module.mainHandler.post(PostedCall(module, body, actionName, 7))

      return true
    }

    @JvmStatic
    fun findViewAt(activity: Activity, x: Float, y: Float): View {
      getWindowViews().asReversed().forEach { view ->
        if (!view.isViewVisible()) return@forEach
        // Roots whose layout params are not WindowManager.LayoutParams are treated as having no
        // flags.
        val flags =
          (view.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0

        if (flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
          return@forEach

        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Bounds are half-open: a root at (0, 100) sized 1080x500 contains (50, 599) but not (50,
        // 600).
        val inside = x >= location[0] && y >= location[1] &&
          x < location[0] + view.width && y < location[1] + view.height
        // A focusable, touch-modal window takes touches even outside its bounds
        val modal = flags and WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL == 0 &&
          flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        if (inside || modal)
          return view
      }
      return activity.window.decorView
    }

    @JvmStatic
    fun findFocusedView(activity: Activity): View {
      getWindowViews().asReversed().forEach { view ->
        when (view.isViewVisible() && view.hasWindowFocus()) {
          true -> return view
          else -> return@forEach
        }
      }
      return activity.window.decorView
    }

    @JvmStatic
    fun getWindowViews(): List<View> {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        return emptyList()
      return try {
        WindowInspector.getGlobalWindowViews()
      } catch (e: Throwable) {
        Log.w("InputDispatch", "window list failed", e)
        emptyList()
      }
    }

    @JvmStatic
    fun View.isViewVisible(): Boolean {
      if (!isAttachedToWindow) return false
      if (!isShown) return false
      if (windowVisibility != View.VISIBLE) return false
      return true
    }

    @JvmStatic
    fun dispatchTouches(session: TouchSession, action: Int, actionIndex: Int) {
      if (!session.pointers.isNotEmpty()) return
      val viewLocation = IntArray(2)
      session.view.getLocationOnScreen(viewLocation)
      // Pointer order follows the map's value order, and actionIndex is taken as an index into
      // this same list.
      val list = session.pointers.values.toList()
      val n = list.size
      val properties = Array(n) { i ->
        MotionEvent.PointerProperties().apply {
          id = list[i].id
          toolType = MotionEvent.TOOL_TYPE_FINGER
        }
      }
      val coords = Array(n) { i ->
        MotionEvent.PointerCoords().apply {
          // Coordinates become relative to the view: screen x 500 over a view whose left edge is
          // at 120 gives 380.
          x = (list[i].x - viewLocation[0]).toFloat()
          y = (list[i].y - viewLocation[1]).toFloat()
          pressure = 1f
          size = 1f
        }
      }
      val finalAction =
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
          // For pointer down and up the index is packed into the action: ACTION_POINTER_DOWN (5)
          // with index 1 becomes 5 | (1 << 8) = 261.
          action or (actionIndex shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        } else action
      // The event time is now, but downTime comes from the session, so events of one gesture share
      // a down time. Meta state, button state, device id, edge flags and flags are 0, and
      // precision is 1.
      val event = MotionEvent.obtain(
        session.downTime,
        SystemClock.uptimeMillis(),
        finalAction,
        n,
        properties,
        coords,
        0,
        0,
        1f,
        1f,
        0,
        0,
        InputDevice.SOURCE_TOUCHSCREEN,
        0
      )
      try {
        session.view.dispatchTouchEvent(event)
      } finally {
        // Recycling in finally returns the event to the pool even if dispatch throws.
        event.recycle()
      }
    }

    @JvmStatic
    fun toScreenCoordinates(activity: Activity, x: Double, y: Double): Pair<Float, Float> {
      val scale = activity.resources.displayMetrics.density
      val loc = IntArray(2)
      // If no content view is found, loc stays (0, 0) and only scaling applies.
      activity.findViewById<View>(android.R.id.content)?.getLocationOnScreen(loc)
      val sx = (x * scale) + loc[0]
      val sy = (y * scale) + loc[1]
      return sx.toFloat() to sy.toFloat()
    }
  }
}
