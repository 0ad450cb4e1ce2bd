/*
 * Holds the server's base address and one full address per server call, each being the base
 * followed by the call's own name, e.g. BASE + "login". All values are computed once, when the
 * class is first loaded, so changing the base moves every address together.
 */
package welderia;

/**
 * The server's addresses. The base address is the setting jlsx.backend.url, else this machine on
 * the port named by jlsx.backend.port.
 */
public class HttpUrl {
    /**
     * Both system properties are read once, at class initialisation; setting them later has no
     * effect. With neither set, the base is the loopback host on port 8089, ending in a slash.
     * Because names are appended with no separator, a value for jlsx.backend.url must end in "/".
     * For example, port 9000 makes login end in ":9000/login".
     */
    public static final String BASE = System.getProperty("jlsx.backend.url",
            "http://127.0.0.1:" + System.getProperty("jlsx.backend.port", "8089") + "/");

    /**
     * These constants must stay below BASE. BASE is not a compile-time constant, so a field placed
     * above it would read null and produce a string starting with "null".
     */
    public static final String admireOrCancelPosts = BASE + "admireOrCancelPosts";
    public static final String applyCoachAualification = BASE + "applyCoachAualification";
    public static final String bindingBank = BASE + "bindingBank";
    public static final String bindingPhone = BASE + "bindingPhone";
    public static final String cancelCollect = BASE + "cancelCollect";
    public static final String changePhone = BASE + "changePhone";
    public static final String coachCommentList = BASE + "coachCommentList";
    public static final String collectClub = BASE + "collectClub";
    public static final String collectClubList = BASE + "collectClubList";
    public static final String createCommunity = BASE + "createCommunity";
    public static final String createOrder = BASE + "createOrder";
    public static final String deletePosts = BASE + "deletePosts";
    public static final String evaluateCoach = BASE + "evaluateCoach";
    public static final String exchangePromo = BASE + "exchangePromo";
    public static final String fansUserList = BASE + "fansUserList";
    public static final String feedback = BASE + "feedback";
    public static final String followUser = BASE + "followUser";
    public static final String followUserList = BASE + "followUserList";
    public static final String forgetPassword = BASE + "forgetPassword";
    public static final String getAdmireLimit = BASE + "getAdmireLimit";
    public static final String getAdmireList = BASE + "getAdmireList";
    public static final String getAppVersion = BASE + "getAppVersion";
    public static final String getClub = BASE + "getClub";
    public static final String getCoach = BASE + "getCoach";
    public static final String getComment = BASE + "getComment";
    public static final String getCommunityDetail = BASE + "getCommunityDetail";
    public static final String getCommunityInfo = BASE + "getCommunityInfo";
    public static final String getCommunityPosts = BASE + "getCommunityPosts";
    public static final String getCommunityUser = BASE + "getCommunityUser";
    public static final String getDynamic = BASE + "getDynamic";
    public static final String getFollowPosts = BASE + "getFollowPosts";
    public static final String getMyCommunity = BASE + "getMyCommunity";
    public static final String getMyPostsList = BASE + "getMyPostsList";
    public static final String getOrderVideo = BASE + "getOrderVideo";
    public static final String getOrderVideoCat = BASE + "getOrderVideoCat";
    public static final String getOrderVideoSubCat = BASE + "getOrderVideoSubCat";
    public static final String getStudentCourseOrder = BASE + "getStudentCourseOrder";
    public static final String getSysMessage = BASE + "getSysMessage";
    public static final String getUser = BASE + "getUser";
    public static final String getUserAssets = BASE + "getUserAssets";
    public static final String getUserPostsList = BASE + "getUserPostsList";
    public static final String getUserPromos = BASE + "getUserPromos";
    public static final String getUserSetUp = BASE + "getUserSetUp";
    public static final String homePage = BASE + "homePage";
    public static final String invitationFriend = BASE + "invitationFriend";
    public static final String involvementPosts = BASE + "involvementPosts";
    public static final String joinCommunity = BASE + "joinCommunity";
    public static final String listByGrssClub = BASE + "listByGrssClub";
    public static final String listCoachByClub = BASE + "listCoachByClub";
    public static final String listHotUsers = BASE + "listHotUsers";
    /**
     * LMApplication.loadFriends posts a comma-joined "userIds" parameter here and reads the
     * profiles from the "result" array.
     */
    public static final String listUsersByIds = BASE + "listUsersByIds";
    public static final String login = BASE + "login";
    public static final String publishPosts = BASE + "publishPosts";
    public static final String quitCommunity = BASE + "quitCommunity";
    public static final String recommendCommunity = BASE + "recommendCommunity";
    public static final String register = BASE + "register";
    public static final String removeCommunityUser = BASE + "removeCommunityUser";
    public static final String renewCoordinate = BASE + "renewCoordinate";
    public static final String repaste = BASE + "repaste";
    public static final String replyPosts = BASE + "replyPosts";
    public static final String searchCommunity = BASE + "searchCommunity";
    public static final String searchNearbyUser = BASE + "searchNearbyUser";
    public static final String searchUser = BASE + "searchUser";
    public static final String sendVerifyCode = BASE + "sendVerifyCode";
    public static final String setUserEx = BASE + "setUserEx";
    public static final String snitch = BASE + "snitch";
    public static final String starLevel = BASE + "starLevel";
    public static final String unFollowUser = BASE + "unFollowUser";
    public static final String updatePassword = BASE + "updatePassword";
    public static final String updateUser = BASE + "updateUser";
    public static final String uploadCertificationImg = BASE + "uploadCertificationImg";
    public static final String uploadIdentityCardImg = BASE + "uploadIdentityCardImg";
    public static final String userSysSetup = BASE + "userSysSetup";
}
