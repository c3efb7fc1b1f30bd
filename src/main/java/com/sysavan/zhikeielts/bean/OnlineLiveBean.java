/*
 * Models a live-class response as a tree of four types. OnlineLiveBean holds the inherited
 * DataCodeMsg fields plus an apiVersion string and a DataBean. DataBean holds a list of
 * LiveProduct entries. Each product holds its ids, name, type and a list of Courses, and each
 * course holds its schedule, links and tokens. Every value at every level is a String and is
 * stored exactly as given, with no parsing or checks. Callers walk down from getData to
 * getLiveProduct to getCourses.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播data 实体类
 */
public class OnlineLiveBean extends DataCodeMsg implements Serializable{

    /**
     * Null until set, so callers must check it before walking into the product list.
     */
    private DataBean data;
    /**
     * Stored as plain text; nothing in this class compares or interprets it.
     */
    private String apiVersion;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * A static nested class, so it can be created without an OnlineLiveBean instance. It declares
     * Serializable itself because nesting does not pass the interface down from the outer class.
     */
    public static class DataBean implements Serializable {
        /**
         * The getter returns this list reference directly, not a copy.
         */
        private List<LiveProduct> liveProduct;

        public List<LiveProduct> getLiveProduct() {
            return liveProduct;
        }

        public void setLiveProduct(List<LiveProduct> liveProduct) {
            this.liveProduct = liveProduct;
        }

        /**
         * Static and Serializable in its own right, like DataBean. The ids and type are Strings,
         * so any numeric comparison needs parsing by the caller.
         */
        public static class LiveProduct implements Serializable {

            private String productId;
            private String productName;
            private String examinationId;
            private String type;
            private String userServicePackId;
            /**
             * The field is named mCourses, but its accessors are getCourses/setCourses. A mapper
             * binding by field name looks for the key mCourses, while one using bean accessors
             * sees courses. Changing either name changes which key is matched.
             */
            private List<Courses> mCourses;

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getExaminationId() {
                return examinationId;
            }

            public void setExaminationId(String examinationId) {
                this.examinationId = examinationId;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUserServicePackId() {
                return userServicePackId;
            }

            public void setUserServicePackId(String userServicePackId) {
                this.userServicePackId = userServicePackId;
            }

            /**
             * Returns the stored list itself; it is null if never set.
             */
            public List<Courses> getCourses() {
                return mCourses;
            }

            public void setCourses(List<Courses> courses) {
                mCourses = courses;
            }

            /**
             * One scheduled course within a product. It is static and Serializable like its
             * enclosing levels. It holds only String fields and their accessors.
             */
            public static class Courses implements Serializable {

                private String id;
                /**
                 * The assistant, teacher and student tokens are three independent fields. Nothing
                 * here ties them to each other or to a URL.
                 */
                private String assistantToken;
                private String name;
                /**
                 * studentJoinUrl and roomUrl are both kept as received; neither is built from the
                 * other.
                 */
                private String studentJoinUrl;
                private String teacherName;
                private String roomUrl;
                private String teacherId;
                private String teacherToken;
                /**
                 * index is text, so sorting courses by it sorts strings. For example, "10" orders
                 * before "9" unless the caller parses it.
                 */
                private String index;
                /**
                 * startAt, endAt and countDown are unparsed Strings. Any time arithmetic or
                 * formatting is left to the caller.
                 */
                private String startAt;
                private String studentToken;
                private String endAt;
                private String countDown;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getAssistantToken() {
                    return assistantToken;
                }

                public void setAssistantToken(String assistantToken) {
                    this.assistantToken = assistantToken;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getStudentJoinUrl() {
                    return studentJoinUrl;
                }

                public void setStudentJoinUrl(String studentJoinUrl) {
                    this.studentJoinUrl = studentJoinUrl;
                }

                public String getTeacherName() {
                    return teacherName;
                }

                public void setTeacherName(String teacherName) {
                    this.teacherName = teacherName;
                }

                public String getRoomUrl() {
                    return roomUrl;
                }

                public void setRoomUrl(String roomUrl) {
                    this.roomUrl = roomUrl;
                }

                public String getTeacherId() {
                    return teacherId;
                }

                public void setTeacherId(String teacherId) {
                    this.teacherId = teacherId;
                }

                public String getTeacherToken() {
                    return teacherToken;
                }

                public void setTeacherToken(String teacherToken) {
                    this.teacherToken = teacherToken;
                }

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }

                public String getStartAt() {
                    return startAt;
                }

                public void setStartAt(String startAt) {
                    this.startAt = startAt;
                }

                public String getStudentToken() {
                    return studentToken;
                }

                public void setStudentToken(String studentToken) {
                    this.studentToken = studentToken;
                }

                public String getEndAt() {
                    return endAt;
                }

                public void setEndAt(String endAt) {
                    this.endAt = endAt;
                }

                public String getCountDown() {
                    return countDown;
                }

                public void setCountDown(String countDown) {
                    this.countDown = countDown;
                }
            }
        }
    }
}
