/*
 * Package-private mutable holder for the current CourseData3, its string form, and two counters
 * that start at zero.
 */
package pl.aldelin.taxircpservis;

public class CourseState {
    CourseData3 currentCourseData          = null;
    String currentCourseDataStr = null;
    Integer receiptCountBeforeRcp  = 0;
    Integer printoutCountBeforeRcp = 0;
}
