/*
 * Both fields are strings with getters and setters, and this class neither checks nor fills them.
 */
package mode;

/**
 * 筛选弹窗的一项：显示的文字和提交的值
 */
public class region_mode {
	private String title;
	private String id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
