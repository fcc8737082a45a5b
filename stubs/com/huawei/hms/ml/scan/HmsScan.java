// Stands in for Huawei HMS Scan Kit (not served by Maven): one decoded code.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    /** The code's text as decoded. */
    public String getOriginalValue() {
        return originalValue;
    }
}
