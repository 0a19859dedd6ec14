/*
 * Registers an Expo module named DevMenuModule with no functions, props or events.
 */
package unnamed

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DevMenuModule() : Module() {
    override fun definition() = ModuleDefinition {
        Name("DevMenuModule")
    }
}
