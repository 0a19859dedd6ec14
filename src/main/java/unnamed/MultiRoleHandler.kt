/*
 * Holds one of many unrelated roles in three untyped slots, with the role fixed by the integer
 * kind that each constructor sets. The roles are: a debug string builder that keeps a linked list
 * of values, a transport-stream sample reader, an HTTP source factory, a topic subscription client
 * for Firebase messaging, a tab bar styler, a loudness controller holder, a styled attribute
 * reader, a direct buffer reader, and callbacks for video encoder setup and encoded data. Each
 * method casts the slots to the types its role expects, so a method must only be called on an
 * instance built by the matching constructor. Callbacks that several roles share (onSuccess,
 * onFailure, get, toString) switch on kind to pick the slot layout.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.os.Build
import android.os.SystemClock
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import com.google.firebase.messaging.FirebaseMessaging
import com.iknowpc.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLConnection
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Provider
import kotlin.jvm.functions.Function1
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared holder whose role is chosen by [kind]; the three slots [first], [second] and [third]
 * hold role-specific state.
 */
class MultiRoleHandler : SourceFactory, HttpCallback, SectionReader, ResultCallback, DependencyFactory,
    PermissionResultListener, EncoderEventCallback, InstanceProvider {
    /**
     * Chosen once in a constructor and never changed; the multi-role overrides switch on it to
     * decide how to cast first, second and third.
     */
    @JvmField
    val kind: Int

    /**
     * First slot; its type depends on kind, for example the label in the string-builder roles, the
     * TypedArray's Context, or the track format in the stream reader role.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second slot; for the string-builder roles it is the fixed list head, and elsewhere it holds
     * role-specific state such as a TypedArray, a buffer or a timestamp shifter.
     */
    @JvmField
    var second: Any? = null

    /**
     * Third slot; for the string-builder roles it is the current list tail that addEntry appends
     * after, and elsewhere it holds role-specific state.
     */
    @JvmField
    var third: Any? = null

    /**
     * Builds a string-builder role (any kind except 12) or a transport-stream track reader (kind
     * 12) from the given name.
     */
    constructor(name: String?, kind: Int) {
        this.kind = kind
        when (kind) {
            // head is an empty entry that is never printed: toString starts from head.third, and
            // second and third both point at it until the first addEntry moves third on.
            7 -> {
                // Head of the named value list used by toString.
                val head = MultiRoleHandler(6)
                second = head
                third = head
                first = name
            }
            // name is taken as the sample MIME type; init later hands this format to the output
            // track.
            12 -> {
                val builder = FormatBuilder()
                builder.containerMimeType = MimeTypeUtil.normalize("video/mp2t")
                builder.sampleMimeType = MimeTypeUtil.normalize(name)
                first = TrackFormat(builder)
            }
            else -> {
                // Every kind other than 7 and 12 uses a ValueNode head, which toString walks only
                // when kind is 5.
                val head = ValueNode(2)
                second = head
                third = head
                first = name
            }
        }
    }

    /**
     * Stores the three values in the slots in the order given, for roles whose state is just three
     * references.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind2: Int) {
        kind = kind2
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Rotates the arguments: second goes into first, third into second, and first into third.
     */
    constructor(first: Any?, second: Any?, third: Any?, reordered: Boolean, kind2: Int) {
        kind = kind2
        this.first = second
        this.second = third
        this.third = first
    }

    /**
     * Tab bar role (kind 26): the navigation view, its list of tab screen fragments, and a
     * TabBarHelper around the same view, which applyAppearance and updateMenuItem read.
     */
    constructor(navigationView: TabNavigationView?, screens: ArrayList<*>?) {
        kind = 26
        first = navigationView
        second = screens
        third = TabBarHelper(navigationView)
    }

    /**
     * Kind 11 keeps a concurrent map in third, so the map can be read and written from several
     * threads without outside locking.
     */
    constructor(owner: CacheOwner?, keyFactory: KeyFactory?) {
        kind = 11
        first = owner
        second = keyFactory
        third = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Direct buffer reader (kind 25), sized at bufferSizeKb × 1024 bytes; for example, 64 KB gives
     * a capacity of 65536.
     */
    constructor(config: AudioBufferConfig) {
        kind = 25
        first = config
        val buffer = ByteBuffer.allocateDirect(config.bufferSizeKb * 1024).order(ByteOrder.nativeOrder())
        // The buffer is flipped straight after allocation, so position and limit are both 0 and
        // hasRemaining is false; the first nextBuffer call therefore refills the limit from the
        // AtomicLong count in third, which starts at zero.
        second = buffer
        (buffer as Buffer).flip()
        third = AtomicLong()
    }

    /**
     * Kind 24 pairs the session with a channel of capacity 1 and a state flow that starts at
     * IdleState.VALUE.
     */
    constructor(session: PlaybackSession?) {
        kind = 24
        first = session
        second = FlowFactory.channel(1)
        third = FlowFactory.stateFlow(IdleState.VALUE)
    }

    /**
     * Kind 1 starts the launch inside the constructor and passes this to the block, so the block
     * can run while the constructor is still finishing; third keeps the result of the launch call.
     */
    constructor(scope: LaunchScope, callback: Function1<*, *>?) {
        kind = 1
        first = scope
        second = callback
        third = CoroutineLauncher.launch(scope, null, SuspendBlock(this, null, 17), 3)
    }

    /**
     * Topic subscription role (kind 28); updateTopicSubscription reads the app from second.
     */
    constructor(app: FirebaseAppHandle?, messaging: FirebaseMessaging?, metadata: MessagingMetadata?) {
        kind = 28
        first = metadata
        second = app
        third = messaging
    }

    /**
     * Kind 3 picks a back-event delegate by API level: API 34 and up gets the 34 delegate, API 33
     * gets the 33 delegate, and below 33 first is null.
     */
    constructor(handler: BackHandler?, view: View?) {
        kind = 3
        val sdk = Build.VERSION.SDK_INT
        first = if (sdk >= 34) {
            Api34BackDelegate()
        } else if (sdk >= 33) {
            Api33BackDelegate()
        } else {
            null
        }
        second = handler
        third = view
    }

    /**
     * Loudness role (kind 0): first tracks the codecs that were registered, and third stays null
     * until setLoudnessTarget creates a controller.
     */
    constructor() {
        kind = 0
        val listener = SharedDefaults.DEFAULT_LISTENER
        first = HashSet<MediaCodec>()
        second = listener
    }

    /**
     * Kind 14 links to a parent of the same class through third, which lets instances form a
     * chain.
     */
    constructor(source: PackageSource, packages: List<*>, parent: MultiRoleHandler?) {
        kind = 14
        first = source
        second = packages
        third = parent
    }

    /**
     * Styled attribute reader (kind 27); the caller passes the TypedArray, and recycleArray is
     * what releases it.
     */
    constructor(context: Context?, styles: TypedArray?) {
        kind = 27
        first = context
        second = styles
    }

    /**
     * HTTP source factory (kind 9): first holds the mutable request headers that replaceHeaders
     * rewrites and createSource passes on.
     */
    constructor(clientFactory: HttpClientFactory?) {
        kind = 9
        second = clientFactory
        first = RequestProperties(20)
    }

    /**
     * Leaves all three slots null; the list entries that addEntry creates use this form with kind
     * 6.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Kind 22 starts third at StateDefaults.EMPTY rather than null.
     */
    constructor(result: AwaitableResult?, observer: StateObserver?) {
        kind = 22
        first = result
        second = observer
        third = StateDefaults.EMPTY
    }

    /**
     * POSTs a topic subscribe or unsubscribe to the registrations endpoint for the app's project.
     * The path is built from the project ID, installation ID, topic and action, and the auth token
     * and API key go in headers. It returns normally only on a 2xx status, and every other outcome
     * is an IOException or an IoFailures.fail call.
     */
    @Throws(MalformedURLException::class, ProtocolException::class)
    fun updateTopicSubscription(topic: String?, authToken: String?, installationId: String?, action: String?) {
        val app = second as FirebaseAppHandle
        // A null token or installation ID skips the network entirely and reports through
        // IoFailures.fail at the end.
        if (authToken != null && installationId != null) {
            app.checkNotDeleted()
            val options = app.options
            val projectId = options.projectId
            app.checkNotDeleted()
            val apiKey = options.apiKey
            // Only the project ID is null-checked here; the API key is sent as it is.
            if (projectId != null) {
                val url = URL(
                    "https://fcmregistrations.googleapis.com/v1/projects/" + projectId + "/registrations/" +
                        installationId + "/topicSubscriptions/" + topic + ":" + action,
                )
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Topic " + action + " for: " + topic + " with url: " + url)
                }
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.setRequestProperty("x-goog-api-key", apiKey)
                connection.setRequestProperty("x-goog-firebase-installations-auth", authToken)
                // doOutput is false, so the POST is sent with no request body.
                connection.doOutput = false
                // The connection is disconnected in finally whether or not reading the status code
                // succeeds; an IOException here is rethrown with the message
                // SERVICE_NOT_AVAILABLE.
                val responseCode = try {
                    connection.responseCode
                } catch (e: IOException) {
                    throw IOException("SERVICE_NOT_AVAILABLE", e)
                } finally {
                    connection.disconnect()
                }
                // Any status from 200 to 299 counts as success, for example 200 or 204.
                if (responseCode >= 200 && responseCode < 300) {
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Topic " + action + " for: " + topic + " succeeded.")
                    }
                    return
                }
                // Status codes are sorted as follows: 403 and 404 throw with the response message;
                // other codes below 500, such as 400 or 429, throw with the numeric status; 500
                // and above go through IoFailures.fail.
                if (responseCode != 404 && responseCode != 403) {
                    if (responseCode < 500) {
                        throw IOException("Topic " + action + " failed with status: " + responseCode)
                    }
                    IoFailures.fail("INTERNAL_SERVER_ERROR")
                    return
                }
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Topic " + action + " failed: " + connection.responseMessage)
                }
                throw IOException("Topic " + action + " failed: " + connection.responseMessage)
            }
            IoFailures.fail("Project ID or API Key is missing")
            return
        }
        IoFailures.fail("FIS auth token or FIS ID is empty")
    }


    /**
     * Releases the styled attributes; the getters that read second must not be called on this
     * instance afterwards.
     */
    fun recycleArray() {
        (second as TypedArray).recycle()
    }

    /**
     * The controller is only told about codecs that were in the tracked set, so removing an
     * unknown codec does nothing.
     */
    fun removeLoudnessCodec(codec: MediaCodec) {
        if ((first as HashSet<MediaCodec>).remove(codec)) {
            val controller = third as LoudnessCodecController?
            controller?.removeMediaCodec(codec)
        }
    }

    /**
     * Suspends until the result in third completes. If it holds an error, that error is rethrown;
     * otherwise the bitmap is returned.
     */
    suspend fun awaitBitmap(): Any? {
        val result = (third as CompletableResult).await() as BitmapResult
        val error = result.error
        if (error != null) {
            throw error
        }
        val bitmap = result.bitmap
        if (bitmap != null) {
            return bitmap
        }
        // Reached only when the result holds neither a bitmap nor an error.
        SharedDefaults.illegalState("The result doesn't have a value or error")
        return null
    }

    /**
     * Replaces any existing controller with a new one for audioSessionId. The old controller is
     * closed and third is cleared first, so no stale controller is left in third if creation
     * fails.
     */
    fun setLoudnessTarget(audioSessionId: Int) {
        val current = third as LoudnessCodecController?
        if (current != null) {
            current.close()
            third = null
        }
        // The listener gets this instance, so loudness updates can reach the handler that owns the
        // codec set.
        val controller = LoudnessApi.createController(audioSessionId, LoudnessUpdateListener(this))
        third = controller
        // Every tracked codec is offered to the new controller, and any that addMediaCodec rejects
        // is dropped from the set, so the set ends up holding only codecs the current controller
        // accepted.
        val iterator = (first as HashSet<MediaCodec>).iterator()
        while (iterator.hasNext()) {
            if (!controller.addMediaCodec(iterator.next())) {
                iterator.remove()
            }
        }
    }

    /**
     * Swaps the whole header map for newValues and leaves no old keys behind; the snapshot is
     * reset to null at the same time.
     */
    fun replaceHeaders(newValues: Map<*, *>) {
        val properties = first as RequestProperties
        // The clear and the putAll run under the monitor of properties, so code that locks the
        // same object never sees a half-replaced map.
        synchronized(properties) {
            properties.snapshot = null
            (properties.values as HashMap<Any?, Any?>).clear()
            (properties.values as HashMap<Any?, Any?>).putAll(newValues as Map<Any?, Any?>)
        }
    }

    /**
     * Syncs one bottom-bar menu item with its tab screen: title, icon (with a checked-state
     * variant), and badge. Setters are only called when the value actually differs.
     */
    fun updateMenuItem(context: Context, item: MenuItem, screen: TabScreenView, appearance: TabAppearance?) {
        val helper = third as TabBarHelper
        if (item.title != screen.tabTitle) {
            item.setTitle(screen.tabTitle)
        }
        val drawable: Drawable?
        if (screen.selectedIcon != null && screen.icon != null) {
            val stateList = StateListDrawable()
            drawable = stateList
            stateList.addState(intArrayOf(android.R.attr.state_checked), screen.selectedIcon?.mutate())
            stateList.addState(IntArray(0), screen.icon?.mutate())
        } else {
            drawable = screen.icon
        }
        // The comparison is by reference, so a new StateListDrawable is set on every call that has
        // both icons.
        if (item.icon != drawable) {
            item.setIcon(drawable)
        }
        val menuView = (helper.navigationView as TabNavigationView).menuView
        val itemId = item.itemId
        val badgeValue = screen.badgeValue
        // A null badgeValue hides an existing badge in both its current and overriding state and
        // returns; if no badge exists yet, nothing is created.
        if (badgeValue == null) {
            val badge = menuView.badgeDrawables.get(itemId) as CountBadge?
            if (badge != null) {
                val state = badge.state
                state.current.visible = false
                state.overriding.visible = false
                badge.setVisible(false, false)
                return
            }
        } else {
            // A numeric badge value shows a count and anything else shows text. For example, "5"
            // gives the number 5 and "new" gives the text new.
            val number = badgeValue.toIntOrNull()
            if (itemId == -1) {
                throw IllegalArgumentException("$itemId is not a valid view id")
            }
            val badges = menuView.badgeDrawables as SparseArray<CountBadge>
            // A badge is created on demand and cached in the menu view's sparse array under the
            // item ID, so later calls update the same badge.
            var badge = badges.get(itemId)
            if (badge == null) {
                badge = CountBadge(menuView.context, null)
                badges.put(itemId, badge)
            }
            val state = badge.state
            if (itemId == -1) {
                throw IllegalArgumentException("$itemId is not a valid view id")
            }
            var itemView: TabItemView? = null
            val itemViews = menuView.itemViews
            if (itemViews != null) {
                for (view in itemViews) {
                    if (view is TabItemView && view.id == itemId) {
                        itemView = view
                        break
                    }
                }
            }
            itemView?.setBadge(badge)
            state.current.visible = true
            state.overriding.visible = true
            badge.setVisible(true, false)
            val hasText = state.hasText()
            val overriding = state.overriding
            val current = state.current
            // Any old text and number are cleared before the new content is applied, so a badge
            // that switches from text to a count, or back, never shows both.
            if (hasText) {
                current.text = null
                overriding.text = null
                badge.onContentUpdated()
            }
            if (overriding.number != -1) {
                current.number = -1
                overriding.number = -1
                if (!state.hasText()) {
                    badge.onContentUpdated()
                }
            }
            if (number != null) {
                // Negative counts are clamped: "-3" becomes 0, while "12" stays 12.
                val count = maxOf(0, number)
                if (overriding.number != count) {
                    current.number = count
                    overriding.number = count
                    if (!state.hasText()) {
                        badge.onContentUpdated()
                    }
                }
            } else if (badgeValue != "" && !TextUtils.equals(overriding.text, badgeValue)) {
                current.text = badgeValue
                overriding.text = badgeValue
                badge.onContentUpdated()
            }
            // Colors the theme resolves are only fallbacks for when appearance or its field is
            // null; the background color is always written to both states, but the fill is only
            // replaced when the ColorStateList differs by reference.
            val textColor = appearance?.badgeTextColor ?: ThemeColors.resolve(context, R.attr.colorOnError)
            if ((badge.textHelper.textPaint as TextPaint).color != textColor) {
                current.textColor = textColor
                overriding.textColor = textColor
                badge.onTextColorUpdated()
            }
            val backgroundColor = appearance?.badgeBackgroundColor ?: ThemeColors.resolve(context, R.attr.colorError)
            current.backgroundColor = backgroundColor
            overriding.backgroundColor = backgroundColor
            val colors = ColorStateList.valueOf(state.overriding.backgroundColor)
            val shape = badge.shapeDrawable
            if (shape.shapeState.fillColor !== colors) {
                shape.setFillColor(colors)
                badge.invalidateSelf()
            }
        }
    }

    /**
     * Styles the whole tab bar from the selected tab's appearance: visibility, background, title
     * and icon colors per state, label mode, ripple, active indicator, every menu item, and then
     * the label fonts and sizes. Any appearance field that is null falls back to a theme
     * attribute.
     */
    fun applyAppearance(context: Context, host: TabsHostView) {
        val appearance: TabAppearance? =
            host.`getSelectedTab$react_native_screens_release`().tabScreen.`getAppearance$react_native_screens_release`()
        val helper = third as TabBarHelper
        val hidden = host.`getTabBarHidden$react_native_screens_release`()
        // The four colors in each ColorStateList below are paired by position with these state
        // arrays, in the order normal, selected, focused, disabled, so the helper's array has to
        // list its states in that same order.
        val states = helper.itemStates as Array<IntArray>
        val navigationView = helper.navigationView as TabNavigationView
        navigationView.visibility = if (!hidden) View.VISIBLE else View.GONE
        navigationView.setBackgroundColor(
            appearance?.backgroundColor ?: ThemeColors.resolve(context, R.attr.colorSurfaceContainer),
        )
        val normalTitle = appearance?.normalColors?.titleColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurfaceVariant)
        val focusedTitle = appearance?.focusedColors?.titleColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurfaceVariant)
        val selectedTitle = appearance?.selectedColors?.titleColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurface)
        val disabledTitle = appearance?.disabledColors?.titleColor
            ?: ThemeColors.resolve(context, R.attr.colorSecondary)
        navigationView.setItemTextColor(
            ColorStateList(states, intArrayOf(normalTitle, selectedTitle, focusedTitle, disabledTitle)),
        )
        val normalIcon = appearance?.normalColors?.iconColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurfaceVariant)
        val focusedIcon = appearance?.focusedColors?.iconColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurfaceVariant)
        val selectedIcon = appearance?.selectedColors?.iconColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSecondaryContainer)
        val disabledIcon = appearance?.disabledColors?.iconColor
            ?: ThemeColors.resolve(context, R.attr.colorOnSurfaceVariant)
        navigationView.setItemIconTintList(
            ColorStateList(states, intArrayOf(normalIcon, selectedIcon, focusedIcon, disabledIcon)),
        )
        // Only the three known strings map to 0, 1 and 2; a null appearance or any other string
        // passes -1.
        val labelMode = when (appearance?.labelVisibilityMode) {
            "selected" -> 0
            "labeled" -> 1
            "unlabeled" -> 2
            else -> -1
        }
        navigationView.setLabelVisibilityMode(labelMode)
        navigationView.setItemRippleColor(
            ColorStateList.valueOf(appearance?.rippleColor ?: ThemeColors.resolve(context, R.attr.itemRippleColor)),
        )
        val indicatorColor = appearance?.activeIndicatorColor
            ?: ThemeColors.resolve(context, R.attr.colorSecondaryContainer)
        // The active indicator is on unless appearance explicitly turns it off.
        val indicatorEnabled = appearance?.activeIndicatorEnabled ?: true
        navigationView.setItemActiveIndicatorEnabled(indicatorEnabled)
        navigationView.setItemActiveIndicatorColor(ColorStateList.valueOf(indicatorColor))
        // Each fragment's item is looked up by ID. The first missing item logs a warning and
        // returns, which skips the remaining fragments and the font pass below.
        for (fragment in second as ArrayList<TabScreenFragment>) {
            val menuItemId = fragment.menuItemId
            val item = (first as TabNavigationView).menu.findItem(menuItemId)
            if (item != null) {
                updateMenuItem(context, item, fragment.tabScreen, appearance)
                continue
            }
            ScreensLog.warn("[RNScreens] Missing MenuItem for id: $menuItemId")
            return
        }
        // The bar's first child is taken as the menu view, and each of its children is treated as
        // an item view holding a small and a large label.
        val group = navigationView.getChildAt(0) as ViewGroup
        for (child in group.children) {
            val largeLabel = child.findViewById<TextView>(R.id.navigation_bar_item_large_label_view)
            val smallLabel = child.findViewById<TextView>(R.id.navigation_bar_item_small_label_view)
            val italic = appearance?.fontStyle == "italic"
            // "bold" maps to 700, and a numeric string is used as the weight, so "600" gives 600;
            // a missing or non-numeric value such as "heavy" gives 400.
            val weight = if (appearance?.fontWeight == "bold") {
                700
            } else {
                appearance?.fontWeight?.toIntOrNull() ?: 400
            }
            val fontManager = FontManager.INSTANCE
            val family = appearance?.fontFamily ?: ""
            val typeface = fontManager.getTypeface(family, FontStyle(weight, 1, italic), context.assets)
            // Sizes are in sp and converted to pixels only when they are greater than zero; zero,
            // negative or missing sizes fall back to the default bottom-navigation text size.
            val smallSize = appearance?.fontSize?.takeIf { it.toFloat() > 0.0f }
                ?.let { PixelUtil.spToPixels(it.toFloat(), Float.NaN) }
                ?: context.resources.getDimension(R.dimen.design_bottom_navigation_text_size)
            val largeSize = appearance?.activeFontSize?.takeIf { it.toFloat() > 0.0f }
                ?.let { PixelUtil.spToPixels(it.toFloat(), Float.NaN) }
                ?: context.resources.getDimension(R.dimen.design_bottom_navigation_text_size)
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel values computed above;
            // the small label uses fontSize and the large (active) label uses activeFontSize.
            smallLabel.setTextSize(0, smallSize)
            smallLabel.typeface = typeface
            largeLabel.setTextSize(0, largeSize)
            largeLabel.typeface = typeface
        }
    }

    /**
     * Writes one sample to the track that init set up. It requires init to have run first, since
     * the timestamp shifter and the sink are read from second and third.
     */
    override fun consume(data: ByteReader) {
        val adjuster = second as TimestampShifter
        // The sample time is the last unadjusted time plus the offset when a last time is known,
        // and otherwise the shifter's first sample time. Both are read under the shifter's lock.
        val sampleTimeUs = synchronized(adjuster) {
            val last = adjuster.lastUnadjustedUs
            if (last != TIME_UNSET) last + adjuster.offsetUs else adjuster.firstSampleUs()
        }
        val offsetUs = synchronized(adjuster) { adjuster.offsetUs }
        // If either the time or the offset is still unset, the data is not read or written at all.
        if (sampleTimeUs != TIME_UNSET && offsetUs != TIME_UNSET) {
            val format = first as TrackFormat
            // When the offset changes, an updated format carrying the new subsample offset is
            // stored in first and sent to the sink before this sample's data, so the sink sees the
            // new format before the sample.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.subsampleOffsetUs = offsetUs
                val updated = TrackFormat(builder)
                first = updated
                (third as TrackSink).format(updated)
            }
            // The whole of the remaining data becomes one sample of that size, with metadata flags
            // 1 and offset 0.
            val size = data.bytesLeft()
            (third as TrackSink).sampleData(size, data)
            (third as TrackSink).sampleMetadata(sampleTimeUs, 1, size, 0, null)
        }
    }

    /**
     * Kind 13 swaps in a loaded route button and kind 15 clears the pending capture result. Every
     * other kind handles a finished video encoder setup: it installs the encoder, then either
     * starts, resumes or finalizes a recording depending on the recorder state.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            13 -> {
                val view = result as View
                val parent = second as ViewGroup
                val placeholder = first as View
                val layoutParams = placeholder.layoutParams
                // The new view takes the placeholder's ID, layout params and child index, so it
                // occupies the placeholder's exact slot; without layout params, StateErrors.fail
                // reports it instead.
                if (layoutParams != null) {
                    view.id = R.id.exo_media_route_button_placeholder
                    view.layoutParams = layoutParams
                    val index = parent.indexOfChild(placeholder)
                    parent.removeView(placeholder)
                    parent.addView(view, index)
                    view.visibility = View.VISIBLE
                    (third as RouteButtonOwner).visibilityTracker.track(view, true)
                } else {
                    StateErrors.fail("The media route button placeholder missing layout params.")
                }
            }
            15 -> {
                (third as CaptureProcessor).pendingResult = null
            }
            else -> {
                // A null encoder is only logged; none of the recorder state below changes in that
                // case.
                val created = result as VideoEncoder?
                CameraLog.d("Recorder", "VideoEncoder is created. $created")
                if (created != null) {
                    val attempt = third as EncoderSetupAttempt
                    // These checks require that the recorder is still waiting on this exact setup
                    // request and has no encoder yet.
                    Checks.checkState(null, attempt.recorder.videoSetupRequest === first as VideoSetupRequest?)
                    Checks.checkState(null, attempt.recorder.videoEncoder == null)
                    val recorder = attempt.recorder
                    val request = first as VideoSetupRequest
                    val encoder = request.encoder as VideoEncoder
                    recorder.videoEncoder = encoder
                    recorder.encoderInfoState.post((encoder.encoderInfo as EncoderInfo).snapshot())
                    val format = recorder.videoEncoder.mediaFormat
                    if (format.containsKey("bitrate")) {
                        format.getInteger("bitrate")
                    }
                    // A surface is only passed to the recorder when the request's surfaceMode is
                    // 4; any other mode sets the recorder's surface to null.
                    val surface: Surface? = if (request.surfaceMode != 4) null else request.surface as Surface?
                    recorder.videoSurface = surface
                    recorder.onSurfaceChanged(surface)
                    // The ready callback is registered through a non-cancellation-propagating
                    // wrapper, so cancelling the returned future leaves the request's own future
                    // untouched, and the callback runs on the recorder's sequential executor.
                    FutureUtil.addCallback(
                        FutureUtil.nonCancellationPropagating(request.readyFuture as ObservableFuture),
                        SetupCallback(19, recorder, request, false),
                        recorder.sequentialExecutor,
                    )
                    val target = attempt.recorder
                    var toStart: RecordingRecord? = null
                    var toFinalize: RecordingRecord? = null
                    var error: RuntimeException? = null
                    var resumePersistent = false
                    var paused = false
                    var errorCode = 0
                    // Under the lock, the switch only records what to do. The encoder start, the
                    // events and the recording start or finalize run after the lock is released.
                    // Ordinal 0 simply moves to IDLING; ordinals 4 and 5 resume a persistent
                    // recording; ordinal 8 only logs; ordinals 3, 6 and 7 throw.
                    synchronized(target.lock) {
                        when (target.state.ordinal) {
                            0 -> target.setState(RecorderState.IDLING)
                            1, 2 -> {
                                paused = target.state.ordinal == 2
                                if (target.activeRecordingRecord == null) {
                                    // For ordinals 1 and 2 with no active recording, source state
                                    // 3 finalizes the pending recording with error code 4 and the
                                    // pending-source error, and any other source state makes the
                                    // pending recording active.
                                    if (target.sourceState == 3) {
                                        toFinalize = target.pendingRecordingRecord
                                        target.pendingRecordingRecord = null
                                        target.restoreNonPendingState()
                                        error = VideoRecorder.PENDING_SOURCE_ERROR
                                        errorCode = 4
                                    } else {
                                        toStart = target.makePendingRecordingActive(target.state)
                                    }
                                }
                            }
                            3, 7 -> throw AssertionError("Incorrectly invoke onConfigured() in state " + target.state)
                            4, 5 -> {
                                paused = target.state.ordinal == 5
                                Checks.checkState(
                                    "Unexpectedly invoke onConfigured() when the active recording should not be retained",
                                    target.isPersistentRecordingInProgress(),
                                )
                                resumePersistent = true
                            }
                            6 -> throw AssertionError(
                                "Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface.",
                            )
                            8 -> CameraLog.w(
                                "Recorder",
                                "onConfigured() was invoked when the Recorder had encountered error",
                            )
                            else -> {}
                        }
                    }
                    // The vars assigned inside the synchronized block are copied to vals so they
                    // can be null-checked and smart-cast below.
                    val startTarget = toStart
                    val finalizeTarget = toFinalize
                    // Resuming restarts the encoder at the current timebase time, sends at most
                    // one resume event, and pauses again at that same time if the previous state
                    // was the paused variant.
                    if (resumePersistent) {
                        target.updateEncoderCallbacks(target.inProgressRecording, true)
                        val nowUs = target.timebase.nowUs()
                        target.videoEncoder.start(nowUs)
                        if (target.shouldSendResumeEvent) {
                            val recording = target.inProgressRecording
                            val options = recording.outputOptions
                            val stats = target.inProgressStats()
                            recording.updateEvent(ResumeEvent(options, stats), true)
                            target.shouldSendResumeEvent = false
                        }
                        if (paused) {
                            target.videoEncoder.pause(nowUs)
                        }
                    } else if (startTarget != null) {
                        target.startRecording(startTarget, paused)
                    } else if (finalizeTarget != null) {
                        target.finalizePendingRecording(finalizeTarget, errorCode, error)
                    }
                    // This is cleared whichever branch ran above, including when nothing was
                    // started.
                    target.videoSetupPending = false
                }
            }
        }
    }

    /**
     * Prepares the transport-stream reader. It stores the shifter, assigns a new track ID, opens a
     * track of type 5 and sends the initial format that the kind 12 constructor built.
     */
    override fun init(adjuster: TimestampShifter, output: ExtractorSink, idSource: TrackIdSource) {
        second = adjuster
        idSource.generateNewId()
        idSource.ensureInitialized()
        // The ID is generated and checked before trackId is read, so the track is opened with the
        // new ID.
        val sink = output.track(idSource.trackId, 5)
        third = sink
        sink.format(first as TrackFormat)
    }

    /**
     * Appends an entry whose value is the decimal text of value, for example 3 becomes "3".
     */
    fun add(value: Int, name: String?) {
        addEntry(value.toString(), name)
    }

    fun addBool(name: String?, value: Boolean) {
        addEntry(value.toString(), name)
    }

    /**
     * Appends a name/value entry at the tail. third is the tail pointer, and it starts at the head
     * that the kind 7 constructor created.
     */
    fun addEntry(value: Any?, name: String?) {
        val entry = MultiRoleHandler(6)
        (third as MultiRoleHandler).third = entry
        // The old tail is linked to entry before third moves on, which keeps the chain from
        // head.third in insertion order.
        third = entry
        entry.second = value
        entry.first = name
    }

    /**
     * Kind 20 builds a ComponentService from three providers, and every other kind builds an
     * AssembledService; either way, each call creates a new instance.
     */
    override fun get(): Any? {
        when (kind) {
            20 -> {
                val context = (first as Provider<*>).get() as Context
                val config = (second as Provider<*>).get() as ComponentConfig
                val store = (third as StoreProvider).get() as ComponentStore
                return ComponentService(context, config, store, 25)
            }
            else -> {
                // Both strategies are built fresh on every call; only the clock, analytics and
                // scope come from the providers.
                val primary = PrimaryStrategy(27)
                val secondary = SecondaryStrategy(26)
                val clock = (first as ClockProvider).get() as ClockSource
                val analytics = (second as AnalyticsProvider).get() as AnalyticsSink
                val scope = (third as ScopeHandle).get() as ScopeHandle
                return AssembledService(primary, secondary, clock, analytics, scope)
            }
        }
    }


    /**
     * Encodes value with the encoder registered for its exact runtime class in first. second and
     * third supply the other maps and the fallback value encoder for the EncoderContext.
     */
    @Throws(IOException::class)
    fun encodeTo(value: Any?, stream: ByteArrayOutputStream) {
        val encoders = first as HashMap<*, *>
        val context = EncoderContext(stream, encoders, second as HashMap<*, *>, third as ValueEncoder?)
        // A null value writes nothing and returns without error.
        if (value == null) {
            return
        }
        // Lookup is by exact class, so a subclass whose own class is not registered throws
        // EncodingException even if its parent class has an encoder.
        val encoder: ObjectEncoder = encoders[value.javaClass] as ValueEncoder?
            ?: throw EncodingException("No encoder for " + value.javaClass)
        encoder.encode(value, context)
    }

    /**
     * Stores the latest output config on the recorder held in third.
     */
    override fun onOutputConfigUpdate(config: OutputConfig) {
        (third as VideoRecorder).videoOutputConfig = config
    }

    /**
     * Kind 13 hides the placeholder. Kind 15 clears the pending result and resubmits the queued
     * capture requests. Every other kind handles a video encoder setup error by retrying until
     * maxAttempts and then moving the recorder to ERROR.
     */
    override fun onFailure(error: Throwable) {
        when (kind) {
            13 -> {
                (first as View).visibility = View.GONE
            }
            15 -> {
                (third as CaptureProcessor).pendingResult = null
                val pending = first as ArrayList<CaptureRequest>
                if (!pending.isEmpty()) {
                    for (request in pending) {
                        ((second as CaptureControl) as CaptureSubmitter).submit(request)
                    }
                    pending.clear()
                }
            }
            else -> {
                CameraLog.e("Recorder", "VideoEncoder Setup error: $error", error)
                val attempt = third as EncoderSetupAttempt
                // The attempt count is increased before a retry is scheduled. For example, with
                // maxAttempts 3, failures at counts 0, 1 and 2 retry, and the failure at count 3
                // takes the error path.
                var attempts = attempt.attempts
                if (attempts < attempt.maxAttempts) {
                    attempts++
                    attempt.attempts = attempts
                    val source = second as EncoderSource?
                    val retry = IndexedRunnable(10, this, source)
                    val executor = attempt.recorder.sequentialExecutor
                    val delayMs = VideoRecorder.RETRY_DELAY_MS
                    // The retry is wrapped with the recorder's sequential executor, scheduled on
                    // the shared scheduler after RETRY_DELAY_MS, and its future is kept on the
                    // attempt.
                    attempt.retryFuture = CameraExecutors.scheduler()
                        .schedule(IndexedRunnable(8, executor, retry), delayMs, TimeUnit.MILLISECONDS)
                } else {
                    val recorder = attempt.recorder
                    var toFinalize: RecordingRecord? = null
                    // Ordinals 0, 1 and 2 reset the stream ID to -1 and set ERROR; only 1 and 2
                    // also take the pending recording. Ordinals 3 to 7 throw, and any other state
                    // does nothing.
                    synchronized(recorder.lock) {
                        when (recorder.state.ordinal) {
                            1, 2 -> {
                                toFinalize = recorder.pendingRecordingRecord
                                recorder.pendingRecordingRecord = null
                                recorder.setStreamId(-1)
                                recorder.setState(RecorderState.ERROR)
                            }
                            0 -> {
                                recorder.setStreamId(-1)
                                recorder.setState(RecorderState.ERROR)
                            }
                            3, 4, 5, 6, 7 -> throw AssertionError(
                                "Encountered encoder setup error while in unexpected state " +
                                    recorder.state + ": " + error,
                            )
                            else -> {}
                        }
                    }
                    // The pending recording is finalized with error code 7 after the lock is
                    // released.
                    val pending = toFinalize
                    if (pending != null) {
                        recorder.finalizePendingRecording(pending, 7, error)
                    }
                }
            }
        }
    }

    /**
     * Completes the result in first with null when encoding stops.
     */
    override fun onEncodeStop() {
        (first as ResultCompleter).set(null)
    }

    /**
     * Routes one encoded video buffer. Data the gate rejects is closed. Before the muxer exists, a
     * keyframe is cached or starts the muxer, and other data is dropped. Once the muxer exists,
     * the data is written and then closed.
     */
    override fun onEncodedData(data: EncodedData) {
        val recorder = third as VideoRecorder
        val recording = second as RecordingRecord
        val gate = recording.dataGate
        var replaced = true
        // A rejected buffer is closed here, since nothing else takes ownership of it.
        if (!gate.accept(data, true)) {
            data.close()
            return
        }
        // With no muxer yet, every path below either closes the buffer or keeps it as the cached
        // first frame.
        if (recorder.mediaMuxer == null) {
            if (!recorder.inProgressRecordingStopping) {
                // Any previously cached keyframe is closed first. replaced records whether there
                // was one, and it only affects which message is logged.
                val cached = recorder.pendingFirstVideoData
                if (cached != null) {
                    cached.close()
                    recorder.pendingFirstVideoData = null
                } else {
                    replaced = false
                }
                // If audio is enabled and no audio has been buffered yet, the keyframe stays
                // cached until audio arrives. Otherwise the muxer starts at once with this
                // keyframe cached.
                if (data.isKeyFrame()) {
                    recorder.pendingFirstVideoData = data
                    if (recorder.isAudioEnabled() && recorder.pendingAudioBuffer.isEmpty()) {
                        if (replaced) {
                            CameraLog.d("Recorder", "Replaced cached video keyframe with newer keyframe.")
                            return
                        }
                        CameraLog.d(
                            "Recorder",
                            "Cached video keyframe while we wait for first audio sample before starting muxer.",
                        )
                        return
                    }
                    CameraLog.d("Recorder", "Received video keyframe. Starting muxer...")
                    recorder.startMediaMuxer(recording)
                    return
                }
                if (replaced) {
                    CameraLog.d(
                        "Recorder",
                        "Dropped cached keyframe since we have new video data and have not yet received audio data.",
                    )
                }
                CameraLog.d(
                    "Recorder",
                    "Dropped video data since muxer has not yet started and data is not a keyframe.",
                )
                // A non-keyframe before the muxer starts is dropped, and a runnable is posted to
                // the encoder's executor, then the buffer is closed.
                val encoder = recorder.videoEncoder
                encoder.executor.execute(EncoderRunnable(encoder, 3))
                data.close()
                return
            }
            CameraLog.d("Recorder", "Drop video data since recording is stopping.")
            data.close()
            return
        }
        // use closes the buffer after writing, even if writeVideoData throws.
        data.use { recorder.writeVideoData(it, recording) }
    }

    /**
     * Transport failures go to the shared failure handler with the ValueNode callback from third.
     */
    override fun onFailure(call: HttpCall, e: IOException) {
        ImageHttpFetcher.handleFailure(second as ImageHttpFetcher, call, e, third as ValueNode)
    }

    /**
     * Handles only request code 1 and returns false for every other code so other listeners can
     * take it.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ): Boolean {
        val requester = third as PermissionRequester
        if (requestCode != 1) {
            return false
        }
        // Grant means the first result equals PackageManager.PERMISSION_GRANTED (0). Anything
        // else, including an empty results array, shows the message in second as a long toast.
        if (grantResults.size > 0 && grantResults[0] == 0) {
            if (requester.pendingRequest != null) {
                requester.onGranted(first as String?)
            }
        } else {
            Toast.makeText(requester.context, second as String?, Toast.LENGTH_LONG).show()
        }
        // For code 1 this returns true whether the permission was granted or not.
        return true
    }

    /**
     * Records the completion time, then passes a successful body to the callback as a stream.
     * Non-success statuses, a null body, and any exception thrown while handling the body all go
     * to the failure handler.
     */
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val callback = third as ValueNode
        val state = first as ImageFetchState
        state.fetchCompleteTime = SystemClock.elapsedRealtime()
        val body = response.body
        val fetcher = second as ImageHttpFetcher
        if (body != null) {
            body.use {
                try {
                    if (!response.isSuccessful()) {
                        ImageHttpFetcher.handleFailure(
                            fetcher,
                            call,
                            IOException("Unexpected HTTP code $response", RetryableFailure()),
                            callback,
                        )
                    } else {
                        val range = ContentRanges.parse(response.headers.get("Content-Range"))
                        // A Content-Range that covers anything other than from 0 to Int.MAX_VALUE
                        // is stored as a partial range and sets status flag 8; a missing or full
                        // range leaves both untouched.
                        if (range != null && (range.from != 0 || range.to != Int.MAX_VALUE)) {
                            state.responseBytesRange = range
                            state.statusFlags = 8
                        }
                        // An unknown length (negative) is reported as 0, and known lengths are
                        // narrowed to Int.
                        val length = if (body.contentLength() < 0L) 0 else body.contentLength().toInt()
                        callback.onStreamResponse(body.byteStream(), length)
                    }
                } catch (e: Exception) {
                    ImageHttpFetcher.handleFailure(fetcher, call, e, callback)
                }
            }
            return
        }
        ImageHttpFetcher.handleFailure(
            fetcher,
            call,
            IOException("Response body null: $response", RetryableFailure()),
            callback,
        )
    }

    /**
     * Each call creates a new source that uses the client factory, the value in third, and the
     * shared header object in first. Because the headers are shared, later replaceHeaders calls
     * affect sources that were already created.
     */
    override fun createSource(): StreamSource =
        HttpStreamSource(second as HttpClientFactory, third as String?, first as RequestProperties)

    /**
     * Refills the buffer's window only when it is fully consumed. The limit is set to the smaller
     * of its capacity and the count left in third, and that amount is subtracted from the count.
     * For example, with capacity 4096 and a count of 10000, successive refills give 4096, 4096 and
     * then 1808, and the count ends at 0.
     */
    fun nextBuffer(): ByteBuffer {
        val remaining = third as AtomicLong
        val left = remaining.get()
        val buffer = second as ByteBuffer
        // While data remains, the same buffer is returned unchanged, so callers must drain it
        // before the next refill.
        if (!buffer.hasRemaining()) {
            (buffer as Buffer).clear()
            // Only the limit is moved; the bytes already in the buffer are not written or changed
            // here.
            if (left < buffer.capacity()) {
                (buffer as Buffer).limit(left.toInt())
            }
            // With a count of 0, the refill leaves a zero-length window and the count stays at 0.
            remaining.addAndGet(-buffer.remaining().toLong())
        }
        return buffer
    }

    /**
     * Fails the result in first with the encoder exception.
     */
    override fun onEncodeError(exception: EncodeException) {
        (first as ResultCompleter).setException(exception)
    }

    /**
     * Prefers loading the color list through the shared ColorStateLists loader using the
     * attribute's resource ID, and falls back to the TypedArray's own value when there is no ID or
     * the loader returns null.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val array = second as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            // A resource ID of 0 means the attribute holds a plain value rather than a reference.
            if (resourceId != 0) {
                val list = ColorStateLists.get(first as Context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return array.getColorStateList(index)
    }

    /**
     * Same lookup order as getColorStateList, but a valid resource ID always goes through
     * DrawableLoader, even if it returns null.
     */
    fun getDrawable(index: Int): Drawable? {
        val array = second as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                return DrawableLoader.load(first as Context, resourceId)
            }
        }
        return array.getDrawable(index)
    }

    /**
     * Kind 5 prints first followed by the ValueNode chain, and kind 7 prints first followed by
     * name=value entries. For example, a kind 7 instance named "Size" after add(3, "w") and
     * addBool("ok", true) prints Size{w=3, ok=true}. Every other kind uses the default toString.
     */
    override fun toString(): String {
        var separator = ""
        when (kind) {
            5 -> {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                var node = (second as ValueNode).next as ValueNode?
                while (node != null) {
                    val value = node.value
                    builder.append(separator)
                    // Arrays are wrapped in a one-element array for deepToString, and the outer
                    // brackets are then cut off. For example, an int array of 1 and 2 prints as
                    // [1, 2], and nested arrays are expanded.
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    node = node.next as ValueNode?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            7 -> {
                val builder = StringBuilder(32)
                builder.append(first as String?)
                builder.append('{')
                // The walk starts after the unprinted head, and an entry with a null name prints
                // its value only.
                var entry = (second as MultiRoleHandler).third as MultiRoleHandler?
                while (entry != null) {
                    val value = entry.second
                    builder.append(separator)
                    val name = entry.first as String?
                    if (name != null) {
                        builder.append(name)
                        builder.append('=')
                    }
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    entry = entry.third as MultiRoleHandler?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Returns a drawable only when the attribute is a resource reference. Plain values return
     * null, unlike getDrawable, which falls back to the TypedArray.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((second as TypedArray).hasValue(index)) {
            val resourceId = (second as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = DrawableManager.get()
                val context = first as Context
                return synchronized(manager) {
                    manager.resourceManager.getDrawable(context, resourceId, true)
                }
            }
        }
        return null
    }

    /**
     * Loads a font from the attribute's resource ID, reusing a single TypedValue kept in third
     * across calls. It returns null when there is no ID or the context is restricted.
     */
    fun getFontAttr(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            // third is created lazily on the first call and reused by later calls.
            if ((third as TypedValue?) == null) {
                third = TypedValue()
            }
            val context = first as Context
            val value = third as TypedValue
            if (!context.isRestricted) {
                return FontLoader.load(context, resourceId, value, style, callback, true, false)
            }
        }
        return null
    }

    /**
     * Returns the search field only if the view with that ID is an EditText; otherwise it returns
     * null.
     */
    fun findSearchText(): EditText? {
        val view = (first as SearchBarView).findViewById<View>(R.id.search_src_text)
        if (view is EditText) {
            return view
        }
        return null
    }

    /**
     * There is more data while the current window has bytes left or the count in third is still
     * positive.
     */
    fun hasMoreData(): Boolean =
        (second as ByteBuffer).hasRemaining() || (third as AtomicLong).get() > 0L


    companion object {
        /**
         * Sentinel for an unset time, which consume compares against before writing a sample.
         */
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Waits on the task using a limit of 30 and maps every failure to an IOException or
         * RuntimeException so callers handle a single family of errors.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun awaitTask(task: PendingTask): Any? {
            try {
                return TaskAwaiter.await(task, 30L)
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause is IOException) {
                    throw cause
                }
                if (cause is RuntimeException) {
                    throw cause
                }
                throw IOException(e)
            } catch (e: InterruptedException) {
                throw IOException("SERVICE_NOT_AVAILABLE", e)
            } catch (e: TimeoutException) {
                throw IOException("SERVICE_NOT_AVAILABLE", e)
            }
        }

        /**
         * Creates a styled attribute reader (kind 27) around the obtained TypedArray; the caller
         * owns it and must call recycleArray when finished.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): MultiRoleHandler =
            MultiRoleHandler(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
    }
}
