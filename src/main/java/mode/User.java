/*
 * Holds a user's profile, login token and location in private fields, with setters that store and
 * getters that return values unchanged, and extends LMMode. Compared with GrssUserEntity and
 * UserAdmire, it adds several fields: lat and lng as doubles, distance, area, toClubName,
 * userLevel, applyCoachDate, an int id and an isok flag. It also types guidanceCount as an int
 * where both of those classes use a String. No accessor validates, so null or empty strings pass
 * straight through.
 */
package mode;

import welderia.LMMode;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The afinal SQLite annotation names the table "user" for instances of this class.
 */
@Table(name="user")
public class User extends LMMode{

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isok() {
		return isok;
	}

	public void setIsok(boolean isok) {
		this.isok = isok;
	}

	/**
	 * The explicit false matches Java's default for a boolean. This field is read through isok()
	 * and written through setIsok.
	 */
	private boolean isok=false;
	private String birthday;
	private String constellation;
	private String userPhoto;
	private String followCount;
	/**
	 * The fields lng and lat are doubles that default to 0.0, so an unset location reads as 0.0,
	 * 0.0 rather than null. The String field distance is separate, and nothing in this class
	 * derives it from these coordinates.
	 */
	private double lng;
	private String userWeibo;
	/**
	 * This is an int here, but a String in GrssUserEntity and UserAdmire. A value such as "5" from
	 * those classes needs Integer.parseInt before setGuidanceCount, and parseInt throws
	 * NumberFormatException on null.
	 */
	private int guidanceCount;
	private String password;
	private String userType;
	private String city;
	private String userHeight;
	private String distance;
	private String area;
	private String nikeName;
	private String token;
	private String coachType;
	private String userId;
	private int userLevel;
	private String userPhone;
	private String toClubName;
	private double lat;
	private String fansCount;
	private String userDesc;
	/**
	 * The fields status, infoComplete and isActivity are ints that read 0 until set.
	 * GrssUserEntity holds the same names as strings, so values such as "1" must be parsed when
	 * copied across.
	 */
	private int status;
	private String regDate;
	private int followRelationship;
	private int infoComplete;
	private String userWeight;
	private String userQQ;
	private int isActivity;
	private String userWeixin;
	/**
	 * This int id, with getId and setId, is distinct from the String userId and stays 0 until set.
	 */
	private int id;
	/**
	 * This is an int, where GrssUserEntity uses a String. An unset value reads 0,
	 * indistinguishable from an explicit 0.
	 */
	private int userSex;
	private String applyCoachDate;
	private String regCoachDate;






	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setUserWeibo(String userWeibo) {
		this.userWeibo = userWeibo;
	}
	public void setGuidanceCount(int guidanceCount) {
		this.guidanceCount = guidanceCount;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setUserHeight(String userHeight) {
		this.userHeight = userHeight;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public void setToClubName(String toClubName) {
		this.toClubName = toClubName;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}
	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public void setFollowRelationship(int followRelationship) {
		this.followRelationship = followRelationship;
	}
	public void setInfoComplete(int infoComplete) {
		this.infoComplete = infoComplete;
	}
	public void setUserWeight(String userWeight) {
		this.userWeight = userWeight;
	}
	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}
	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}
	public void setUserWeixin(String userWeixin) {
		this.userWeixin = userWeixin;
	}
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public void setApplyCoachDate(String applyCoachDate) {
		this.applyCoachDate = applyCoachDate;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setRegCoachDate(String regCoachDate) {
		this.regCoachDate = regCoachDate;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public String getFollowCount() {
		return followCount;
	}
	public double getLng() {
		return lng;
	}
	public String getUserWeibo() {
		return userWeibo;
	}
	public int getGuidanceCount() {
		return guidanceCount;
	}
	public String getPassword() {
		return password;
	}
	public String getUserType() {
		return userType;
	}
	public String getCity() {
		return city;
	}
	public String getUserHeight() {
		return userHeight;
	}
	public String getDistance() {
		return distance;
	}
	public String getArea() {
		return area;
	}
	public String getNikeName() {
		return nikeName;
	}
	public String getToken() {
		return token;
	}
	public String getCoachType() {
		return coachType;
	}
	public String getUserId() {
		return userId;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public String getToClubName() {
		return toClubName;
	}
	public double getLat() {
		return lat;
	}
	public String getFansCount() {
		return fansCount;
	}
	public String getUserDesc() {
		return userDesc;
	}
	public int getStatus() {
		return status;
	}
	public String getRegDate() {
		return regDate;
	}
	public int getFollowRelationship() {
		return followRelationship;
	}
	public int getInfoComplete() {
		return infoComplete;
	}
	public String getUserWeight() {
		return userWeight;
	}
	public String getUserQQ() {
		return userQQ;
	}
	public int getIsActivity() {
		return isActivity;
	}
	public String getUserWeixin() {
		return userWeixin;
	}
	public int getUserSex() {
		return userSex;
	}
	public String getApplyCoachDate() {
		return applyCoachDate;
	}
	public String getRegCoachDate() {
		return regCoachDate;
	}





}
