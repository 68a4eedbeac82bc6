/*
 * Contract for one transform step, which takes its settings as config and returns a value computed
 * from params.
 */
package com.ns.protocol.parse.atomic;

public interface IAtomicProcesser {
	public <Type> Object process(Type config, Object... params);
}
