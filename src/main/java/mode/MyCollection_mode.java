/*
 * Holds one club record: its identifier, name, description, icon and images, telephone, address
 * with province, city and area, coordinates, type, creation and update dates, and an isCollection
 * flag. It extends LMMode and has no logic beyond setters that store values and getters that
 * return them unchanged, with no validation on null or empty input.
 */
package mode;

import java.util.List;

import welderia.LMMode;

public class MyCollection_mode extends LMMode{

	
	private String area;
	/**
	 * The fields imgs and clubImg are single strings, while clubImgs is a list. Nothing in this
	 * class keeps the three in step, so setting one leaves the others as they were.
	 */
	private String imgs;
	private String updateDate;
	private String city;
	private String clubDesc;
	private String clubName;
	/**
	 * Coordinates are strings here. To use them as numbers, parse each with Double.parseDouble, so
	 * "31.2" becomes 31.2, and handle null first, because parseDouble throws on null.
	 */
	private String latitude;
	private String clubAddress;
	/**
	 * This is the only primitive field, so it is 0 until setIsCollection runs, and an unset flag
	 * looks the same as an explicit 0.
	 */
	private int isCollection;
	private String clubId;
	private String type;
	private String clubIco;
	private String province;
	private String clubTel;
	private String clubImg;
	private String createDate;
	private String longitude;
	private List<String> clubImgs;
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
	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}
	public void setClubId(String clubId) {
		this.clubId = clubId;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setClubIco(String clubIco) {
		this.clubIco = clubIco;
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
	/**
	 * Keeps the caller's list object itself. Later changes to that list show through getClubImgs,
	 * which returns the same object, so every holder shares one list.
	 */
	public void setClubImgs(List<String> clubImgs) {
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
	public int getIsCollection() {
		return isCollection;
	}
	public String getClubId() {
		return clubId;
	}
	public String getType() {
		return type;
	}
	public String getClubIco() {
		return clubIco;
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
	public List<String> getClubImgs() {
		return clubImgs;
	}
	
}
