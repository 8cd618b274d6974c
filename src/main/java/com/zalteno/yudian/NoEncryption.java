/*
 * Implements IEncryption as a pass-through: isEncry reports true, yet both parseEncryStr and
 * encryParams return their input unchanged.
 */
package com.zalteno.yudian;

import com.androidquery.interfaces.IEncryption;

public class NoEncryption  implements IEncryption{

	public	NoEncryption() {  super();}

	@Override
	public boolean isEncry() {
		return true;
	}

	@Override
	public String parseEncryStr(String content) {
		return content;
	}

	@Override
	public String encryParams(String content) {
		return content;
	}

}
