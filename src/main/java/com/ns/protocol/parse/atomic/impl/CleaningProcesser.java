/*
 * Returns the first parameter unchanged and ignores the config.
 */
package com.ns.protocol.parse.atomic.impl;

import com.ns.protocol.parse.atomic.IAtomicProcesser;

public class CleaningProcesser implements IAtomicProcesser{

	@Override
	public <Type> Object process(Type config, Object... params) {
		return params[0];
	}

}
