/*
 * Constants for a disk cache: the top-level folder name and the IO buffer size, 8 * 1024 = 8192
 * bytes.
 */
package pelrelor;

public interface CacheConfig {

    /**
     * 硬盘 缓存目录名
     */
    public static final String DISK_CACHE_NAME = "/jlsx";

    /**
     * IO 缓冲区大小
     */
    public static final int IO_BUFFER_SIZE = 8 * 1024;

    /**
     * Image cache limit: 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    interface Image {

        /**
         * 硬盘缓存容量
         */
        public static final int DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024;
        /**
         * 硬盘 缓存文件夹
         */
        public static final String DISK_CACHE_NAME = "/cache";
        /**
         * 内存 缓存 缩减因子
         */
        public static final int MEMORY_SHRINK_FACTOR = 8;

    }
}
