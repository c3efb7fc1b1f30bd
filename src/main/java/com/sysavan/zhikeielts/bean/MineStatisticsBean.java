/*
 * Practice statistics wrapped in a code and data. DataBean keeps exercise hours, count and
 * duration as strings.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 我的练习统计。三个数值都是字符串，直接显示在界面上。
 */
public class MineStatisticsBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * 练习时长（分钟），调用方除以 60 显示为小时
         */
        private String exerciseHours;
        /**
         * Number of exercises as text. Convert it before doing any arithmetic.
         */
        private String exerciseCount;
        /**
         * Kept as a string like the other two fields, so any numeric use needs parsing first.
         */
        private String exerciseDuration;

        public String getExerciseHours() {
            return exerciseHours;
        }

        public String getExerciseCount() {
            return exerciseCount;
        }

        public String getExerciseDuration() {
            return exerciseDuration;
        }
    }
}
