// Stand-in for the label-printer SDK (ptouch), which no registry serves: a network printer's details.
package com.obvovan.ptouch.sdk;

public class NetPrinter {
    public String modelName = "";
    public String ipAddress = "";
    public String macAddress = "";
    public String serNo = "";
    public String nodeName = "";
    public String location = "";
    public String isPhoenixSupport = "";
    public String isCommandSecurityEnabled = "";
}
