/*
 * Shares one static printer info object, read by GETINFO and FLASH_STATS tasks.
 */
package pl.aldelin.vst;

import pl.aldelin.bill.printer.types.FiscalPrinterInfo;

public class VSTDataCache {
    public static FiscalPrinterInfo infoPrinterTotals;
}
