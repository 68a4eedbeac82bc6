/*
 * Describes one Modbus RTU request, filled through setters, and renders it as a single string. The
 * string is the slave address and function code as given, followed by the start address, read
 * length and check value, each passed through HexUtil.hexShortString.
 */
package com.ns.protocol.parse.command;

import com.ns.protocol.parse.util.HexUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * @Desription ModbusRTU协议应用层指令封装
 * 
 */
public class ModbusRTUCommand {

	private String slaveAddress;

	private String functionCode;

	private int startAddress;
	private int readLength;
	private int checkBit;

	/**
	 * Cache filled on the first getCommandString call; it stays null until then.
	 */
	private String commandString;

	public ModbusRTUCommand() {

	}

	public String getSlaveAddress() {
		return this.slaveAddress;
	}

	public void setSlaveAddress(String slaveAddress) {
		this.slaveAddress = slaveAddress;
	}

	public String getFunctionCode() {
		return this.functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public int getStartAddress() {
		return this.startAddress;
	}

	public void setStartAddress(int startAddress) {
		this.startAddress = startAddress;
	}

	public int getReadLength() {
		return this.readLength;
	}

	public void setReadLength(int readLength) {
		this.readLength = readLength;
	}

	public int getCheckBit() {
		return this.checkBit;
	}

	public void setCheckBit(int checkBit) {
		this.checkBit = checkBit;
	}

	public String getCommandString() {
		// Built once and then reused, so setters called after the first call do not change the
		// returned string. A null address or function code becomes an empty part, because
		// StringUtils.join treats null elements as empty.
		if (this.commandString == null) {
			String[] array = { slaveAddress, functionCode, HexUtil.hexShortString(startAddress), HexUtil.hexShortString(readLength),
					HexUtil.hexShortString(checkBit) };
			this.commandString = StringUtils.join(array);
		}

		return this.commandString;
	}

	public void printFormatCommand() {

		// Uses the same parts as getCommandString but joins them with spaces for reading. It is
		// recomputed on every call rather than taken from the cache.
		String[] array = { slaveAddress, functionCode, HexUtil.hexShortString(startAddress), HexUtil.hexShortString(readLength),
				HexUtil.hexShortString(checkBit) };
		System.out.println(StringUtils.join(array, " "));
	}

}
