/*
 * Lists the filter types as one enum. NORMAL has ordinal 0, so the ACV_ types take ordinals 1 to
 * 14 in declared order.
 */
package pelrelor;

/**
 * 滤镜类型：原色和十四种色调曲线（与 FilterTools 的编号同序）
 */
public class GPUImageFilterTools {
	public enum FilterType {
		NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN, ACV_KEAI,
		ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
	}
}
