// Stand-in for Expo's modules core (expo-modules-core): its runtime half is JNI and cannot load here.
package expo.modules.kotlin.types

/** An enum that JS passes as its `value` (or, without one, its name). */
interface Enumerable
