// Stands in for Huawei HMS Scan Kit (not served by Maven): receives the codes the camera view finds.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
