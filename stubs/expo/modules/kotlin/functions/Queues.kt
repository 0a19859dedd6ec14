// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.functions

/** Where an async function's body runs: the main (UI) thread or the modules' background queue. */
enum class Queues {
  MAIN,
  DEFAULT
}
