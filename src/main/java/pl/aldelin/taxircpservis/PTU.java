/*
 * Plain holder for a named value, Name and Value as strings.
 */
package pl.aldelin.taxircpservis;

public class PTU {
        public String Name;
        public String Value;
    }
