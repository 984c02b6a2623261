// Stand-in for the printer service's interface (another app's, not served), from its callers.
package com.xcheng.printerservice;

import com.xcheng.printerservice.IPrinterCallback;

interface IPrinterService {
    void printerInit(IPrinterCallback callback);
    void printTexts(in String[] texts, in List attributes, IPrinterCallback callback);
    void printText(String text, int x, int y, IPrinterCallback callback);
    void feedPaper(int lines, IPrinterCallback callback);
}
