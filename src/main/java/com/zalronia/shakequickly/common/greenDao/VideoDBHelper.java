/*
 * Singleton access to the played-videos table through the current session's VideoDataDao. Reads
 * come back in ascending id order, which follows insertion order, either all at once or one page
 * at a time. Saves skip any videoUrl that is already stored.
 */
package com.zalronia.shakequickly.common.greenDao;

import com.zalronia.shakequickly.MyApplication;
import com.zalronia.shakequickly.common.bean.VideoData;

import java.util.List;

/**
 * 本地已播放视频的数据库操作，按保存顺序读取
 */
public class VideoDBHelper {

    private static VideoDBHelper sInstance;

    private final VideoDataDao mDao;

    private VideoDBHelper(VideoDataDao dao) {
        mDao = dao;
    }

    /**
     * 数据库会话变了（例如应用重新创建）时重新绑定
     */
    public static synchronized VideoDBHelper getInstance() {
        VideoDataDao dao = MyApplication.getDaoInstant().getVideoDataDao();
        if (sInstance == null || sInstance.mDao != dao) {
            sInstance = new VideoDBHelper(dao);
        }
        return sInstance;
    }

    /**
     * 分页读取，page 从 1 开始
     */
    public List<VideoData> getVideoData(int page, int pageSize) {
        // With page 3 and pageSize 10 the offset is (3 - 1) * 10 = 20, so rows 21 to 30 in id
        // order are returned.
        return mDao.queryBuilder()
                .orderAsc(VideoDataDao.Properties.Id)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list();
    }

    /**
     * 读取全部
     */
    public List<VideoData> getVideoData() {
        return mDao.queryBuilder()
                .orderAsc(VideoDataDao.Properties.Id)
                .list();
    }

    /**
     * 保存播放过的视频，同一 videoUrl 只保存一次；存入的是副本，调用方的对象不与数据库关联
     */
    public void saveVideo(VideoData video) {
        if (mDao.queryBuilder().where(VideoDataDao.Properties.VideoUrl.eq(video.getVideoUrl())).count() > 0) {
            return;
        }
        // A null id leaves the key to AUTOINCREMENT.
        mDao.insert(new VideoData(null, video.getTitle(), video.getVideoUrl(), video.getCover()));
    }
}
