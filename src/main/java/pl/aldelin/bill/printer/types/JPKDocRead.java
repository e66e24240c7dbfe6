/*
 * Document read from the device; only DATA, JPK_ID and DOC_TYPE carry @Expose, so a Gson built
 * with excludeFieldsWithoutExposeAnnotation reads and writes just those three.
 */
package pl.aldelin.bill.printer.types;

import com.google.gson.annotations.Expose;

public class JPKDocRead {
    @Expose public String                         DATA;
    @Expose public long                           JPK_ID;
    @Expose public int                            DOC_TYPE;
    
    public int                            position;
    public int                            size;
    public int                            status;
    public int                            isTickerDailyReport;  
    public String 								  buyerCode;
}
