/*
 * Reads a video's name, its duration and a list of DestBean entries, each pairing a type string
 * with a dest string, so several typed sources can be listed for one video.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 讲解视频信息（与 WriteThinkBean 同一接口）。
 */
public class VideoUrlBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String name;
        private int duration;
        /**
         * This is null or empty when the response has no sources, so code that picks an entry by
         * type must handle both cases.
         */
        private List<DestBean> dest;

        public String getName() {
            return name;
        }

        public int getDuration() {
            return duration;
        }

        public List<DestBean> getDest() {
            return dest;
        }

        public static class DestBean implements Serializable {

            private String type;
            private String dest;

            public String getType() {
                return type;
            }

            public String getDest() {
                return dest;
            }
        }
    }
}
