/*
 * A Serializable body record for a trainee, carried together with a course order. Every value is a
 * String, including age, height, weight and the ratios, so callers parse or display them as text.
 * Nothing here checks ranges or units. The last three fields hold the addresses of front, side and
 * rear body photos.
 */
package mode;

import java.io.Serializable;

/**
 * 学员的身体数据（随课程订单一起传递）
 */
public class UserEx implements Serializable {
	/**
	 * Age and sex are free text; this class fixes no code values for them.
	 */
	private String age;
	private String sex;
	private String height;
	private String weight;
	private String habitusExp;
	private String waist;
	private String hipline;
	/**
	 * Stored as given; this class does not derive it from waist and hipline.
	 */
	private String hiplineRatio;
	private String bodyFat;
	private String metabolismRatio;
	private String stillHeartbeat;
	private String bloodPressure;
	/**
	 * One photo address per view, and each can be set independently of the others.
	 */
	private String frontImageUrl;
	private String sideImageUrl;
	private String rearImageUrl;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHabitusExp() {
		return habitusExp;
	}

	public void setHabitusExp(String habitusExp) {
		this.habitusExp = habitusExp;
	}

	public String getWaist() {
		return waist;
	}

	public void setWaist(String waist) {
		this.waist = waist;
	}

	public String getHipline() {
		return hipline;
	}

	public void setHipline(String hipline) {
		this.hipline = hipline;
	}

	public String getHiplineRatio() {
		return hiplineRatio;
	}

	public void setHiplineRatio(String hiplineRatio) {
		this.hiplineRatio = hiplineRatio;
	}

	public String getBodyFat() {
		return bodyFat;
	}

	public void setBodyFat(String bodyFat) {
		this.bodyFat = bodyFat;
	}

	public String getMetabolismRatio() {
		return metabolismRatio;
	}

	public void setMetabolismRatio(String metabolismRatio) {
		this.metabolismRatio = metabolismRatio;
	}

	public String getStillHeartbeat() {
		return stillHeartbeat;
	}

	public void setStillHeartbeat(String stillHeartbeat) {
		this.stillHeartbeat = stillHeartbeat;
	}

	public String getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}

	public String getFrontImageUrl() {
		return frontImageUrl;
	}

	public void setFrontImageUrl(String frontImageUrl) {
		this.frontImageUrl = frontImageUrl;
	}

	public String getSideImageUrl() {
		return sideImageUrl;
	}

	public void setSideImageUrl(String sideImageUrl) {
		this.sideImageUrl = sideImageUrl;
	}

	public String getRearImageUrl() {
		return rearImageUrl;
	}

	public void setRearImageUrl(String rearImageUrl) {
		this.rearImageUrl = rearImageUrl;
	}
}
