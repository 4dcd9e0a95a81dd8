package com.wellavio.texaspoker.info;

/**
 * A payment choice: its label and the drawable name of its icon.
 */
public class PayInfo {
	public String label;
	public String iconName;

	public PayInfo(String label, String iconName) {
		this.label = label;
		this.iconName = iconName;
	}
}
