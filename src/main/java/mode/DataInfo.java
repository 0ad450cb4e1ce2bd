package mode;

/**
 * 列表一行的数据（ListAdapter 只按位置取用）
 */
public class DataInfo {
}
