/*
 * Groups an order's orderId and programaName with a list of nested VideoCat1Entity records. Each
 * record carries its own id, vidoId, level, five name slots vidoCatName1 to vidoCatName5, and its
 * own orderId and programaName. Both classes implement Serializable with serialVersionUID fixed at
 * 1L, and neither extends LMMode.
 */
package mode;

import java.io.Serializable;
import java.util.List;

// 订单视频分类数据类
public class OrderVideo implements Serializable{

	/**
	 * Keeping this fixed lets older serialized forms still load after fields are added. Removing
	 * or retyping a field breaks that compatibility even with the same ID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 订单编号
	 */
	private String orderId;
	/**
	 * 课程名称
	 */
	private String programaName;
	/**
	 * 视频分类
	 */
	private List<VideoCat1Entity> videoCat1;


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProgramaName(String programaName) {
		this.programaName = programaName;
	}

	/**
	 * The list is stored as given. Writing this object with Java serialization needs the list and
	 * each element to be serializable: an ArrayList of VideoCat1Entity works, while a
	 * non-serializable list type throws NotSerializableException.
	 */
	public void setVideoCat1(List<VideoCat1Entity> videoCat1) {
		this.videoCat1 = videoCat1;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProgramaName() {
		return programaName;
	}

	public List<VideoCat1Entity> getVideoCat1() {
		return videoCat1;
	}

	/**
	 * This class is static, so it can be created without an outer instance, as new
	 * OrderVideo.VideoCat1Entity().
	 */
	public static class VideoCat1Entity implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * 一级分类名称
		 */
		private String name;
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		private String vidoCatName5;

		public void setVidoCatName5(String vidoCatName5) {
			this.vidoCatName5 = vidoCatName5;
		}

		public void setVidoCatName3(String vidoCatName3) {
			this.vidoCatName3 = vidoCatName3;
		}

		public void setVidoCatName4(String vidoCatName4) {
			this.vidoCatName4 = vidoCatName4;
		}

		private String vidoCatName3;
		private String vidoCatName4;
		/**
		 * This is an int, so it reads 0 until setLevel is called.
		 */
		private int level;
		/**
		 * These values are separate from the outer orderId and programaName. Changing the outer
		 * ones does not update entries already in videoCat1, so keep them aligned by hand.
		 */
		private String orderId;
		private String programaName;
		private String id;

		public void setLevel(int level) {
			this.level = level;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setProgramaName(String programaName) {
			this.programaName = programaName;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setVidoId(String vidoId) {
			this.vidoId = vidoId;
		}

		public void setVidoCatName1(String vidoCatName1) {
			this.vidoCatName1 = vidoCatName1;
		}

		public void setVidoCatName2(String vidoCatName2) {
			this.vidoCatName2 = vidoCatName2;
		}

		public String getVidoCatName5() {
			return vidoCatName5;
		}

		public String getVidoCatName3() {
			return vidoCatName3;
		}

		public String getVidoCatName4() {
			return vidoCatName4;
		}

		public int getLevel() {
			return level;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getProgramaName() {
			return programaName;
		}

		public String getId() {
			return id;
		}

		public String getVidoId() {
			return vidoId;
		}

		public String getVidoCatName1() {
			return vidoCatName1;
		}

		public String getVidoCatName2() {
			return vidoCatName2;
		}

		private String vidoId;
		private String vidoCatName1;
		private String vidoCatName2;

	}
}
