/*
 * A title and content string pair with getters and setters, so numeric values stay as text.
 */
package mode;

/**
 * 订单里的一项身体数据：名称和数值
 */
public class MyCourse {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
