package mode;

/**
 * 消息列表演示用的一行：编号和名字
 */
public class Video_one {
	private int id;
	private String search_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSearch_name() {
		return search_name;
	}

	public void setSearch_name(String search_name) {
		this.search_name = search_name;
	}
}
