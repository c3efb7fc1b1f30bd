/*
 * Generic response wrapper whose data type is fixed by the type argument T. code and data are
 * public and can be read directly.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 通用返回：code + data，data 的类型由子类给出。
 */
public class CodeMsgDataStatu<T> implements Serializable {

    public String code;
    public T data;

    public T getData() {
        return data;
    }
}
