/*
 * Signals adding a fragment to a container that is not a FragmentContainerView, and keeps that
 * container for callers.
 */
package unnamed

import android.view.ViewGroup

internal class FragmentContainerException(fragment: uf3, val container: ViewGroup) :
  vv9(
    fragment,
    "Attempting to add fragment " + fragment
      .toString() + " to container " + container
      .toString() + " which is not a FragmentContainerView"
  )
