/*
 * Carries one community post as a Serializable bean in which no field is derived from another.
 * message starts as "" and isAdmire as 0, so those getters return non-null values until a setter
 * passes null. Every other reference field starts as null. position is a public int read and
 * written directly, outside the accessor pattern.
 */
package mode;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityTidings implements Serializable {
	/**
	 * Changing this value makes ObjectInputStream throw InvalidClassException for instances
	 * written with the old one.
	 */
	private static final long serialVersionUID = 1L;

	private String message = "";

	/**
	 * Boxed Integer: after setIsAdmire(null), writing int a = getIsAdmire() throws
	 * NullPointerException on unboxing.
	 */
	private Integer isAdmire = 0;
	
	private String id;
	private String title;
	private String idea;
	private String sendDate;
	private String remarkTotal;
	private String admireTotal;
	private ArrayList<String> imagesUrls;
	private String vidosUrl;
	/**
	 * Writing an instance with a non-null grssUser needs GrssUserEntity to be Serializable,
	 * otherwise NotSerializableException is thrown.
	 */
	private GrssUserEntity grssUser;
	private String communityId;
	private String postsId;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getIsAdmire() {
		return isAdmire;
	}

	public void setIsAdmire(Integer isAdmire) {
		this.isAdmire = isAdmire;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPostsId() {
		return postsId;
	}

	public void setPostsId(String postsId) {
		this.postsId = postsId;
	}

	public ArrayList<String> getImagesUrls() {
		return imagesUrls;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list change this post too.
	 */
	public void setImagesUrls(ArrayList<String> imagesUrls) {
		this.imagesUrls = imagesUrls;
	}

	public void setRemarkTotal(String remarkTotal) {
		this.remarkTotal = remarkTotal;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setVidosUrl(String vidosUrl) {
		this.vidosUrl = vidosUrl;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	public void setAdmireTotal(String admireTotal) {
		this.admireTotal = admireTotal;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public void setGrssUser(GrssUserEntity grssUser) {
		this.grssUser = grssUser;
	}

	public String getRemarkTotal() {
		return remarkTotal;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getVidosUrl() {
		return vidosUrl;
	}

	public String getIdea() {
		return idea;
	}

	public String getAdmireTotal() {
		return admireTotal;
	}

	public String getId() {
		return id;
	}

	public String getCommunityId() {
		return communityId;
	}

	public GrssUserEntity getGrssUser() {
		return grssUser;
	}

	public int position = 0;
}
