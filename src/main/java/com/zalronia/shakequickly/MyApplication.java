/*
 * Application subclass that prepares process-wide services at startup and offers static helpers
 * for the signed-in user's stored data. onCreate initializes the utilcode library, turns its
 * logging off and opens the greenDAO database, keeping one DaoSession in a static field for
 * getDaoInstant. A static initializer registers default SmartRefreshLayout header and footer
 * creators. The save and get pairs use SPUtils' default instance with keys from Constant. isLogin
 * is derived from the stored token, and clearUserInfo removes these keys.
 */
package com.zalronia.shakequickly;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zalronia.shakequickly.common.base.Constant;
import com.zalronia.shakequickly.common.greenDao.DaoMaster;
import com.zalronia.shakequickly.common.greenDao.DaoSession;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MyApplication extends Application {
    /**
     * This field is set once by setupDatabase during onCreate and is null until then.
     */
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // This call must come before the SPUtils calls in the static helpers, because they depend
        // on the app context it registers.
        Utils.init(this);
        LogUtils.getConfig().setLogSwitch(false);
        setupDatabase();

    }

    static {
        // Runs once when the class loads, before onCreate, so every SmartRefreshLayout built later
        // gets a classic header and footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // 设置全局主色调
                layout.setPrimaryColorsId(R.color.black, R.color.white);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer icon size is set to 20. setDrawableSize returns the footer itself, so
                // its result can be returned directly.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /**
     * Opens or creates kuaidou.db through DaoMaster's DevOpenHelper and keeps one session for the
     * process. getWritableDatabase runs on the calling thread, which here is the main thread
     * during startup.
     */
    private void setupDatabase() {
        //创建数据库kuaidou.db
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "kuaidou.db", null);
        //获取可写数据库
        SQLiteDatabase db = helper.getWritableDatabase();
        //获取数据库对象
        DaoMaster daoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        daoSession = daoMaster.newSession();
    }

    public static DaoSession getDaoInstant() {
        // Callers that run before Application.onCreate has finished get null.
        return daoSession;
    }


    //---------------------------------SP操作-----------------------------
    /**
     * 保存 token
     */
    public static void saveAuthorization(String name) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.TOKEN_KEY, name);
    }

    /**
     * 获取 token
     */
    public static String getAuthorization() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getString(Constant.TOKEN_KEY);
    }


    /**
     * 保存 userId
     */
    public static void saveUserId(int userId) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.USER_ID, userId);
    }

    /**
     * 读取 userId（结果未返回）
     */
    public static void readUserId() {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.getInt(Constant.USER_ID);
    }

    public static boolean isLogin() {
        // TextUtils.isEmpty covers both null and an empty string. A missing token key, which
        // SPUtils reads back as an empty string, therefore counts as logged out, and so does a
        // saved empty token.
        return !TextUtils.isEmpty(getAuthorization());
    }

    /**
     * 保存 id
     */
    public static void saveId(String id) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.ID, id);
    }

    /**
     * 获取 id
     */
    public static String getId() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getString(Constant.ID);
    }

    /**
     * 保存 gender
     */
    public static void saveGender(int gender) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.GENDER, gender);
    }

    /**
     * 获取 gender
     */
    public static int getGender() {
        SPUtils spUtils = SPUtils.getInstance();
        // SPUtils returns its default of -1 when no gender has been saved.
        return spUtils.getInt(Constant.GENDER);
    }

    /**
     * 保存 mobile
     */
    public static void saveMobile(String mobile) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.MOBILE, mobile);
    }

    /**
     * 保存 password：不存明文，只存加盐的 PBKDF2 摘要（Base64 的 salt:hash）
     */
    public static void savePassword(String password) {
        SPUtils spUtils = SPUtils.getInstance();
        // A null password is stored as null without hashing, because hashPassword would fail on
        // it.
        spUtils.put(Constant.PASSWORD, password == null ? null : hashPassword(password));
    }

    /**
     * Derives a 256-bit key with PBKDF2-HMAC-SHA1 over 10000 iterations from a fresh 16-byte
     * random salt. It then joins the Base64 salt and the Base64 hash with a colon, and NO_WRAP
     * keeps both on one line. The salt is new on every call, so saving the same password twice
     * stores two different strings. Checking a password means splitting at the colon and deriving
     * again with the stored salt and the same parameters.
     */
    private static String hashPassword(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // If the PBKDF2 algorithm is missing, the error becomes an unchecked
            // IllegalStateException, so savePassword declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取 mobile
     */
    public static String getMobile() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getString(Constant.MOBILE);
    }

    /**
     * 获取 password 的摘要（salt:hash）
     */
    public static String getPassword() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getString(Constant.PASSWORD);
    }

    /**
     * 保存 nickName
     */
    public static void saveNickName(String nickName) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.NICK_NAME, nickName);
    }

    /**
     * 获取 nickName
     */
    public static String getNickName() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getString(Constant.NICK_NAME);
    }

    public static void saveLoginType(int type) {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constant.LOGIN_TYPE, type);
    }

    public static int getLoginType() {
        SPUtils spUtils = SPUtils.getInstance();
        return spUtils.getInt(Constant.LOGIN_TYPE);
    }

    public static void clearUserInfo() {
        // Removes every key that the save methods write, so isLogin returns false afterwards.
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.remove(Constant.TOKEN_KEY);
        spUtils.remove(Constant.MOBILE);
        spUtils.remove(Constant.PASSWORD);
        spUtils.remove(Constant.GENDER);
        spUtils.remove(Constant.USER_ID);
        spUtils.remove(Constant.ID);
        spUtils.remove(Constant.LOGIN_TYPE);
        spUtils.remove(Constant.NICK_NAME);
    }

}
