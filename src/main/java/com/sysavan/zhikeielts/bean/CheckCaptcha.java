/*
 * Holds the reply to a captcha check: the response fields inherited from DataCodeMsg plus a nested
 * result object whose single boolean carries the outcome.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 验证验证码接口
 */
public class CheckCaptcha extends DataCodeMsg implements Serializable {
    private CheckResult data;

    public CheckResult getData() {
        return data;
    }

    public void setData(CheckResult data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CheckCaptcha{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so any instance built in code needs an enclosing CheckCaptcha
     * object; result defaults to false until set.
     */
    public class CheckResult {
        private boolean result;

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return "CheckResult{" +
                    "result=" + result +
                    '}';
        }
    }
}
