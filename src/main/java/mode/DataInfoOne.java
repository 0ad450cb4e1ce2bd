/*
 * The icon address and text are set once in the constructor, and only the icon has a getter.
 */
package mode;

/**
 * 首页的一张图片卡片：图片地址和文字
 */
public class DataInfoOne {
	private String icon;
	private String text;

	public DataInfoOne(String icon, String text) {
		this.icon = icon;
		this.text = text;
	}

	public String getIcon() {
		return icon;
	}
}
