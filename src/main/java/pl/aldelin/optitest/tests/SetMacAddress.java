/*
 * A TestBase subclass that passes data and dataLen to setSerialAndMacAddress and returns its raw
 * bytes for TestBase.Process to interpret.
 */
package pl.aldelin.optitest.tests;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public class SetMacAddress extends TestBase {
    public SetMacAddress(K29JLibAldelinTool tool, String data, int dataLen) { super(tool, data, dataLen); }

    @Override
    public byte[] ConcreteTest() {
        return k29Lib.setSerialAndMacAddress(data, dataLen);
    }

}
