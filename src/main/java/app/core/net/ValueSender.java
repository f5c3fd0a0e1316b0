package app.core.net;

import app.helpers.AppContext;

/**
 * Polls its own field every 100 ms and sends through whichever bridge is current at send time; the
 * daemon flag keeps it from holding the JVM open.
 */
public final class ValueSender extends Thread {
	
	private boolean running = true;
	private double value = 0;
	private String key;
	
	/***
	 * 
	 * @param id                The id the value is sent for
	 * @param val               The value to send to the plugin
	 */
	public ValueSender(String id, double val) {
		
		key = id;
		value = val;
		
		this.setDaemon(true);
	}
	
	@Override
	public final void run() {
		
		// A value above -99999 is pending and goes out once, then becomes the -999999 marker, so
		// values at or below -99999 are never sent.
		while (running) {
			
			// Value has not been reset. Send to API and reset =)
			if (value > -99999) {
				AppContext.getInstance().getBridge().sendValue(key, value);
				value = -999999;
			}
			
			try { 
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				
			}

		}
		
	}
	
	public final void setValue(double v) {
		value = v;
	}

	public final String getKey() {
		return this.key;
	}
	
	public final void requestStop() {
		running = false;
	}

}
