/*
 * Keeps a process-wide registry from operation names to processor instances. The static block
 * fills it with one instance for each of the eleven name constants when the class loads.
 * takeAtomicProcesser then looks a processor up by the exact name string and returns null for any
 * name not registered. registerAtomicProcesser may add further entries or replace an existing one.
 * Every caller shares the same instance for a given name.
 */
package com.ns.protocol.parse.atomic;

import com.ns.protocol.parse.atomic.impl.CalculateProcesser;
import com.ns.protocol.parse.atomic.impl.CleaningProcesser;
import com.ns.protocol.parse.atomic.impl.DataCalculateProcesser;
import com.ns.protocol.parse.atomic.impl.EndianAndBitProcesser;
import com.ns.protocol.parse.atomic.impl.FloatEndianBitProcesser;
import com.ns.protocol.parse.atomic.impl.JavaScriptProcesser;
import com.ns.protocol.parse.atomic.impl.LeastBitProcesser;
import com.ns.protocol.parse.atomic.impl.PrefixProcesser;
import com.ns.protocol.parse.atomic.impl.SignedEndianAndBitProcesser;
import com.ns.protocol.parse.atomic.impl.StringBitProcesser;
import com.ns.protocol.parse.atomic.impl.UnLeastBitProcesser;

import java.util.HashMap;
import java.util.Map;

public class AtomicProcesserManager {
	
    private static Map<String, IAtomicProcesser> atomicProcessers = new HashMap<String, IAtomicProcesser>();
	
	public static final String CALCULATE_OPERATION = "calculate";
	public static final String DATA_CALCULATE_OPERATION = "dataCalculate";
	public static final String ENDIAN_AND_BIT_OPERATION = "endianAndBit";
	public static final String SIGNED_ENDIAN_AND_BIT_OPERATION = "signedEndianAndBit";
	public static final String LEAST_BIT_OPERATION = "leastBit";
	public static final String FLOAT_ENDIAN_BIT_OPERATION = "floatEndianBit";
	public static final String UN_LEAST_BIT_OPERATION = "unleastBit";
	public static final String STRING_BIT_OPERATION = "stringBit";
	public static final String JAVASCRIPT_OPERATION = "javascript";
	public static final String CLEANING_OPERATION = "cleaning";
	public static final String PREFIX_OPERATION = "prefix";
	
	static {
		// Keys are the operation name constants above, so a configuration must name an operation
		// with exactly one of these strings, case included, for it to be found.
		registerAtomicProcesser(CALCULATE_OPERATION, new CalculateProcesser());
		registerAtomicProcesser(DATA_CALCULATE_OPERATION, new DataCalculateProcesser());
		registerAtomicProcesser(ENDIAN_AND_BIT_OPERATION, new EndianAndBitProcesser());
		registerAtomicProcesser(SIGNED_ENDIAN_AND_BIT_OPERATION, new SignedEndianAndBitProcesser());
		registerAtomicProcesser(LEAST_BIT_OPERATION, new LeastBitProcesser());
		registerAtomicProcesser(FLOAT_ENDIAN_BIT_OPERATION, new FloatEndianBitProcesser());
		registerAtomicProcesser(UN_LEAST_BIT_OPERATION, new UnLeastBitProcesser());
		registerAtomicProcesser(STRING_BIT_OPERATION, new StringBitProcesser());
		registerAtomicProcesser(JAVASCRIPT_OPERATION, new JavaScriptProcesser());
		registerAtomicProcesser(CLEANING_OPERATION, new CleaningProcesser());
		registerAtomicProcesser(PREFIX_OPERATION, new PrefixProcesser());
		
	}
	
	/**
	 * Returns the registered instance itself, so any state a processor kept would be seen by every
	 * caller; unknown or null names yield null.
	 */
	public static IAtomicProcesser takeAtomicProcesser(String type) {
		return atomicProcessers.get(type);
	}
	
	/**
	 * A second registration under an existing name replaces the earlier processor for all later
	 * lookups.
	 */
	public static void registerAtomicProcesser(String type, IAtomicProcesser atomicProcesser) {
		atomicProcessers.put(type, atomicProcesser);
	}
}
