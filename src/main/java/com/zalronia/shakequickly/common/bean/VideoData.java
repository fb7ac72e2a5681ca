package com.zalronia.shakequickly.common.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 视频数据（同时是本地已播放视频的数据库实体）
 */
@Entity
public class VideoData {

    @Id(autoincrement = true)
    private Long id;

    private String title;

    private String videoUrl;

    private String cover;

    @Generated(hash = 1441010837)
    public VideoData(Long id, String title, String videoUrl, String cover) {
        this.id = id;
        this.title = title;
        this.videoUrl = videoUrl;
        this.cover = cover;
    }

    @Generated(hash = 2079627316)
    public VideoData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
