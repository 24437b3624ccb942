/*
 * Unchecked exception whose message appends the given actor description to a fixed sentence.
 */
package com.fr.report.poly;

/**
 * 当前的执行方式(actor)不支持聚合报表时抛出.
 */
public class PolyAcessUnsupportedException extends RuntimeException {

	public PolyAcessUnsupportedException(String actorDescription) {
		super("Poly report is not supported by " + actorDescription);
	}
}
