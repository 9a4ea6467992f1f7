/*
 * Holds a configuration version number that other threads can read, plus a key string.
 */
package app.ui;

/**
 * volatile保证其他的线程看到的版本号是最新的
 */
public final class ConfigState {
    /**
     * 当前配置的版本
     */
    public volatile int version;

    public String key;

}
