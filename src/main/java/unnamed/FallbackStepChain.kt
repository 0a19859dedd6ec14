/*
 * Combines steps into one Step that runs them in list order through probe, run or runWithContext.
 * Each method returns the first Halt at once, so later steps never run. Otherwise it returns
 * SUCCEED if at least one step succeeded, and PASS if all steps passed or the list is empty.
 * getName joins the step names.
 */
package unnamed

import android.app.Activity

class FallbackStepChain(private val steps: List<Step>) : Step {
  override fun probe(): Result {
    // A halting step ends the chain; otherwise the chain succeeds if any step succeeded
    var ran = false
    for (step in steps) {
      val ret = step.probe()
      when (ret) {
        is Halt -> return ret
        Decision.SUCCEED -> ran = true
        Decision.PASS -> continue
      }
    }
    return if (ran) Decision.SUCCEED else Decision.PASS
  }

  override suspend fun run(activity: Activity): Result {
    var ran = false
    for (step in steps) {
      val ret = step.run(activity)
      when (ret) {
        is Halt -> return ret
        Decision.SUCCEED -> ran = true
        Decision.PASS -> continue
      }
    }

    return if (ran) Decision.SUCCEED else Decision.PASS
  }

  override suspend fun runWithContext(
    context: StepContext
  ): Result {
    var ran = false
    for (step in steps) {
      val ret = step.runWithContext(context)
      when (ret) {
        is Halt -> return ret
        Decision.SUCCEED -> ran = true
        Decision.PASS -> continue
      }
    }
    return if (ran) Decision.SUCCEED else Decision.PASS
  }

  override fun getName(): String {
    // Steps named A and B give "Fallback: A -> B"; an empty list gives only the prefix.
    return steps.joinToString(
      separator = " -> ",
      prefix = "Fallback: ",
      transform = { it.getName() }
    )
  }
}
