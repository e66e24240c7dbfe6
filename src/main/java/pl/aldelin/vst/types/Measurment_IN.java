/*
 * One measurement: an integer Type code and an integer Value.
 */
package pl.aldelin.vst.types;

public class Measurment_IN {
    public int Type;
    public int Value;
}
