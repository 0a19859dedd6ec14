// Stand-in for a React Native library served only as source (its native code cannot run here): an empty package.
package com.swmansion.worklets

class WorkletsPackage : unnamed.EmptyReactPackage()
