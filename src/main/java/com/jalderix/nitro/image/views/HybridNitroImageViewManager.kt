/*
 * Bridges React Native's view manager lifecycle to a HybridImageView. Each Android view it creates
 * carries a HybridViewHolder in a view tag, and every later callback looks up that holder to reach
 * the hybrid view. The holder also keeps the last StateWrapper. updateState passes it to the
 * updater as the old state, and both drop and recycle clear it.
 */
package com.jalderix.nitro.image.views

import android.view.View
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.StateWrapper
import com.facebook.react.uimanager.ThemedReactContext
import com.iknowpc.R
import com.jalderix.nitro.image.HybridImageView
import unnamed.Exceptions
import unnamed.HybridRecyclable
import unnamed.HybridViewHolder

class HybridNitroImageViewManager : SimpleViewManager<View>() {

  init {
    // Recycling is turned on only when HybridImageView implements HybridRecyclable.
    if (HybridRecyclable::class.java.isAssignableFrom(HybridImageView::class.java)) {
      super.setupViewRecycling()
    }
  }

  override fun getName(): String = "NitroImageView"

  private fun getHybridViewHolder(view: View): HybridViewHolder? {
    return view.getTag(R.id.associated_hybrid_view_tag) as? HybridViewHolder
  }

  override fun createViewInstance(reactContext: ThemedReactContext): View {
    val hybridView = HybridImageView(reactContext)
    val androidView = hybridView.view
    val holder = HybridViewHolder(hybridView)
    // Storing the holder here lets the other callbacks find the hybrid view; a view without this
    // tag gets a null holder.
    androidView.setTag(R.id.associated_hybrid_view_tag, holder)
    return androidView
  }

  override fun onDropViewInstance(view: View) {
    val holder = getHybridViewHolder(view)
    holder?.stateWrapper = null
    holder?.hybridView?.onDropView()
    super.onDropViewInstance(view)
  }

  override fun prepareToRecycleView(reactContext: ThemedReactContext, view: View): View? {
    val recycledView = super.prepareToRecycleView(reactContext, view)
    if (recycledView != null) {
      val holder = getHybridViewHolder(recycledView)
      if (holder != null) {
        val hybridView = holder.hybridView
        // Clearing the state means the next updateState on the reused view sees a null old state.
        holder.stateWrapper = null
        hybridView.prepareForRecycle()
        return hybridView.view
      }
    }
    return null
  }

  override fun updateState(view: View, props: ReactStylesDiffMap, stateWrapper: StateWrapper): Any? {
    val holder = getHybridViewHolder(view)
    if (holder != null) {
      val hybridView = holder.hybridView
      // The old state is read before the new one is stored, so the updater gets both.
      val oldState = holder.stateWrapper
      hybridView.beforeUpdate()
      HybridNitroImageViewStateUpdater.updateViewProps(hybridView, stateWrapper, oldState)
      hybridView.afterUpdate()
      holder.stateWrapper = stateWrapper
      return super.updateState(view, props, stateWrapper)
    }
    Exceptions.fail(view, " in local views table!", "Couldn't find view ")
    return null
  }
}
