/*
 * A TestBase subclass that returns the raw batteryIdTest bytes unchanged, so TestBase.Process
 * splits them into pass flag and payload.
 */
package pl.aldelin.optitest.tests;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public class BatteryIdFromMbcTest extends TestBase {

    public BatteryIdFromMbcTest(K29JLibAldelinTool k29Lib, String data, int dataLen) { super(k29Lib, data, dataLen); }

    @Override
    public byte[] ConcreteTest() {
        return k29Lib.batteryIdTest();
    }

}
