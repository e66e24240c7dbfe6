/*
 * A TestBase subclass whose ConcreteTest returns the raw clientDisplayTest bytes for
 * TestBase.Process to turn into result and response.
 */
package pl.aldelin.optitest.tests;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public class ClientDisplayTest extends TestBase {

    public ClientDisplayTest(K29JLibAldelinTool tool, String data, int dataLen) { super(tool, data, dataLen); }

    @Override
    public byte[] ConcreteTest() {
        return k29Lib.clientDisplayTest();
    }

}
