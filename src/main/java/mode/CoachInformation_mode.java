/*
 * Holds one coach profile as a mutable bean. Each private field has a setter that stores its
 * argument as given and a getter that returns it, with no validation, parsing or derived values.
 * Course and club details are not flattened into the profile; they are kept as references to the
 * two nested entity objects, which follow the same accessor pattern. No call order is required. A
 * field that was never set reads back as null for objects and strings, 0 for ints, and 0.0 for the
 * two doubles.
 */
package mode;

import java.util.List;

import welderia.LMMode;

public class CoachInformation_mode extends LMMode {

    private String area;
    /**
     * lng and lat are primitive doubles here, while GrssClubEntity keeps latitude and longitude as
     * strings and Friend_mode keeps lng and lat as strings. Copying between them needs
     * Double.parseDouble in one direction and String.valueOf in the other. An unset value reads as
     * 0.0, which cannot be told apart from a real 0.0.
     */
    private double lng;
    private double lat;
    /**
     * userHeight and userWeight are text, not numbers, and nothing here parses them. Any
     * arithmetic must convert them first, and Integer.parseInt or Double.parseDouble throws
     * NumberFormatException on null or non-numeric text.
     */
    private String userHeight;
    /**
     * userLevel, infoComplete, status and isActivity are ints here but strings in Friend_mode. An
     * int that was never set reads as 0, the same as an explicit 0.
     */
    private int userLevel;
    private String userWeibo;
    private String userWeixin;
    private int infoComplete;
    private String coachType;
    /**
     * guidanceCount, fansCount and followCount are stored as strings, so a count must be parsed
     * before it is incremented. In Java, "12" + 1 concatenates to "121" rather than giving 13.
     */
    private String guidanceCount;
    private String constellation;

    private String token;
    private String regDate;

    /**
     * The nested entities are held by reference: setGrssCourse and setGrssClub store the object
     * passed in without copying. Later changes to that object show through the getters, and null
     * is accepted and returned as is.
     */
    private GrssCourseEntity grssCourse;
    private GrssClubEntity grssClub;
    private String userDesc;
    private String userQQ;
    /**
     * distance is a stored string, not computed from lng and lat, and nothing in this class keeps
     * the three consistent.
     */
    private String distance;
    private String userId;
    private int status;
    private String userType;
    private String userWeight;
    private String userPhoto;
    private int isActivity;
    private String birthday;
    private int userSex;
    private String city;
    private String userPhone;
    private String nikeName;
    private String fansCount;
    private String followCount;
    /**
     * userSex and followRelationship are the only fields that are ints both here and in
     * Friend_mode, so only these two copy across without conversion.
     */
    private int followRelationship;
    private String regCoachDate;
    private String password;

    /**
     * Setters come first and getters after, both in the same field order, and each field has
     * exactly one of each. A new field needs an entry in both blocks.
     */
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

    public void setGrssCourse(GrssCourseEntity grssCourse) {
        this.grssCourse = grssCourse;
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

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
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

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setLng(double lng) {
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

    public void setGrssClub(GrssClubEntity grssClub) {
        this.grssClub = grssClub;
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

    public String getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns null when no course object was set, so callers must test it before calling getPrice
     * or getName on it.
     */
    public GrssCourseEntity getGrssCourse() {
        return grssCourse;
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

    public int getUserLevel() {
        return userLevel;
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

    public double getLat() {
        return lat;
    }

    public String getArea() {
        return area;
    }

    public int getUserSex() {
        return userSex;
    }

    public double getLng() {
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

    /**
     * Returns null until setGrssClub is called with an object; the club is never created on
     * demand.
     */
    public GrssClubEntity getGrssClub() {
        return grssClub;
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
     * Static nested class, so it can be created with new CoachInformation_mode.GrssCourseEntity()
     * without an outer instance and holds no reference to one. price is text and must be parsed
     * before any arithmetic.
     */
    public static class GrssCourseEntity extends LMMode {
        private String price;
        private String name;
        /**
         * id and coachId are independent strings. Nothing here ties coachId to the enclosing
         * profile's userId, so a caller that needs them to match must check it.
         */
        private String id;
        private String coachId;

        public void setPrice(String price) {
            this.price = price;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCoachId(String coachId) {
            this.coachId = coachId;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getCoachId() {
            return coachId;
        }
    }

    /**
     * Also static and separate from the outer profile. Its area and city fields are its own and
     * are never synchronised with the outer area and city.
     */
    public static class GrssClubEntity extends LMMode{
        private String area;
        /**
         * imgs, clubImg and clubImgs are three independent fields, and setting one leaves the
         * other two unchanged. A caller that fills only the list still gets null from getImgs and
         * getClubImg.
         */
        private String imgs;
        private String updateDate;
        private String city;
        private String clubDesc;
        private String clubName;
        /**
         * latitude and longitude are strings here while the outer lng and lat are doubles, and no
         * conversion happens in this class.
         */
        private String latitude;
        private String clubAddress;
        /**
         * isCollection is a string, not a boolean, so a test on it must compare text, and an unset
         * value is null rather than false.
         */
        private String isCollection;
        private String clubId;
        private String type;
        private String province;
        private String clubTel;
        private String clubImg;
        private String createDate;
        private String longitude;
        /**
         * The wildcard type lets any list be stored, but through this reference callers can read
         * elements only as Object and can add nothing except null.
         */
        private List<?> clubImgs;

        public void setArea(String area) {
            this.area = area;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setClubDesc(String clubDesc) {
            this.clubDesc = clubDesc;
        }

        public void setClubName(String clubName) {
            this.clubName = clubName;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setClubAddress(String clubAddress) {
            this.clubAddress = clubAddress;
        }

        public void setIsCollection(String isCollection) {
            this.isCollection = isCollection;
        }

        public void setClubId(String clubId) {
            this.clubId = clubId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setClubTel(String clubTel) {
            this.clubTel = clubTel;
        }

        public void setClubImg(String clubImg) {
            this.clubImg = clubImg;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setClubImgs(List<?> clubImgs) {
            this.clubImgs = clubImgs;
        }

        public String getArea() {
            return area;
        }

        public String getImgs() {
            return imgs;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getCity() {
            return city;
        }

        public String getClubDesc() {
            return clubDesc;
        }

        public String getClubName() {
            return clubName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getClubAddress() {
            return clubAddress;
        }

        public String getIsCollection() {
            return isCollection;
        }

        public String getClubId() {
            return clubId;
        }

        public String getType() {
            return type;
        }

        public String getProvince() {
            return province;
        }

        public String getClubTel() {
            return clubTel;
        }

        public String getClubImg() {
            return clubImg;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by the caller alter this
         * entity's contents.
         */
        public List<?> getClubImgs() {
            return clubImgs;
        }
    }
}
