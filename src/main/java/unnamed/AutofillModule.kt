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
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AutofillModule : Module() {

  private val reactContext: ReactApplicationContext
    get() =
      appContext.reactContextHolder.get()
        ?: throw IllegalStateException("React context not available")

  override fun definition() =
    ModuleDefinition {
      Name("AndroidAutofill")

      // Store credentials in SharedPreferences for autofill to read
      AsyncFunction("setAutofillVault") { vaultJson: String ->
        val vault = org.json.JSONObject(vaultJson)
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs
          .edit()
          .putString(KEY_DOMAIN, vault.optString("domain"))
          .putString(KEY_USERNAME, vault.optString("username"))
          .putString(KEY_PASSWORD, vault.optString("password"))
          .apply()
        true
      }

      // Clear all stored credentials
      AsyncFunction("clearAutofillVault") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs
          .edit()
          .remove(KEY_DOMAIN)
          .remove(KEY_USERNAME)
          .remove(KEY_PASSWORD)
          .remove(KEY_ALL_IDENTITIES)
          .apply()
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
        val am = reactContext.getSystemService(AutofillManager::class.java)
        am?.isEnabled ?: false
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
          try {
            val cm = reactContext.getSystemService(android.credentials.CredentialManager::class.java)
            cm != null && reactContext.packageManager
              .hasSystemFeature(PackageManager.FEATURE_CREDENTIALS)
          } catch (e: Exception) {
            Log.w(TAG, "Failed to check credential provider: ${e.message}")
            false
          }
        } else {
          false
        }
      }

      // Open device autofill settings
      AsyncFunction("openAutofillSettings") {
        val intent = Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE).apply {
          data = Uri.parse("package:${reactContext.packageName}")
        }
        startSettingsActivity(intent)
      }

      // Open app details screen
      AsyncFunction("openCredentialProviderSettings") {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
          data = Uri.parse("package:${reactContext.packageName}")
        }
        startSettingsActivity(intent)
      }

      // Read credentials queued in AutofillPrefs and return the JSON string for JS to import.
      AsyncFunction("getAutofillPendingSaves") {
        val prefs = reactContext.getSharedPreferences("AutofillPrefs", Context.MODE_PRIVATE)
        val json = prefs.getString(KEY_PENDING_SAVES, null) ?: return@AsyncFunction "[]"
        val count = org.json.JSONArray(json).length()
        android.util.Log.i("UnnamedAutofill", "getAutofillPendingSaves: $count entries")
        json
      }

      // Clear the pending saves queue after JS has imported them.
      AsyncFunction("clearAutofillPendingSaves") {
        val prefs = reactContext.getSharedPreferences("AutofillPrefs", Context.MODE_PRIVATE)
        prefs.edit().remove(KEY_PENDING_SAVES).apply()
        android.util.Log.i("UnnamedAutofill", "clearAutofillPendingSaves done")
      }

      AsyncFunction("getAutofillLog") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val log = prefs.getString(KEY_AUTOFILL_LOG, "[]") ?: "[]"
        log
      }

      AsyncFunction("appendAutofillLog") { message: String ->
        try {
          val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
          val entries = org.json.JSONArray(prefs.getString(KEY_AUTOFILL_LOG, "[]") ?: "[]")
          runCatching { entries.put(org.json.JSONObject(message)) }
            .onFailure {
              entries.put(
                org.json.JSONObject().apply {
                  put("ts", System.currentTimeMillis())
                  put("level", "native")
                  put("msg", message)
                },
              )
            }

          var keep = minOf(entries.length(), 200)
          while (keep >= 0) {
            val trimmed = org.json.JSONArray()
            val start = maxOf(0, entries.length() - keep)
            for (i in start until entries.length()) trimmed.put(entries.opt(i))
            prefs.edit().putString(KEY_AUTOFILL_LOG, trimmed.toString()).apply()
            break
          }
        } catch (e: Exception) {
          android.util.Log.w("UnnamedAutofill", "autofill log append failed: ${e.message}")
        }
        Unit
      }

      AsyncFunction("clearAutofillLog") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_AUTOFILL_LOG, "[]").apply()
      }

      // Bulk credentials API - stores the credentials JSON for the autofill service
      AsyncFunction("setSharedCredentials") { credentialsJson: String ->
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_SHARED_CREDENTIALS, credentialsJson).apply()
        true
      }

      // Clear shared credentials
      AsyncFunction("clearSharedCredentials") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove(KEY_SHARED_CREDENTIALS).apply()
      }

      // Check if we have shared credentials available
      AsyncFunction("hasSharedCredentials") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val credentials = prefs.getString(KEY_SHARED_CREDENTIALS, null)
        !credentials.isNullOrEmpty() && credentials != "[]"
      }

      // Get current vault info
      AsyncFunction("getAutofillVaultInfo") {
        val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val domain = prefs.getString(KEY_DOMAIN, null)
        val hasCredentials = prefs.getString(KEY_SHARED_CREDENTIALS, null)?.let { it != "[]" } ?: false
        mapOf(
          "domain" to (domain ?: ""),
          "hasCredentials" to hasCredentials,
        )
      }

      // Store a secret
      AsyncFunction("setSecret") { key: String, value: String, promptMessage: String? ->
        SecureStorage.setSecret(reactContext, key, value, promptMessage)
      }

      // Retrieve a secret
      AsyncFunction("getSecret") { key: String, promptMessage: String ->
        val activity = appContext.currentActivity as? androidx.fragment.app.FragmentActivity
          ?: return@AsyncFunction null
        SecureStorage.getSecret(reactContext, key, activity, promptMessage)
      }
    }

  private fun startSettingsActivity(intent: Intent): Boolean {
    val activity: Activity? = appContext.currentActivity
    return try {
      if (activity != null) {
        activity.startActivity(intent)
      } else {
        reactContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
      true
    } catch (e: Exception) {
      LockHolder.warn(reactContext, "could not open settings: ${e.message}", "app")
      false
    }
  }

  companion object {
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
