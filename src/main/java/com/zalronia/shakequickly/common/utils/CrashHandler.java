/*
 * Singleton uncaught-exception handler. init installs it as the process default and keeps the
 * previous default. On a crash it writes the thread name, time and stack trace to a new file
 * before handing the exception on.
 */
package com.zalronia.shakequickly.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入 filesDir/crash/ 下的新文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept because this static singleton lives longer than any
        // component that calls init.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不能把自己当成原来的处理器
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any error while writing is caught here, so the previous handler is still called.
        try {
            saveCrashInfo(thread, throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) throws IOException {
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        // One Date feeds both the file name and the time line, so the two always match.
        Date now = new Date();
        // Milliseconds in the name give crashes in the same second separate files.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".txt");
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            writer.println("thread: " + (thread != null ? thread.getName() : "unknown"));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            writer.println();
            throwable.printStackTrace(writer);
        } finally {
            // Closing in finally flushes the writer even when printing the trace throws.
            writer.close();
        }
    }
}
