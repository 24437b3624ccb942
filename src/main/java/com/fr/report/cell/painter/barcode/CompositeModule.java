/*
 * Groups child modules so they act as one Module: symbols are concatenated in insertion order, and
 * drawing lays the children side by side from left to right. The composite passes an empty bar
 * array to the superclass, so it holds no bars of its own.
 */
package com.fr.report.cell.painter.barcode;

import com.fr.report.cell.painter.barcode.output.AbstractOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompositeModule extends Module
{

	private final List modules = new ArrayList();

	public CompositeModule()
	{
		super(new int[0]);
	}

	public void add(Module module)
	{
		modules.add(module);
	}

	public int size()
	{
		return modules.size();
	}

	public Module getModule(int index)
	{
		return (Module) modules.get(index);
	}

	public String getSymbol()
	{
		StringBuffer buf = new StringBuffer();
		for (Iterator iterator = modules.iterator(); iterator.hasNext();)
		{
			Module module = (Module) iterator.next();
			buf.append(module.getSymbol());
		}

		return buf.toString();
	}

	protected double draw(AbstractOutput output, double x, double y)
	{
		double sum = 0.0D;
		for (Iterator iterator = modules.iterator(); iterator.hasNext();)
		{
			Module module = (Module) iterator.next();
			double result = module.draw(output, x, y);
			// Each child starts where the previous one ended, and the returned sum is the total
			// advance; for example, children drawing 3 and 5 give 8.
			x += result;
			sum += result;
		}

		return sum;
	}
}
