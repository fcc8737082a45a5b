/*
 * Read-only record for one device in a query result. It holds the device's identifiers, a product
 * URL, the project name and id, and two int status fields.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ResultList implements Serializable {
    private String sn;
    private String mac;
    private String mode;
    private String type;
    private String productUrl;
    private String projectName;
    private int projectId;
    /**
     * onlineStatus and cloudManageStatus are primitive ints that read 0 when never set. A missing
     * value therefore looks the same as a real status of 0.
     */
    private int onlineStatus;
    private int cloudManageStatus;

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getCloudManageStatus() {
        return cloudManageStatus;
    }
}
