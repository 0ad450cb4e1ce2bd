/*
 * Holds a flat set of profile fields as a mutable bean. Each field has exactly one setter, which
 * stores its argument unchanged, and one getter, which returns it, with no validation or
 * conversion. Most values, including userLevel, status, lng, lat and the counts, are strings. Only
 * userSex and followRelationship are ints, and they read 0 until set. Unlike
 * CoachInformation_mode, it keeps no course or club objects, and several fields shared with that
 * class differ in type.
 */
package mode;

import welderia.LMMode;

public class Friend_mode extends LMMode{

    private String constellation;
    private String nikeName;
    private String area;
    private String userHeight;
    /**
     * userLevel, infoComplete, status and isActivity are strings here but ints in
     * CoachInformation_mode. Copying them across needs Integer.parseInt, which throws
     * NumberFormatException for null or for text such as "1.0".
     */
    private String userLevel;
    private String userWeibo;
    private String userWeixin;
    private String infoComplete;
    private String coachType;
    private String guidanceCount;
    private String birthday;
    private String token;
    private String regDate;


    private String userDesc;
    private String userQQ;
    /**
     * distance is stored text, independent of lng and lat, and nothing recomputes it when they
     * change.
     */
    private String distance;
    private String userId;
    private String status;
    private String userType;
    private String userWeight;
    private String userPhoto;
    private String isActivity;
    /**
     * userSex and followRelationship are the only int fields, and the only ones with the same type
     * as in CoachInformation_mode, so they copy across without conversion. An unset value is 0.
     */
    private int userSex;
    private String city;
    private String userPhone;
    /**
     * Counts are strings, so getFansCount() + 1 on "7" yields the text "71", not 8. Parse before
     * adding.
     */
    private String fansCount;
    private String followCount;
    private String regCoachDate;
    private String password;
    /**
     * lng and lat are strings here but doubles in CoachInformation_mode.
     * Double.parseDouble("30.5") gives 30.5, and String.valueOf(30.5) gives "30.5" for the
     * reverse.
     */
    private String lng;
    private String lat;
    private int followRelationship;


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

    public void setDistance(String distance) {
        this.distance = distance;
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

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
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

    /**
     * Stores the text as given, with no range or numeric check, so any string, including null, is
     * accepted.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setLng(String lng) {
        this.lng = lng;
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

    public String getDistance() {
        return distance;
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

    public String getUserLevel() {
        return userLevel;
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

    public String getLat() {
        return lat;
    }

    public String getArea() {
        return area;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getLng() {
        return lng;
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

    /**
     * Returns null, not "0", when setStatus was never called, since status is a String with no
     * initializer.
     */
    public String getStatus() {
        return status;
    }

}
