/*
 * Caches HTTP response strings in an in-memory LRU and an on-disk LRU behind one lazily built
 * instance. Callers set flags and sizes through chained setters, then each put, get and flush
 * calls initCache, which creates whichever enabled cache is still missing, so configuration must
 * come before the first cache call. putWithExpiry encrypts the content and appends the write time
 * and lifetime, separated by four asterisks. get reads memory first, falls back to disk and copies
 * disk hits into memory, then checks the entry's age and decrypts it. flush closes the disk cache,
 * and the next call reopens it.
 */
package com.lordara.base.nhttp.cache;

import android.app.Application;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.codec.CryptoUtil;
import com.lordara.base.crypto.Cipher;
import com.lordara.base.debug.logger.DebugLogger;
import com.lordara.base.device.PackageUtils;
import com.lordara.base.nhttp.cache.disk.DiskLruCache;
import com.lordara.base.version.util.CacheDirs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpCacheManager {

    private static final String TAG = "HttpCacheManager";
    /**
     * Written by unsynchronized setters and read inside synchronized initCache; volatile makes the
     * write visible there.
     */
    private volatile boolean memoryEnabled;
    private volatile boolean diskEnabled;
    /**
     * Disk cap in bytes, 10 * 1024 * 1024 = 10485760; it is read only when the disk cache is
     * opened.
     */
    private long diskCacheSize = 10 * 1024 * 1024;//默认为10m
    /**
     * Cap in the KB units counted by sizeOf; it is read only when the memory cache is first
     * created, so changing it afterwards has no effect.
     */
    private int memoryCacheSize = defaultMemoryCacheSize;
    /**
     * The memory cache measures each entry in KB, so this caps its total size. With a 256
     * MB heap: 262144 / 8 = 32768 KB.
     */
    public static final int defaultMemoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    /**
     * Field delimiter in stored entries; get splits on the regex-escaped form of these four
     * asterisks.
     */
    private final static String separator = "****";
    private DiskLruCache diskCache = null;
    private LruCache<String, String> memoryCache = null;

    private HttpCacheManager(){}

    /**
     * The instance is built when getInstance first loads this holder class, and class loading runs
     * that construction once.
     */
    private static class SingletonHolder {
        private static final HttpCacheManager instance = new HttpCacheManager();
    }

    /**
     * Only sets the flag; the cache is built on the next initCache call, and turning the flag off
     * later does not drop a cache that already exists.
     */
    public HttpCacheManager enableMemoryCache(boolean enable){
        this.memoryEnabled = enable;
        return getInstance();
    }

    public HttpCacheManager enableDiskCache(boolean enable){
        this.diskEnabled = enable;
        return getInstance();
    }

    /**
     * Builds only caches that are enabled and still null, so every cache operation calls it first
     * to create caches lazily and to reopen the disk cache after flush.
     */
    public synchronized void initCache(){
        if(diskEnabled && diskCache == null){
            Application app = BaseApplicationLike.getContext();
            try {
                // If the returned path is empty, the disk cache stays null, yet the info line
                // below is still logged.
                String uniquePath = CacheDirs.createUpdateDir(app, "http", 0L);
                if (!TextUtils.isEmpty(uniquePath)) {
                    // One value per entry, written and read at index 0 below; the app version code
                    // is passed as the cache version.
                    diskCache = DiskLruCache.open(new File(uniquePath), PackageUtils.getVersionCode(app),
                            1, diskCacheSize);
                }
                DebugLogger.info(TAG, "create disk cache , the size is " + diskCacheSize);
            } catch (IOException e) {
                e.printStackTrace();
                DebugLogger.error(TAG, "Disk Cache create fail!");
            }
        }
        if(memoryEnabled && memoryCache == null){
            // Entries are weighed by sizeOf, so the cap counts KB; for example, a 1000-char value
            // counts 1000 / 512 + 1 = 2.
            memoryCache = new LruCache<String, String>(memoryCacheSize) {
                @Override
                protected int sizeOf(String key, String value) {
                    // Approximate size in KB: two bytes per char, at least 1.
                    return value.length() / 512 + 1;
                }
            };
            DebugLogger.info(TAG, "create memory cache , the size is " + memoryCacheSize);
        }
    }

    /**
     * Http磁盘最大的缓存容量，单位为字节，默认10M；小于等于0时使用默认值
     */
    public HttpCacheManager setDiskCacheSize(long diskSize){
        this.diskCacheSize = diskSize <= 0 ? 10 * 1024 * 1024 : diskSize;
        return getInstance();
    }

    /**
     * HttpMemory最大的缓存容量，默认为最大堆内存KB数的1/8；小于等于0时使用默认值
     */
    public HttpCacheManager setMemoryCacheSize(int memorySize){
        this.memoryCacheSize = memorySize <= 0 ? defaultMemoryCacheSize : memorySize;
        return getInstance();
    }

    /**
     * 获取单例对象
     */
    public final static HttpCacheManager getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 以“加密内容****缓存时间****有效时长”的格式写入内存和磁盘缓存，有效时长小于0表示永不过期
     */
    public synchronized void putWithExpiry(String key, String content, long expireTime) {
        // Enabled caches are created here if needed, before the check.
        initCache();
        if (!TextUtils.isEmpty(key) && (memoryCache != null || diskCache != null)) {
            // Non-empty content is encrypted with key mode 3 and trimmed; empty content is kept as
            // it is.
            String result = !TextUtils.isEmpty(content) ? Cipher.process(true, content, CryptoUtil.CryptoKey
                    .forMode(3) )
                    .trim() : content;
            // Example: lifetime 60000 written at time 5000 gives "<cipher>****5000****60000".
            result = result + separator + System.currentTimeMillis() + separator + expireTime;
            putToMemory(key, result);
            putToDisk(key, result);
        }
    }

    /**
     * 将数据添加到内存缓存
     */
    public synchronized boolean putToMemory(String key, String content){
        initCache();
        if(!TextUtils.isEmpty(key) && memoryCache != null){
            memoryCache.put(key, content);
            return true;
        }else{
            return false;
        }
    }

    /**
     * 将数据添加到磁盘缓存
     */
    public synchronized boolean putToDisk(String key, String content){
        initCache();
        boolean result = false;
        // After flush() the disk cache is closed and released, so initCache reopens it here.
        if(!TextUtils.isEmpty(key) && diskCache != null && !diskCache.isClosed()){
            try {
                DiskLruCache.Editor editor = diskCache.edit(key);
                // When edit returns null, nothing is written and false is returned.
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    InputStream inputStream=new ByteArrayInputStream(content.getBytes());
                    byte[] buff = new byte[1024];
                    int read = 0;
                    try{
                        while((read = inputStream.read(buff)) != -1){
                            outputStream.write(buff, 0, read);
                        }
                        // Commits only after the whole value is copied; on a write error the edit
                        // is aborted and result stays false.
                        editor.commit();
                        result = true;
                    }catch(IOException e){
                        e.printStackTrace();
                        editor.abort();
                    }finally {
                        if(outputStream != null){
                            outputStream.close();
                            outputStream = null;
                        }
                        inputStream.close();
                        inputStream = null;
                    }
                }
            } catch (IOException e) {
                // An exception from edit is printed and the method returns false.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This closes the disk cache rather than just flushing it; the next cache call reopens it.
     */
    public synchronized void flush(){
        initCache();
        // Closing and nulling lets the next initCache reopen the disk cache, which also picks up a
        // changed diskCacheSize.
        if(diskCache != null){
            try {
                diskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            diskCache = null;
        }
    }

    /**
     * 获取磁盘缓存数据
     */
    public synchronized String getFromDisk(String key){
        initCache();
        // Returns "" rather than null when the key is empty, the cache is absent, the entry is
        // missing or the read fails.
        String result = "";
        if(!TextUtils.isEmpty(key) && diskCache != null && !diskCache.isClosed()){
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(key);
                if(snapshot != null){
                    FileInputStream fileInputStream = null;
                    // Reads value index 0, matching the single value written by putToDisk.
                    fileInputStream = (FileInputStream)snapshot.newInputStream(0);
                    if (fileInputStream != null) {
                        ByteArrayOutputStream bos = null;
                        try {
                            bos = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = fileInputStream.read(buffer)) > 0) {
                                bos.write(buffer, 0, len);
                            }
                            // Decodes with the platform default charset, the same one getBytes
                            // used when writing.
                            result = bos.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = "";
                        } finally {
                            fileInputStream.close();
                            if (bos != null) {
                                bos.close();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取内存缓存数据
     */
    public synchronized String getFromMemory(String key){
        initCache();
        if(!TextUtils.isEmpty(key) && memoryCache != null){
            // On a miss LruCache returns null, not ""; callers test with TextUtils.isEmpty, which
            // covers both.
            return memoryCache.get(key);
        }else {
            return "";
        }
    }

    public synchronized String get(String key){
        initCache();
        String result = "";
        if(diskCache != null || memoryCache != null){
            result = getFromMemory(key);
            // 1 marks a memory miss, so the log below names disk as the source.
            int index = TextUtils.isEmpty(result) ? 1 : 0;
            if(TextUtils.isEmpty(result)){
                result = getFromDisk(key);
                // Copies the disk result into memory, so the next lookup for this key is served
                // from memory.
                putToMemory(key, result);
            }
            if(!TextUtils.isEmpty(result)){
                DebugLogger.info(TAG, "Get http cache from " + (index == 1 ? "disk" : "memory"));
                // Expects the content, the write time in ms and the lifetime in ms, in that order;
                // fewer than three parts yields "".
                String[] items = result.split("\\*\\*\\*\\*");
                if(items.length < 3){
                    result = "";
                }else{
                    long validTime = Long.parseLong(items[2]);
                    long cacheTime = Long.parseLong(items[1]);
                    // Example: written at 10000 with lifetime 5000 and read at 16000, elapsed is
                    // 6000, which is past both 1000 and 5000, so "" is returned.
                    long elapsed = System.currentTimeMillis() - cacheTime;
                    // 1秒内的缓存或有效时长为负数时始终视为有效
                    boolean isValid = elapsed < 1000 ||
                            validTime < 0 || elapsed <= validTime;
                    if(isValid){
                        result = items[0];
                    }else{
                        result = "";
                    }

                    if(isValid && !TextUtils.isEmpty(result)){
                        // Only valid entries are decrypted, using the same key mode as when
                        // writing.
                        result = Cipher.process(false, result, CryptoUtil.CryptoKey
                                .forMode(3)).trim();
                    }
                }
            }
        }
        return result;
    }
}
