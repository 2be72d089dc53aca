package axis.custom.chart.indicator;

/**
 * A drawing point in pixels.
 */
public class Point {
	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
