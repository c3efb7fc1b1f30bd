/*
 * Two public string fields, id and name. Being Serializable lets a tag travel in an Intent.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 社区标签，选择后经 Intent 传回发帖页。
 */
public class CommunityTag implements Serializable {

    public String id;
    public String name;
}
