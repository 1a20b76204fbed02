package com.google.android.gms.crypto;

import java.lang.reflect.Field;

/**
 * Sets the words named as NAME=HEX arguments in a new CipherState, leaving the others 0, runs
 * StateUpdater2 once and prints every word after the update as NAME=HEX.
 */
final class Example {
	public static void main(String[] args) throws Exception {
		CipherState state=new CipherState();
		for(String arg:args){
			String[] pair=arg.split("=",2);
			CipherState.class.getDeclaredField(pair[0]).setLong(state,Long.parseUnsignedLong(pair[1],16));
		}
		Processor processor=new StateUpdater2(state);
		processor.update(null,null);
		for(Field field:CipherState.class.getDeclaredFields()){
			System.out.println(field.getName()+"="+Long.toHexString(field.getLong(state)));
		}
	}
}
