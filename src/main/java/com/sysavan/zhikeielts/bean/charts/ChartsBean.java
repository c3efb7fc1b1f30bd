/*
 * Carries two rankings side by side with the current user's totals: days is the sign-in list and
 * points is the points list. Both row types reference a shared UserInfo class for the avatar and
 * nickname. The two row classes type userId differently, so matching the current user needs a
 * conversion on one side and not on the other.
 */
package com.sysavan.zhikeielts.bean.charts;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜：签到榜（days）和积分榜（points）。
 */
public class ChartsBean implements Serializable {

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

    /**
     * 我的签到天数、我的积分和两个榜单。数值直接 setText，所以都是字符串。
     */
    public static class DataBean implements Serializable {

        private String totalDays;
        private String myPoint;
        private List<QianDaoRank> days;
        private List<PointsRank> points;

        public String getTotalDays() {
            return totalDays;
        }

        public String getMyPoint() {
            return myPoint;
        }

        public List<QianDaoRank> getDays() {
            return days;
        }

        public List<PointsRank> getPoints() {
            return points;
        }

        /**
         * 签到榜一行。userId 是字符串，调用方 parseInt 后与当前用户比较。
         */
        public static class QianDaoRank implements Serializable {

            /**
             * Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
             * malformed userId in a row would break the comparison with the current user.
             */
            private String userId;
            private String signinDays;
            private UserInfo userInfo;

            public String getUserId() {
                return userId;
            }

            public String getSigninDays() {
                return signinDays;
            }

            public UserInfo getUserInfo() {
                return userInfo;
            }
        }

        /**
         * 积分榜一行。userId 是整数。
         */
        public static class PointsRank implements Serializable {

            /**
             * Being an int, it compares directly with the int id in ResponseLoginBean.DataBean,
             * and it reads 0 when absent.
             */
            private int userId;
            /**
             * The points value is a string, like myPoint, so any numeric sorting or arithmetic
             * needs parsing first.
             */
            private String point;
            private UserInfo userInfo;

            public int getUserId() {
                return userId;
            }

            public String getPoint() {
                return point;
            }

            public UserInfo getUserInfo() {
                return userInfo;
            }
        }

        /**
         * Shared by both row types. It may be null when a row has no user attached.
         */
        public static class UserInfo implements Serializable {

            private String avatar;
            private String nickname;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
