/*
 * Extends CourseData2 with Version and TotalPrice, both defaulting to 1, plus additional items,
 * system info and printout lines.
 */
package pl.aldelin.taxircpservis;

import java.util.List;

public class CourseData3 extends CourseData2 {
    public int Version = 1;
    public Integer TotalPrice = 1;
    public List<AdditionalItemJson> AdditionalItems;
    public SystemInfoJson SystemInfo;
    public List<PrintoutLineJson> PrintoutLines;
}
