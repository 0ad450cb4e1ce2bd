/*
 * One comment on a coach, extending LMMode. The text, the time and the author entity can be read.
 * coachId, userId, id and state can only be set, so this class stores those values but never hands
 * them out.
 */
package mode;

import welderia.LMMode;

/**
 * 对教练的一条评价，带评价人
 */
public class Coachdetails_info extends LMMode {
	private String comment;
	private String coachId;
	private String createTime;
	private String userId;
	private int id;
	private int state;
	/**
	 * The comment's author as a full user entity, alongside the plain userId string.
	 */
	private GrssUserEntity grssUser;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCoachId(String coachId) {
		this.coachId = coachId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public GrssUserEntity getGrssUser() {
		return grssUser;
	}

	public void setGrssUser(GrssUserEntity grssUser) {
		this.grssUser = grssUser;
	}
}
