/*
 * An int id and the search text, with getters and setters. Video_one adds nothing and reuses both
 * fields.
 */
package mode;

/**
 * 一条搜索历史，存在 FinalDb 里
 */
public class Search {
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
