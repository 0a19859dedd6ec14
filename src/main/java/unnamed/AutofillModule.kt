package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.autofill.AutofillManager
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AutofillModule : Module() {

  val reactContext: Context
    get() =
      appContext.reactContext
        ?: throw IllegalStateException("React context not available")

  // The module's functions run their bodies in AutofillBridge, on the files the service reads.
  private fun bridge(selector: Int, vararg args: Any?): Any? = AutofillBridge(this, selector).invoke(arrayOf(*args))

  override fun definition() =
    ModuleDefinition {
      Name("AndroidAutofill")

      // Store the vault in the file the autofill service reads
      AsyncFunction("setAutofillVault") { vaultJson: String ->
        val vault = org.json.JSONObject(vaultJson)
        bridge(3, vaultJson)
      }

      // Clear all stored credentials
      AsyncFunction("clearAutofillVault") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs
          .edit()
          .remove(KEY_ALL_IDENTITIES)
          .apply()
        bridge(9)
      }

      // Register all identities for credential detection
      AsyncFunction("syncAutofillIdentities") {
          identities: List<Map<String, Any?>>,
          sharedIdentities: List<Map<String, Any?>> ->
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val obj = org.json.JSONArray()
        for (identity in identities + sharedIdentities) {
          obj.put(org.json.JSONObject(identity))
        }
        prefs.edit().putString(KEY_ALL_IDENTITIES, obj.toString()).apply()
        true
      }

      // Check if Android Autofill is enabled for this app
      AsyncFunction("isAutofillEnabled") {
        bridge(10)
      }

      // Check if Credential Provider (passkey capability) is available
      AsyncFunction("isCredentialProviderSupported") {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          reactContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CREDENTIALS)
        } else {
          false
        }
      }

      // Check if a credential provider service is available
      AsyncFunction("isCredentialProviderEnabled") {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          bridge(11)
        } else {
          false
        }
      }

      // Open device autofill settings
      AsyncFunction("openAutofillSettings") {
        bridge(12)
      }

      // Open app details screen
      AsyncFunction("openCredentialProviderSettings") {
        bridge(13)
      }

      // Read credentials queued by the save screen and return the JSON string for JS to import.
      AsyncFunction("getAutofillPendingSaves") {
        val json = bridge(14) as String
        val count = org.json.JSONArray(json).length()
        android.util.Log.i("UnnamedAutofill", "getAutofillPendingSaves: $count entries")
        json
      }

      // Clear the pending saves queue after JS has imported them.
      AsyncFunction("clearAutofillPendingSaves") {
        bridge(15)
        android.util.Log.i("UnnamedAutofill", "clearAutofillPendingSaves done")
      }

      AsyncFunction("getAutofillLog") {
        bridge(16)
      }

      AsyncFunction("appendAutofillLog") { message: String ->
        bridge(4, message)
        Unit
      }

      AsyncFunction("clearAutofillLog") {
        bridge(5)
      }

      // Bulk credentials API - stores the credentials JSON for the autofill service
      AsyncFunction("setSharedCredentials") { credentialsJson: String ->
        bridge(0, credentialsJson)
      }

      // Clear shared credentials
      AsyncFunction("clearSharedCredentials") {
        bridge(6)
      }

      // Check if we have shared credentials available
      AsyncFunction("hasSharedCredentials") {
        bridge(7)
      }

      // Get current vault info
      AsyncFunction("getAutofillVaultInfo") {
        bridge(8)
      }

      // Store a secret
      AsyncFunction("setSecret") { key: String, value: String, promptMessage: String? ->
        bridge(2, key, "", value)
      }

      // Retrieve a secret
      AsyncFunction("getSecret") { key: String, promptMessage: String, promise: Promise ->
        val activity = appContext.currentActivity as? androidx.fragment.app.FragmentActivity
        if (activity == null) {
          promise.resolve(null)
          return@AsyncFunction
        }
        // The unlock prompt needs the main thread; the secret is read once it is granted.
        activity.runOnUiThread {
          BiometricAuthenticator.showBiometricPrompt(activity, promptMessage, null, true) { granted: Any? ->
            if (granted == true) promise.resolve(bridge(1, key, "")) else promise.reject("ERR_UNLOCK", "Unlock was not granted", null)
          }
        }
      }
    }

  fun startSettingsActivity(intent: Intent): Boolean {
    val activity: Activity? = appContext.currentActivity
    return try {
      if (activity != null) {
        activity.startActivity(intent)
      } else {
        reactContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      true
    } catch (e: Exception) {
      AutofillLog.warn(reactContext, "could not open settings: ${e.message}", "app")
      false
    }
  }

  companion object {
    @JvmStatic
    fun startSettingsActivity(module: AutofillModule, intent: Intent): Boolean = module.startSettingsActivity(intent)

    private const val TAG = "UnnamedAutofill"
    private const val PREFS_NAME = "AutofillVault"
    private const val KEY_DOMAIN = "domain"
    private const val KEY_USERNAME = "username"
    private const val KEY_PASSWORD = "password"
    private const val KEY_ALL_IDENTITIES = "all_identities"
    private const val KEY_PENDING_SAVES = "pending_saves"
    private const val KEY_AUTOFILL_LOG = "autofill_log"
    private const val KEY_SHARED_CREDENTIALS = "shared_credentials"
  }
}
