/*
 * Holds one operation applied to a segment: its type string plus an insertion-ordered map of named
 * attributes. The getter hands back the stored map itself, so attributes put through it change
 * this operation.
 */
package com.ns.protocol.parse.confg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 段操作对象
 *
 */
public class ParseOperation {

	// 操作类型，对应AtomicProcesserManager中注册的原子操作
	private String operationType;

	// 操作属性，比如calculateType、calculateParam
	private Map<String, Object> operationAttr = new LinkedHashMap<>();

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public Map<String, Object> getOperationAttr() {
		return operationAttr;
	}

	/**
	 * Replaces the map outright; a map passed in here loses the insertion-ordered default.
	 */
	public void setOperationAttr(Map<String, Object> operationAttr) {
		this.operationAttr = operationAttr;
	}
}
