/*
 * Models one page of the live course list. data holds productList, and each ProductList entry
 * describes a course with its price, enrolment, type, finished flag, timestamps and lesson count.
 * Each entry also has a nested list of lesson start and end times. Numbers and timestamps arrive
 * as strings, so callers parse them before comparing or formatting. All fields are private and
 * read through getters.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页直播课列表（分页）。
 */
public class OnlineLiveListBean implements Serializable {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Courses on the current page. This is null when the list is not set.
         */
        private List<ProductList> productList;

        public List<ProductList> getProductList() {
            return productList;
        }

        /**
         * 一门直播课。
         */
        public static class ProductList implements Serializable {

            private String productId;
            private String productName;
            /**
             * 相对路径，或以 http 开头的完整地址
             */
            private String productImage;
            /**
             * "0" 表示免费
             */
            private String cntPrice;
            /**
             * Enrolment count as a string, shown or parsed by the caller.
             */
            private String enlistNum;
            /**
             * "6" 成品课，"10" 用 createdAt 显示时间
             */
            private String type;
            /**
             * Boolean that defaults to false when absent. It is exposed through getFinished rather
             * than isFinished.
             */
            private boolean finished;
            /**
             * 毫秒时间戳字符串
             */
            private String createdAt;
            /**
             * 毫秒时间戳字符串
             */
            private String startTime;
            /**
             * 课时数，数字字符串
             */
            private String courseCount;
            /**
             * Time ranges of the course's lessons. start_at and end_at are plain strings that are
             * not parsed here.
             */
            private List<CoursesBean> courses;

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductImage() {
                return productImage;
            }

            public String getCntPrice() {
                return cntPrice;
            }

            public String getEnlistNum() {
                return enlistNum;
            }

            public String getType() {
                return type;
            }

            public boolean getFinished() {
                return finished;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getCourseCount() {
                return courseCount;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            public static class CoursesBean implements Serializable {

                private String start_at;
                private String end_at;

                public String getStart_at() {
                    return start_at;
                }

                public String getEnd_at() {
                    return end_at;
                }
            }
        }
    }
}
