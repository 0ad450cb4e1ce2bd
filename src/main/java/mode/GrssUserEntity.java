/*
 * Holds one user's profile as plain values in private fields, each with a setter that stores its
 * argument and a getter that returns it. The fields cover login values (userId, token, password),
 * social handles, counts, registration dates and status flags, and the class extends LMMode. No
 * accessor checks, trims or converts anything, so a null or empty string set here comes back
 * unchanged. Only followRelationship is an int; every other field is a String, so numeric-looking
 * values such as counts and flags stay as text.
 */
package mode;

import welderia.LMMode;

public class GrssUserEntity extends LMMode{
	private String birthday;
	private String regCoachDate;
	private String userQQ;
	private String userWeight;
	/**
	 * Counts are stored as text, so the value twelve is held as "12"; to compare or add it, parse
	 * it first with Integer.parseInt, which throws NumberFormatException on null or non-digit
	 * text.
	 */
	private String followCount;
	private String userPhoto;
	private String city;
	private String userPhone;
	private String regDate;
	private String fansCount;
	private String guidanceCount;
	private String password;
	private String coachType;
	private String constellation;
	private String userWeibo;
	/**
	 * In User and UserAdmire the field isActivity is an int, but here it is a String. Copying
	 * between these classes needs a conversion, for example "1" to 1. The same applies to userSex,
	 * infoComplete and status.
	 */
	private String isActivity;
	private String userHeight;
	private String userSex;
	private String userDesc;
	/**
	 * This is the only primitive field, so it reads 0 until set rather than null. A caller cannot
	 * tell an unset value from an explicit 0.
	 */
	private int followRelationship;
	private String userId;
	private String token;
	private String userWeixin;
	private String infoComplete;
	private String nikeName;
	private String userType;
	private String status;
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setRegCoachDate(String regCoachDate) {
		this.regCoachDate = regCoachDate;
	}
	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}
	public void setUserWeight(String userWeight) {
		this.userWeight = userWeight;
	}
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public void setGuidanceCount(String guidanceCount) {
		this.guidanceCount = guidanceCount;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public void setUserWeibo(String userWeibo) {
		this.userWeibo = userWeibo;
	}
	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}
	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}
	public void setFollowRelationship(int followRelationship) {
		this.followRelationship = followRelationship;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserWeixin(String userWeixin) {
		this.userWeixin = userWeixin;
	}
	public void setInfoComplete(String infoComplete) {
		this.infoComplete = infoComplete;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getRegCoachDate() {
		return regCoachDate;
	}
	public String getUserQQ() {
		return userQQ;
	}
	public String getUserWeight() {
		return userWeight;
	}
	public String getFollowCount() {
		return followCount;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public String getCity() {
		return city;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public String getRegDate() {
		return regDate;
	}
	public String getFansCount() {
		return fansCount;
	}
	public String getGuidanceCount() {
		return guidanceCount;
	}
	public String getPassword() {
		return password;
	}
	public String getCoachType() {
		return coachType;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getUserWeibo() {
		return userWeibo;
	}
	public String getIsActivity() {
		return isActivity;
	}
	public String getUserHeight() {
		return userHeight;
	}
	public String getUserSex() {
		return userSex;
	}
	public String getUserDesc() {
		return userDesc;
	}
	public int getFollowRelationship() {
		return followRelationship;
	}
	public String getUserId() {
		return userId;
	}
	public String getToken() {
		return token;
	}
	public String getUserWeixin() {
		return userWeixin;
	}
	public String getInfoComplete() {
		return infoComplete;
	}
	public String getNikeName() {
		return nikeName;
	}
	public String getUserType() {
		return userType;
	}
	public String getStatus() {
		return status;
	}
}
