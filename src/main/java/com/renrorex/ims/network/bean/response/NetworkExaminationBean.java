/*
 * A BaseResponse describing a network check: an int flag, a list of check results each pairing a
 * check type with a result code, and a list of findings, each with question, explanation, solution
 * and level text.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class NetworkExaminationBean extends BaseResponse {
    private int flag;
    /**
     * Both lists are read-only and null when absent; nothing here links an entry in check_result
     * to one in info.
     */
    private List<CheckResultBean> check_result;
    private List<InfoBean> info;

    public int getFlag() {
        return flag;
    }

    public List<CheckResultBean> getCheck_result() {
        return check_result;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class CheckResultBean {
        private int check_type;
        private int result;

        public int getCheck_type() {
            return check_type;
        }

        public int getResult() {
            return result;
        }
    }

    public static class InfoBean {
        private String question;
        private String explain;
        private String solution;
        private String level;

        public String getQuestion() {
            return question;
        }

        public String getExplain() {
            return explain;
        }

        public String getSolution() {
            return solution;
        }

        public String getLevel() {
            return level;
        }
    }
}
