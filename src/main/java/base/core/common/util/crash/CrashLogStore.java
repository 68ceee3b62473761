/*
 * Keeps uncaught-exception stack traces in a private SharedPreferences entry so that they outlive
 * the crash. init() installs a handler that calls save() and then passes the throwable on to
 * whatever default handler was set before it. read(), hasLog() and clear() let later code fetch
 * the text and drop it. Every access to the stored entry goes through synchronized methods on the
 * single instance, and save() calls read() under the same lock.
 */
package base.core.common.util.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志：未捕获的异常把堆栈存下来，再交给原来的处理器；下次启动时上传
 */
public class CrashLogStore {

    private static final String PREFS = "base_core_crash";
    private static final String KEY_LOG = "log";
    private static final int MAX_LENGTH = 64 * 1024;// 只留最近的这么多字符

    private Thread.UncaughtExceptionHandler handler;// 装上的处理器

    private static class SingletonHolder {
        private static final CrashLogStore instance = new CrashLogStore();
    }

    private CrashLogStore() {
    }

    public static CrashLogStore getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 安装未捕获异常处理器；已经装着时不再装
     */
    public synchronized void init() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Skips reinstalling only while our handler is still the default. If something else has
        // replaced it since, a new wrapper is installed that chains to that replacement.
        if (handler != null && previous == handler) {
            return;
        }
        handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    save(thread, throwable);
                } catch (Throwable ignored) {
                    // 存不下也要交给原来的处理器
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public boolean hasLog() {
        return !TextUtils.isEmpty(read());
    }

    /**
     * 保存的日志，没有时为 null
     */
    public synchronized String read() {
        return prefs().getString(KEY_LOG, null);
    }

    public synchronized void clear() {
        prefs().edit().remove(KEY_LOG).commit();
    }

    private synchronized void save(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.println("time=" + System.currentTimeMillis() + " thread=" + thread.getName());
        throwable.printStackTrace(printer);
        printer.flush();
        String log = writer.toString();
        // New text is appended after any log not yet cleared, so several crashes build up until
        // clear() is called.
        String old = read();
        if (!TextUtils.isEmpty(old)) {
            log = old + "\n" + log;
        }
        // Keeps the tail. For example, 62000 stored chars plus 1 newline plus 5000 new chars is
        // 67001, which is over 65536, so the first 1465 chars are dropped.
        if (log.length() > MAX_LENGTH) {
            log = log.substring(log.length() - MAX_LENGTH);
        }
        prefs().edit().putString(KEY_LOG, log).commit();// 进程马上要结束，同步写
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
