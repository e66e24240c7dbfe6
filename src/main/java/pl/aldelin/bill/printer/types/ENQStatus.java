package pl.aldelin.bill.printer.types;

/**
 * Decodes one ENQ status byte. Flags are only ever set true and never cleared, so use a new object
 * for each byte.
 */
public class ENQStatus {

    public final byte   Enq_LastTransactionOK       = 0x01;
    public final byte   Enq_InTransaction           = 0x02;
    public final byte   Enq_LastCmdOk               = 0x04;
    public final byte   Enq_IsFiscal                = 0x08;

    public final byte   ENQ_FILTER                  = (byte) 0xF0;
    public final byte   ENQ_CONSTANT                = (byte) 0x60;

    public boolean      isFiscal                    = false;
    public boolean      isLastCmdOk                 = false;
    public boolean      isInTransaction             = false;
    public boolean      isLastTransactionOk         = false;
    public boolean      isCorrect                   = false;



    /**
     * ENQ response status constructor. ENQ response is compared mask
     * and state is signed is proper bit is present
     */
    public ENQStatus(){

    }

    /**
     * Update status by ENQ byte
     * @param statusByte last ENQ byte
     */
    public void update(byte statusByte){



        // Mask 0xF0 keeps the top nibble, which must be 0x6. For example, 0x6D gives correct,
        // fiscal, last command OK and last transaction OK, but not in transaction. The other flags
        // are set even when isCorrect stays false.
        if((statusByte & ENQ_FILTER) == ENQ_CONSTANT)
            isCorrect = true;

        if( (statusByte & Enq_IsFiscal) > 0)
            isFiscal = true;

        if( (statusByte & Enq_LastCmdOk) > 0)
            isLastCmdOk = true;

        if( (statusByte & Enq_InTransaction) > 0)
            isInTransaction = true;

        if( (statusByte & Enq_LastTransactionOK) > 0)
            isLastTransactionOk = true;
    }

    /**
     * ToString method
     * @return class data as string
     */
    @Override
    public String toString(){
        return "ENQ STATUS: "+ "isFiscal: " + isFiscal + ",  isLastCmdOk: " + isLastCmdOk + ",  isInTransaction: " + isInTransaction + ",  isLastTransactionOk: " + isLastTransactionOk + ",  isCorrect: " + isCorrect;
    }

}
