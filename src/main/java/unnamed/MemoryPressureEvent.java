/*
 * Lists twelve memory-pressure signals, from heap-limit and system low-memory levels to app
 * backgrounding and a hidden system UI.
 */
package unnamed;

public enum MemoryPressureEvent {
   OnCloseToDalvikHeapLimit,
   OnSystemMemoryCriticallyLowWhileAppInForeground,
   OnSystemLowMemoryWhileAppInForeground,
   OnSystemLowMemoryWhileAppInBackgroundLowSeverity,
   OnSystemModerateMemory,
   OnAppBackgrounded,
   OnJavaMemoryRed,
   OnJavaMemoryYellow,
   OnSystemMemoryRed,
   OnSystemMemoryYellow,
   OnAddressSpaceMemoryRed,
   OnSystemUiHidden;

	MemoryPressureEvent() {
	}
}
