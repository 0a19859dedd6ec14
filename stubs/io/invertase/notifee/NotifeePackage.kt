// Stand-in for a React Native library served only as source (its native code cannot run here): an empty package.
package io.invertase.notifee

class NotifeePackage : unnamed.EmptyReactPackage()
