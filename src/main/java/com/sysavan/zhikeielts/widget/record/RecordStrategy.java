/*
 * Declares six recording-control methods, including amplitude reading and output file access.
 */
package com.sysavan.zhikeielts.widget.record;

public interface RecordStrategy {
    void ready();

    void start();

    double getAmplitude();

    String getFilePath();

    void deleteOldFile();

    void stop();
}
