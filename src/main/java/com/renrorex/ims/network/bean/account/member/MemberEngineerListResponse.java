/*
 * Gson response body carrying a list of engineer records. Each EngineerInfo holds contact details,
 * an invite timestamp and per-type device counts, and is Serializable so a record can be passed
 * along whole.
 */
package com.renrorex.ims.network.bean.account.member;

import com.google.gson.annotations.SerializedName;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MemberEngineerListResponse extends BaseResponse {

    private List<EngineerInfo> engineerlist;

    public List<EngineerInfo> getEngineerlist() {
        return engineerlist;
    }

    public void setEngineerlist(List<EngineerInfo> engineerlist) {
        this.engineerlist = engineerlist;
    }

    public static class EngineerInfo implements Serializable{

        public int devicenum;
        public String name;
        public String phonumber;
        public String company;
        public long invitetime;
        public int route;
        public int ap;
        public int cpe;
        public int nvr;
        @SerializedName("switch")
        public int switchNmu;
        public int mesh;
    }
}
