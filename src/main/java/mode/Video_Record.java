/*
 * Serializable with a fixed serialVersionUID, so its serialized form stays readable if the class
 * changes.
 */
package mode;

import java.io.Serializable;

/**
 * 训练中看过的一个视频
 */
public class Video_Record implements Serializable {
	private static final long serialVersionUID = 1L;
}
