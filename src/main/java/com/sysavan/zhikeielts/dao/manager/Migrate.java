package com.sysavan.zhikeielts.dao.manager;

/**
 * PRAGMA table_info 的一行：表中一列的信息（各值都按字符串读出）
 */
public class Migrate {

    private String cid;
    private String name;
    private String type;
    /**
     * Default value as text, or null when the column has no default.
     */
    private String dflt_value;
    /**
     * SQLite reports "1" for NOT NULL columns and "0" for all others.
     */
    private String notnull;
    /** 主键列为 "1" */
    private String pk;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDflt_value() {
        return dflt_value;
    }

    public void setDflt_value(String dflt_value) {
        this.dflt_value = dflt_value;
    }

    public String getNotnull() {
        return notnull;
    }

    public void setNotnull(String notnull) {
        this.notnull = notnull;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }
}
