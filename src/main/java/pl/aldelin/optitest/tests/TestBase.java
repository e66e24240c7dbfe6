/*
 * Runs one device check as a small state machine: Run clears the outcome and marks it running,
 * Process calls ConcreteTest once while running, and IsComplete, GetResult and GetResponse then
 * read the outcome. A null response counts as failure. Each getter also resets the state to
 * NOT_RUN, so the result and the response should be read only after IsComplete is true.
 */
package pl.aldelin.optitest.tests;

import java.util.Arrays;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public abstract class TestBase {
    public TestBase(K29JLibAldelinTool k29Lib, String data, int dataLen) {
        this.k29Lib = k29Lib;
        this.data = data;
        this.dataLen = dataLen;
        m_Response = null;
    }

    public void Process(){
        if ( TestState.RUNNING == m_State ) {
            byte[] response = ConcreteTest();
            m_Response = response;
            if (response == null) {
                m_Result = false;
                m_State = TestState.COMPLETE;
                return;
            }
            // A first byte above zero means pass, and the stored response drops that byte, e.g.
            // {1,7,8} gives true and {7,8}, while {0,5} gives false and {5}.
            m_Result = (response[0] > 0);
            m_Response = Arrays.copyOfRange(response,1, response.length);
            m_State = TestState.COMPLETE;
        }
    }
    public void Run(){ m_Result = false; m_State = TestState.RUNNING; m_Response = null;}
    public boolean IsComplete(){ return (m_State == TestState.COMPLETE); }
    public boolean GetResult(){ m_State = TestState.NOT_RUN; return m_Result; }
    public byte[] GetResponse(){ m_State = TestState.NOT_RUN; return m_Response; }

    public abstract byte[] ConcreteTest();

    /**
     * Starts null, so Process does nothing until Run has been called.
     */
    private TestState m_State;
    private boolean m_Result;
    private byte[] m_Response;
    protected K29JLibAldelinTool k29Lib;
    protected String data;
    protected int dataLen;
}
