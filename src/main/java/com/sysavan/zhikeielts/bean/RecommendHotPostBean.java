/*
 * Adds no members to DataCodeMsg. It only gives the inherited response fields a distinct
 * serializable type.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

public class RecommendHotPostBean extends DataCodeMsg implements Serializable{

}
