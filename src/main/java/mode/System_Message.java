/*
 * One system message, extending LMMode. The title, body, image and link addresses and send time
 * are readable strings, while the recipient id can only be set. The public position field sits
 * outside the accessors and is read and written directly.
 */
package mode;

import welderia.LMMode;

/**
 * 系统消息
 */
public class System_Message extends LMMode {
	private String id;
	private String title;
	private String content;
	private String imgUrl;
	private String linkUrl;
	private String recipientUserId;
	private String sendTime;
	public int position;// 列表中点击的位置

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setRecipientUserId(String recipientUserId) {
		this.recipientUserId = recipientUserId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
