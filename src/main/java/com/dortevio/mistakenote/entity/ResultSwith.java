/*
 * Extends ResultBase with a Switch object under value, which carries two int fields, status and
 * printSettingSwitch, each reading 0 until set.
 */
package com.dortevio.mistakenote.entity;

public class ResultSwith extends ResultBase
{
	/**
	 * Null until setValue runs.
	 */
	private Switch value;

	public Switch getValue() {
		return value;
	}

	public void setValue(Switch value) {
		this.value = value;
	}

	public static class Switch
	{
		private int status;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
		
		private int printSettingSwitch;

		public int getPrintSettingSwitch() {
			return printSettingSwitch;
		}

		public void setPrintSettingSwitch(int printSettingSwitch) {
			this.printSettingSwitch = printSettingSwitch;
		}
	}
}
