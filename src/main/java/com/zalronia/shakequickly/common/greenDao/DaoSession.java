/*
 * Per-session holder of the single VideoDataDao, built from a clone of DaoMaster's shared config
 * so that each session gets its own identity scope of the requested type.
 */
package com.zalronia.shakequickly.common.greenDao;

import com.zalronia.shakequickly.common.bean.VideoData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoDataDaoConfig;

    private final VideoDataDao videoDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same daoConfigMap.
        videoDataDaoConfig = daoConfigMap.get(VideoDataDao.class).clone();
        videoDataDaoConfig.initIdentityScope(type);

        videoDataDao = new VideoDataDao(videoDataDaoConfig, this);

        registerDao(VideoData.class, videoDataDao);
    }

    public void clear() {
        // Empties the cached entities only; rows in the database are left as they are.
        videoDataDaoConfig.clearIdentityScope();
    }

    public VideoDataDao getVideoDataDao() {
        return videoDataDao;
    }
}
