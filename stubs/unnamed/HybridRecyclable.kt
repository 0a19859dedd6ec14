// Stand-in for Nitro's RecyclableView (react-native-nitro-modules, served only as sources with a JNI
// core): a hybrid view that can be reused for another component once dropped.
package unnamed

interface HybridRecyclable {
  fun prepareForRecycle()
}
