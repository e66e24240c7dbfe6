package pl.aldelin.bill.printer.types;

/**
 * The field Version shares the class name, which Java allows. Access it as obj.Version.
 */
public class Version {

    /**
     * Name
     */
    public String Name;

    /**
     * Version
     */
    public String Version;

    /**
     * Printer device version
     */
    public String PrnDeviceVersion;

    /**
     * System name
     */
    public String SystemName;
}
