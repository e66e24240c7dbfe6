package pl.aldelin.bill.printer.types;

/**
 * Decodes one DLE status byte. Flags are only ever set true, never cleared, so use a fresh object
 * for each byte.
 */
public class DLEStatus {
    public final byte   Dle_PrinterError            = 0x01;
    public final byte   Dle_PaperError              = 0x02;
    public final byte   Dle_Online                  = 0x04;

    public final byte   DLE_FILTER                  = (byte) 0xF8;
    public final byte   DLE_CONSTANT                = (byte) 0x70;

    public boolean      isOnline                    = false;
    public boolean      isPaperError                = false;
    public boolean      isPrinterError              = false;
    public boolean      isCorrect                   = false;

    /**
     * DLE response status constructor. DLE response is compared mask
     * and state is signed is proper bit is present
     */
    public DLEStatus(){

    }

    /**
     * Update status by DLE byte
     * @param statusByte last DLE byte
     */
    public void update(byte statusByte){

        // Mask 0xF8 keeps the top five bits, which must equal 0x70. For example, 0x74 gives
        // isCorrect and isOnline. The other flags are set even when isCorrect stays false.
        if((statusByte & DLE_FILTER) == DLE_CONSTANT)
            isCorrect = true;

        if( (statusByte & Dle_Online) > 0)
            isOnline = true;

        if( (statusByte & Dle_PaperError) > 0)
            isPaperError = true;

        if( (statusByte & Dle_PrinterError) > 0)
            isPrinterError = true;
    }

    /**
     * ToString method
     * @return class data as string
     */
    @Override
    public String toString(){
        return "DLE STATUS:  isOnline: " + isOnline + ",  isPaperError: " + isPaperError + ",  isPrinterError: " + isPrinterError + ",  isCorrect: " + isCorrect;
    }
}
