// Stands in for Huawei HMS Scan Kit (not served by Maven): what a decode looks for.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** A still picture rather than camera frames: the decoder tries harder. */
    public final boolean photoMode;
    /** HmsScanBase types; empty means every type. */
    public final int[] scanTypes;

    private HmsScanAnalyzerOptions(boolean photoMode, int[] scanTypes) {
        this.photoMode = photoMode;
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private boolean photoMode;
        private int[] scanTypes = new int[0];

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = new int[moreTypes.length + 1];
            scanTypes[0] = type;
            System.arraycopy(moreTypes, 0, scanTypes, 1, moreTypes.length);
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode, scanTypes);
        }
    }
}
