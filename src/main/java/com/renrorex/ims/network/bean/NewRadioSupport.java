/*
 * A BaseResponse whose data is a list of RadioSupport entries, each with its own radio_support
 * integer list. Both the outer list and each inner list may be null.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewRadioSupport extends BaseResponse implements Serializable {
    private List<RadioSupport> data;

    public List<RadioSupport> getData() {
        return data;
    }

    public static class RadioSupport implements Serializable {
        private List<Integer> radio_support;

        public List<Integer> getRadio_support() {
            return radio_support;
        }
    }
}
