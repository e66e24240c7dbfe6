/*
 * A TestBase subclass that forwards the constructor's data and dataLen to ethernetTest and returns
 * its raw bytes to TestBase.Process.
 */
package pl.aldelin.optitest.tests;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public class EthernetTest extends TestBase {
    public EthernetTest(K29JLibAldelinTool tool, String data, int dataLen) { super(tool, data, dataLen); }

    @Override
    public byte[] ConcreteTest() {
        return k29Lib.ethernetTest(data, dataLen);
    }

}
