/*
 * Holds one course order as a Serializable bean: each setter stores its argument unchanged and
 * each getter returns it, with no validation or computed fields. Amounts, counts and dates are
 * kept as strings, so the class does no arithmetic or date parsing. The only primitive field,
 * state, reads 0 until set. The user objects are stored by reference, without copying.
 */
package mode;

import java.io.Serializable;

public class CourseordersMode implements Serializable {
	/**
	 * Changing this value makes deserialisation of instances written with the old one fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * amount is text, and "10" + "5" concatenates to "105". Parse it, for example with new
	 * BigDecimal(amount), before adding amounts.
	 */
	private String amount;
    /**
     * sideImageUrl, frontImageUrl and rearImageUrl are three independent fields, and setting one
     * leaves the others null.
     */
    private String sideImageUrl;
    private String orderCount;
    private String userId;
    private String frontImageUrl;
    private String name;
    private String rearImageUrl;
    /**
     * comment, userComment and coachComment are separate fields, and none is filled from the
     * others.
     */
    private String comment;
    private String userComment;
    private String coachComment;
    private String id;
    private int state;
    private String courseId;
    private String orderDate;
    private String payDate;
	/**
	 * Writing an instance with a non-null grssUser or userEx through ObjectOutputStream requires
	 * both classes to be Serializable, otherwise NotSerializableException is thrown.
	 */
	private GrssUserEntity grssUser;
	private UserEx userEx;

	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}

	public String getCoachComment() {
		return coachComment;
	}

	public void setCoachComment(String coachComment) {
		this.coachComment = coachComment;
	}


	public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSideImageUrl(String sideImageUrl) {
        this.sideImageUrl = sideImageUrl;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFrontImageUrl(String frontImageUrl) {
        this.frontImageUrl = frontImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRearImageUrl(String rearImageUrl) {
        this.rearImageUrl = rearImageUrl;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getSideImageUrl() {
        return sideImageUrl;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getRearImageUrl() {
        return rearImageUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPayDate() {
        return payDate;
    }

	public GrssUserEntity getGrssUser() {
		return grssUser;
	}

	public void setGrssUser(GrssUserEntity grssUser) {
		this.grssUser = grssUser;
	}

	public UserEx getUserEx() {
		return userEx;
	}

	public void setUserEx(UserEx userEx) {
		this.userEx = userEx;
	}
}
