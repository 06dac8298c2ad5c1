/*
 * Adds to BaseActivity2 a timestamp, an integer state that starts at 0, and extraction of 16-byte
 * blocks from the inherited data buffer.
 */
package com.taldeno.recarga;

import app.card2.AppLog;

abstract class CardSessionBase extends BaseActivity2{

	private long timestamp;
	private int state = 0;
	
	final long getTimestamp() {
	    return timestamp;
	}

	/**
	 * Block n covers bytes n*16 through n*16+15; for example, block 2 is bytes 32–47.
	 */
	final byte[] readBlock (int nBloque){
	    byte[] bloque = new byte[16];
	    System.arraycopy(data, nBloque * 16, bloque, 0, 16);
	    
	    return AppLog.process(bloque);
	}
	
	final void setTimestamp(long time) {
	    timestamp = time;
	}
	
	@Override
	public void setState(int state){
		this.state = state;
	}
	
	public int getState(){
		return this.state;
	}
}
