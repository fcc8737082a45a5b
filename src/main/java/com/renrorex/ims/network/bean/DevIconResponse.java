/*
 * Icon list response: the DevIconBody records sit two levels down, under data and then list.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevIconResponse extends BaseResponse implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Neither level has a constructor or setter, so an unfilled level stays null; check getData()
     * before calling getList().
     */
    public static class Data implements Serializable {
        private List<DevIconBody> list;

        public List<DevIconBody> getList() {
            return list;
        }
    }
}
