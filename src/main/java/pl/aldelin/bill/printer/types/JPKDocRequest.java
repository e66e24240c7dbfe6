package pl.aldelin.bill.printer.types;

/**
 * Filters are numeric codes listed beside each field. For docType and state, 0 selects all.
 */
public class JPKDocRequest {
    public int                            IDZ;    // data source ID storage - 0- protected memory; oemradd eleroemntow - 1-pamiec robocza
    public int                            docType;                    // 0 - all, 1 - receipt, 2 - invoice, 3 - printout; 
    public long                           JPK_ID;     // document ID
    public int                            state;                      // document state (report key); 0 - all, 1 - OK, 2 - not send, 3 - don't exist, 4 - other
    public int                            content;                    // document content: 0 bformat, 1 - jpk
}
