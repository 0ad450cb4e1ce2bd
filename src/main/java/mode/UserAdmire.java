/*
 * Holds user-profile values in private fields with plain setters and getters, and extends LMMode.
 * It matches GrssUserEntity field for field, with two differences: one added String,
 * isionresident, and four fields typed int instead of String (isActivity, userSex, infoComplete
 * and status). Fields are declared partly before and partly after the methods. Java ignores that
 * order, so each accessor reaches the field of the same name wherever it sits. Nothing is
 * validated, so nulls and empty strings pass straight through.
 */
package mode;

import welderia.LMMode;

public class UserAdmire extends LMMode{
	private String birthday;
	private String city;
	private String userDesc;
	private String followCount;
	private String userWeibo;
	private String userWeixin;
	/**
	 * This is an int here, while GrssUserEntity keeps it as a String. Moving "1" from there into
	 * this field takes Integer.parseInt, which throws NumberFormatException on null or non-digit
	 * text.
	 */
	private int infoComplete;
	private int followRelationship;
	/**
	 * This is the only field with no counterpart in GrssUserEntity or User, and its getter and
	 * setter come first in the class.
	 */
	private String isionresident;
	public String getIsionresident() {
		return isionresident;
	}
	public void setIsionresident(String isionresident) {
		this.isionresident = isionresident;
	}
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
	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}
	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}
	public void setUserSex(int userSex) {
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
	public void setInfoComplete(int infoComplete) {
		this.infoComplete = infoComplete;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setStatus(int status) {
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
	public int getIsActivity() {
		return isActivity;
	}
	public String getUserHeight() {
		return userHeight;
	}
	public int getUserSex() {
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
	public int getInfoComplete() {
		return infoComplete;
	}
	public String getNikeName() {
		return nikeName;
	}
	public String getUserType() {
		return userType;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * The remaining fields are declared below the accessors that use them. Moving them above would
	 * not change behaviour.
	 */
	private String regCoachDate;
	private String userQQ;
	private String userWeight;
	private String userPhoto;
	private String userPhone;
	private String regDate;
	private String fansCount;
	/**
	 * This is a String here but an int in User, so copying it into User needs Integer.parseInt.
	 * For example, "3" becomes 3, and null throws NumberFormatException.
	 */
	private String guidanceCount;
	private String password;
	private String coachType;
	private String constellation;
	private int isActivity;
	private String userHeight;
	/**
	 * This is an int that reads 0 until setUserSex runs, so an unset value cannot be told from an
	 * explicit 0.
	 */
	private int userSex;
	private String userId;
	private String token;
	private String nikeName;
	private String userType;
	/**
	 * This is an int like User.status, but GrssUserEntity stores status as a String, so values
	 * cross between them only after parsing.
	 */
	private int status;
}
