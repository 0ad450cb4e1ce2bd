/*
 * A Serializable community record, so it can travel between pages as an Intent extra. All counts
 * and dates are strings. The creator id and the two totals can only be set here, and isJoin is the
 * only int field.
 */
package mode;

import java.io.Serializable;

/**
 * 社区：列表、详情和发帖之间传递
 */
public class MyCommunity implements Serializable {
	private String id;
	private String name;
	private String comment;
	private String imageUrl;
	private String createDate;
	private String createUserId;
	/**
	 * Resident and topic counts arrive as text and are stored without parsing.
	 */
	private String residentTotal;
	private String topicTotal;
	private int isJoin;// 1 已加入

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setResidentTotal(String residentTotal) {
		this.residentTotal = residentTotal;
	}

	public void setTopicTotal(String topicTotal) {
		this.topicTotal = topicTotal;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}
}
