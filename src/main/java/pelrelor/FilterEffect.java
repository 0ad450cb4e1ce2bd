/*
 * Holds a label, a GPUImageFilterTools.FilterType and an integer degree, all set once in the
 * constructor.
 */
package pelrelor;

/**
 * 一种本地滤镜：名称、类型和调节值
 */
public class FilterEffect {
	private String title;
	private GPUImageFilterTools.FilterType type;
	private int degree;

	public FilterEffect(String title, GPUImageFilterTools.FilterType type, int degree) {
		this.title = title;
		this.type = type;
		this.degree = degree;
	}
}
