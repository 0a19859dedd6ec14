// Stand-in for the label-printer SDK (ptouch), which no registry serves: the legacy printer handle.
package com.obvovan.ptouch.sdk;

public class Printer {
}
