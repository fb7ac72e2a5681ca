/*
 * Plain channel record with a getter and a setter for each field; ApiConfig's channel list call
 * returns lists of it, and the home screen contract receives them.
 */
package com.zalronia.shakequickly.common.bean;

/**
 * 频道数据
 */
public class ChannelData {

    private String id;
    private String name;
    private String remark;
    /**
     * An int, so it reads as 0 until it is set.
     */
    private int seq;
    /**
     * Both timestamps are kept as raw strings and are never parsed here.
     */
    private String createdAt;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
