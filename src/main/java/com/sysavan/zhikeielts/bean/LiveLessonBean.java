/*
 * Describes a live course response. DataBean holds product info, pricing, enrolment counts, the
 * purchase flag, a lesson outline and a teacher list. Each CoursesBean doubles as a Comparator
 * that orders lessons by start time, parsing start_at through TimeUtil.date2TimeStamp_long. Any
 * CoursesBean instance can therefore be passed as the comparator to sort a lesson list. Each
 * teacher carries a list of exam names.
 */
package com.sysavan.zhikeielts.bean;

import com.sysavan.zhikeielts.utils.TimeUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * 直播课详情：简介、课程大纲、老师。
 */
public class LiveLessonBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String productImage;
        private String productName;
        /**
         * List price string, used when cntPrice is empty. It needs parsing before any arithmetic.
         */
        private String price;
        /**
         * 优惠价，空时用 price；须能解析为小数
         */
        private String cntPrice;
        /**
         * enrollCount and capacity are plain ints that default to 0. A remaining-seat figure, such
         * as 50 - 48 = 2, is left to the caller.
         */
        private int enrollCount;
        private int capacity;
        private int validity;
        /**
         * 0 未购买
         */
        private int isBought;
        /**
         * 课程简介
         */
        private String specialities;
        /**
         * Lessons in response order. Sort them with a CoursesBean comparator to get start-time
         * order.
         */
        private List<CoursesBean> courses;
        private List<TeachersBean> teachers;

        public String getProductImage() {
            return productImage;
        }

        public String getProductName() {
            return productName;
        }

        public String getPrice() {
            return price;
        }

        public String getCntPrice() {
            return cntPrice;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public int getCapacity() {
            return capacity;
        }

        public int getValidity() {
            return validity;
        }

        public int getIsBought() {
            return isBought;
        }

        public String getSpecialities() {
            return specialities;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        /**
         * 一节课。自身也是按开课时间排序的比较器。
         */
        public static class CoursesBean implements Serializable, Comparator<CoursesBean> {

            private String id;
            private String name;
            private String teacher_name;
            /**
             * Start time string that compare parses. Its format must be one that
             * TimeUtil.date2TimeStamp_long accepts.
             */
            private String start_at;
            private String end_at;
            private String studentJoinUrl;
            /**
             * Token that goes with studentJoinUrl for entering a live lesson. Both are passed
             * through as received.
             */
            private String studentToken;
            private String playback_url;
            /**
             * 1 未开始，2 直播中，3 已结束
             */
            private int status;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getStart_at() {
                return start_at;
            }

            public String getEnd_at() {
                return end_at;
            }

            public String getStudentJoinUrl() {
                return studentJoinUrl;
            }

            public String getStudentToken() {
                return studentToken;
            }

            public String getPlayback_url() {
                return playback_url;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Compares the two arguments' start times and ignores this instance, so any
             * CoursesBean works as the comparator. Ties return 0, which a stable sort such as
             * Collections.sort keeps in input order.
             */
            @Override
            public int compare(CoursesBean lhs, CoursesBean rhs) {
                // Both times are first converted to long timestamps. Comparing the raw strings
                // would order them as text, not as time.
                long l = TimeUtil.date2TimeStamp_long(lhs.start_at);
                long r = TimeUtil.date2TimeStamp_long(rhs.start_at);
                // The explicit three-way test avoids subtracting the longs and casting the result
                // to int, which could truncate. For example, l=1000 and r=2000 gives -1, and equal
                // values give 0.
                return l < r ? -1 : (l == r ? 0 : 1);
            }
        }

        public static class TeachersBean implements Serializable {

            private String avatar;
            private String name;
            private String introduction;
            /**
             * Exams linked to the teacher, each wrapped in an ExaminationsBean that holds only a
             * name.
             */
            private List<ExaminationsBean> examinations;

            public String getAvatar() {
                return avatar;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }

            public List<ExaminationsBean> getExaminations() {
                return examinations;
            }

            public static class ExaminationsBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
