package com.iknowpc

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost

class MainApplication : Application(), ReactApplication {
  override val reactHost: ReactHost? = null

  companion object {
    @JvmField
    var initMarker: Int = 0
  }
}
