/*
 * Gives a box padding and BoxMetrics; its span width is simply its start position, which shiftSpan
 * moves by the given amount.
 */
package syvobex.mathml.node;

import common.base.util.Converter;

public class MeasuredBox extends Box2
{
	public int padding;
	public BoxMetrics metrics;
	
	public MeasuredBox(Box2 parent, Converter converter)
	{
		super(parent, converter);
		
		this.padding = 0;
		this.metrics = new BoxMetrics();
	}

	public int spanWidth()
	{
		return metrics.position;
	}

	public void shiftSpan(int value)
	{
		metrics.position += value;
	}
}
