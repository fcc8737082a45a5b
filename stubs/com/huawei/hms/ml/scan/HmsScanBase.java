// Stands in for Huawei HMS Scan Kit (not served by Maven): the code types.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
