/*
 * Holds one remark record as a bean whose setters store values unchecked and whose getters return
 * them. replyUserId alone starts as "", so getReplyUserId().isEmpty() works before any set call.
 * Every other field starts as null, and setReplyUserId(null) brings back the null case.
 */
package mode;

import welderia.LMMode;

public class Community_info extends LMMode{

	/**
	 * remarkUserId and replyUserId are separate fields, and setting one never fills the other.
	 */
	private String remarkUserId;
	private String remarkUserImg;
	private String remarkDate;
	private String remarkName;

	private String replyUserId = "";
	private String replyName;
	private String content;
	private String id;
	private String postsId;



	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public void setRemarkDate(String remarkDate) {
		this.remarkDate = remarkDate;
	}

	public void setRemarkUserImg(String remarkUserImg) {
		this.remarkUserImg = remarkUserImg;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRemarkUserId(String remarkUserId) {
		this.remarkUserId = remarkUserId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostsId() {
		return postsId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getRemarkDate() {
		return remarkDate;
	}

	public String getRemarkUserImg() {
		return remarkUserImg;
	}

	public String getReplyName() {
		return replyName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public String getId() {
		return id;
	}

	public String getRemarkUserId() {
		return remarkUserId;
	}

	public String getContent() {
		return content;
	}
}
