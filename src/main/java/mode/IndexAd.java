/*
 * Holds one entry with an image URL, link, title and jump_sign as strings, plus an int permis that
 * reads 0 until set, each behind a plain setter and getter.
 */
package mode;

import welderia.LMMode;

public class IndexAd  extends LMMode{
	private String img_url;
	private String url_link;
	private String url_title;
	private String jump_sign;
	private int permis;
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setUrl_link(String url_link) {
		this.url_link = url_link;
	}
	public void setUrl_title(String url_title) {
		this.url_title = url_title;
	}
	public void setJump_sign(String jump_sign) {
		this.jump_sign = jump_sign;
	}
	public void setPermis(int permis) {
		this.permis = permis;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getUrl_link() {
		return url_link;
	}
	public String getUrl_title() {
		return url_title;
	}
	public String getJump_sign() {
		return jump_sign;
	}
	public int getPermis() {
		return permis;
	}
	
}
