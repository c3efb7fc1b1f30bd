/*
 * Models an upload reply in which the status is a DataCodeMsg field held by composition, not
 * inherited. The data is a nested holder of file path strings.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class UploadImgResponse implements Serializable {

    /**
     * status
     */

    public DataCodeMsg status;
    /**
     * The inner FilePaths type is non-static, so creating one in code requires an
     * UploadImgResponse instance.
     */
    public FilePaths data;

    public DataCodeMsg getStatus() {
        return status;
    }

    public void setStatus(DataCodeMsg status) {
        this.status = status;
    }

    public FilePaths getData() {
        return data;
    }

    public void setData(FilePaths data) {
        this.data = data;
    }

    public class FilePaths implements Serializable {
        /**
         * Returned as is by getFilePaths; it is null until set.
         */
        public List<String> filePaths;

        public List<String> getFilePaths() {
            return filePaths;
        }

        public void setFilePaths(List<String> filePaths) {
            this.filePaths = filePaths;
        }
    }

}
