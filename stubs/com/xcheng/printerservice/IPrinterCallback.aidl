// Stand-in for the printer service's callback interface (another app's, not served), from its callers.
package com.xcheng.printerservice;

interface IPrinterCallback {
    void onException(int code, String message);
    void onLength(long current, long total);
    void onComplete();
}
