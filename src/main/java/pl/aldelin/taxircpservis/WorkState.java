/*
 * Holds the current step of a receipt-processing state machine as an int code, together with
 * per-run data such as the printer protocol, unique number, retransmission counter and the last
 * error texts. setState always resets the loop counter, so code that counts passes in one state
 * starts from zero after every change, even when the same state is set again. getStateName turns a
 * code into a log label and falls back to the number itself.
 */
package pl.aldelin.taxircpservis;

import pl.aldelin.bill.printer.FiscalPrinterProtocol;

public class WorkState {
    public static final int STATE_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_GET_RCP = 2;
    public static final int STATE_NO_MORE_DATA = 3;
    public static final int STATE_CONFIRM_RCP_GET_ON_SRV = 4;
    public static final int STATE_REGISTER_RCP = 5;
    public static final int STATE_REGISTER_ON_SRV_RCP_ERROR = 6;
    public static final int STATE_WAITFOR_RCP_PRINTOUT = 7;
    public static final int STATE_BEFORE_RCP_CLOSE = 8;
    public static final int STATE_PRINT_DAILY_REP = 9;
    public static final int STATE_PRINT_MONTHLY_REP = 10;
    public static final int STATE_DISPLAY_MESSAGE = 11;
    public static final int STATE_RUN_MENU_CMD = 12;


    public static String getStateName(int state) {
        switch (state) {
            case STATE_INIT:
                return "INIT";
            case STATE_IDLE:
                return "IDLE";
            case STATE_GET_RCP:
                return "GET_RCP";
            case STATE_NO_MORE_DATA:
                return "NO_MORE_DATA";
            case STATE_CONFIRM_RCP_GET_ON_SRV:
                return "CONFIRM_RCP_GET_ON_SRV";
            case STATE_REGISTER_RCP:
                return "REGISTER_RCP";
            case STATE_REGISTER_ON_SRV_RCP_ERROR:
                return "REGISTER_ON_SRV_RCP_ERROR";
            case STATE_WAITFOR_RCP_PRINTOUT:
                return "WAITFOR_RCP_PRINTOUT";
            case STATE_BEFORE_RCP_CLOSE:
                return "BEFORE_RCP_CLOSE";
            case STATE_PRINT_DAILY_REP:
                return "PRINT_DAILY_REP";
            case STATE_PRINT_MONTHLY_REP:
                return "PRINT_MONTHLY_REP";
            case STATE_DISPLAY_MESSAGE:
                return "STATE_DISPLAY_MESSAGE";
            case STATE_RUN_MENU_CMD:
                return "STATE_RUN_MENU_CMD";
            // A code outside the defined constants, for example 42, gives the label "42".
            default:
                return String.valueOf(state);
        }
    }

    /**
     * Private so that every change goes through setState and resets the loop counter.
     */
    private int state;
    CourseState courseState = null;
    FiscalPrinterProtocol prot = null;
    String uniqueNo = null;
    /**
     * Counts passes made in the current state; setState sets it back to 0.
     */
    int loopCountInCurrentState = 0;
    String validPTU = null;
    /**
     * A Boolean wrapper that starts as false, not null.
     */
    Boolean isTestMode = false;
    /**
     * Unlike loopCountInCurrentState, setState does not reset this counter.
     */
    int rcpRetransCounter = 0;
    String lastPrinterDependError;
    int lastPrinterDependErrorCode;
    String lastTransactionIDError;
    String lastServiceError;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        this.loopCountInCurrentState = 0;
    }
}
