/*
 * Records microphone audio into a WAV file on its own thread. run() truncates the target file,
 * writes a header with length 0, then copies each AudioRecord buffer to the file and counts the
 * bytes until mRecording is cleared or the thread is interrupted. The finally block rewrites the
 * header with the real data length and closes the file, so even a failed start leaves a valid,
 * empty 44-byte WAV file. stopRecording clears the flag from another thread and waits up to
 * STOP_WAIT_MS before returning the path.
 */
package com.sysavan.zhikeielts.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sysavan.zhikeielts.constant.CommonConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音线程：用 AudioRecord 采集麦克风（16 kHz、单声道、16 位 PCM），写成 WAV 文件，
 * 保存在 CommonConfig.DirMachineUserAudio 下。start() 开始录音，stopRecording() 结束并返回文件路径
 */
public class RecorderThread extends Thread {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int WAV_HEADER_SIZE = 44;
    /**
     * stopRecording 等待录音线程写完文件的最长时间
     */
    private static final long STOP_WAIT_MS = 2000;

    private final File mAudioFile;
    /**
     * Marked volatile because stopRecording writes it from another thread while the recording loop
     * reads it.
     */
    private volatile boolean mRecording = true;

    public RecorderThread() {
        // The file name carries the creation time in milliseconds, so each instance writes a new
        // file.
        mAudioFile = new File(CommonConfig.DirMachineUserAudio, "record_" + System.currentTimeMillis() + ".wav");
    }

    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        if (bufferSize <= 0) {
            // 16000 samples/s × 2 bytes / 10 = 3200 bytes, which is 100 ms of 16-bit mono audio.
            bufferSize = SAMPLE_RATE * 2 / 10; // 100 ms
        }
        AudioRecord audioRecord = null;
        RandomAccessFile out = null;
        long dataLength = 0;
        try {
            out = new RandomAccessFile(mAudioFile, "rw");
            // Truncates any existing file so that old bytes cannot follow the new data.
            out.setLength(0);
            // 先写占位的头，录完再填长度
            writeWavHeader(out, 0);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                    AUDIO_FORMAT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // Returning here still runs the finally block, which writes a header with length 0
                // and closes the file.
                return;
            }
            byte[] buffer = new byte[bufferSize];
            audioRecord.startRecording();
            while (mRecording && !isInterrupted()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Reads that return 0 or a negative error code are skipped and not counted.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataLength += read;
                }
            }
            audioRecord.stop();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (out != null) {
                try {
                    // Seeks back to offset 0 and overwrites the placeholder with the final length;
                    // if writing fails, the stack trace is printed and the file is left as it
                    // stands.
                    writeWavHeader(out, dataLength);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 结束录音，等文件写完后返回 WAV 文件的绝对路径
     */
    public String stopRecording() {
        mRecording = false;
        // A thread joining itself would only wait out the timeout, so the join is skipped when
        // called from the recording thread.
        if (Thread.currentThread() != this) {
            try {
                // If the file takes longer than 2000 ms to write, the path is returned before the
                // header is final.
                join(STOP_WAIT_MS);
            } catch (InterruptedException e) {
                // Restores the caller's interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        return mAudioFile.getAbsolutePath();
    }

    private static void writeWavHeader(RandomAccessFile out, long dataLength) throws IOException {
        int channels = 1;
        int bitsPerSample = 16;
        // 16000 × 1 × 16 / 8 = 32000 bytes per second.
        long byteRate = (long) SAMPLE_RATE * channels * bitsPerSample / 8;
        byte[] header = new byte[WAV_HEADER_SIZE];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // The RIFF size is the file size minus 8, that is 44 + dataLength - 8 = dataLength + 36.
        writeInt(header, 4, dataLength + 36);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        writeInt(header, 16, 16); // fmt 块长度
        writeShort(header, 20, 1); // PCM
        writeShort(header, 22, channels);
        writeInt(header, 24, SAMPLE_RATE);
        writeInt(header, 28, byteRate);
        // 1 channel × 16 / 8 = 2 bytes per sample frame.
        writeShort(header, 32, channels * bitsPerSample / 8); // block align
        writeShort(header, 34, bitsPerSample);
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        writeInt(header, 40, dataLength);
        out.seek(0);
        out.write(header);
    }

    /**
     * Writes little-endian, low byte first; for example, 32000 (0x7D00) becomes 00 7D 00 00.
     */
    private static void writeInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
