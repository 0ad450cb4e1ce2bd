package mode;

/**
 * 消息列表演示用的一行：编号和名字，同搜索历史的两项
 */
public class Video_one extends Search {
}
