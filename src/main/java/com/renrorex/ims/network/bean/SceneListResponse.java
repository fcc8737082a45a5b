/*
 * Response whose data is a list of SceneInfo entries, each a scene_name and scene_img string. The
 * getters return the stored values, or null when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class SceneListResponse extends BaseResponse implements Serializable {
    private List<SceneInfo> data;

    public List<SceneInfo> getData() {
        return data;
    }

    public static class SceneInfo implements Serializable {
        private String scene_name;
        private String scene_img;

        public String getScene_name() {
            return scene_name;
        }

        public String getScene_img() {
            return scene_img;
        }
    }
}
