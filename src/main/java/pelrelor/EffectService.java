/*
 * Lazily created singleton that builds the fixed list of local tone-curve filters, each pairing a
 * display label with a GPUImageFilterTools.FilterType; callers reach it through getInst and then
 * call getLocalFilters.
 */
package pelrelor;

import java.util.ArrayList;
import java.util.List;

public class EffectService {

	private static EffectService mInstance = null;

	public static EffectService getInst() {
		// The unsynchronized check skips locking once the instance exists; the second check inside
		// the lock stops two threads that both saw null from each creating one.
		if (mInstance == null) {
			synchronized (EffectService.class) {
				if (mInstance == null) {
					mInstance = new EffectService();
				}
			}
		}
		return mInstance;


	}
	/**
	 * Private so getInst is the only way to get an instance.
	 */
	private EffectService() {

	}


	/**
	 * 获取本地滤镜数据
	 */
	public List<FilterEffect> getLocalFilters() {
		// A fresh list is built on each call, so callers may change it without affecting other
		// callers.
		List<FilterEffect> dataList = new ArrayList<FilterEffect>();
		dataList.add(new FilterEffect("原始", GPUImageFilterTools.FilterType.NORMAL, 0));
		dataList.add(new FilterEffect("暧昧", GPUImageFilterTools.FilterType.ACV_AIMEI, 0));
		dataList.add(new FilterEffect("淡蓝", GPUImageFilterTools.FilterType.ACV_DANLAN, 0));
		dataList.add(new FilterEffect("蛋黄", GPUImageFilterTools.FilterType.ACV_DANHUANG, 0));
		dataList.add(new FilterEffect("复古", GPUImageFilterTools.FilterType.ACV_FUGU, 0));
		dataList.add(new FilterEffect("高冷", GPUImageFilterTools.FilterType.ACV_GAOLENG, 0));
		dataList.add(new FilterEffect("怀旧", GPUImageFilterTools.FilterType.ACV_HUAIJIU, 0));
		dataList.add(new FilterEffect("胶片", GPUImageFilterTools.FilterType.ACV_JIAOPIAN, 0));
		dataList.add(new FilterEffect("可爱", GPUImageFilterTools.FilterType.ACV_KEAI, 0));
		dataList.add(new FilterEffect("落寞", GPUImageFilterTools.FilterType.ACV_LOMO, 0));
		dataList.add(new FilterEffect("加强", GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG, 0));
		dataList.add(new FilterEffect("暖心", GPUImageFilterTools.FilterType.ACV_NUANXIN, 0));
		dataList.add(new FilterEffect("清新", GPUImageFilterTools.FilterType.ACV_QINGXIN, 0));
		dataList.add(new FilterEffect("日系", GPUImageFilterTools.FilterType.ACV_RIXI, 0));
		dataList.add(new FilterEffect("温暖", GPUImageFilterTools.FilterType.ACV_WENNUAN, 0));
		
		return dataList;
	}
}
