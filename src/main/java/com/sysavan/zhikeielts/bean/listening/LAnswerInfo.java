/*
 * Serializable type with no fields; LPractiseDetail stores one of these in its answer field.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

public class LAnswerInfo implements Serializable {
}
