package app.core.net;

import app.helpers.AppContext;

import com.google.common.util.concurrent.AtomicDouble;

/**
 * Polls its own field every 100 ms and sends through whichever bridge is current at send time; the
 * daemon flag keeps it from holding the JVM open.
 */
public final class ValueSender extends Thread {
	
	private volatile boolean running = true;
	private final AtomicDouble value = new AtomicDouble(0);
	private String key;
	
	/***
	 * 
	 * @param id                The id the value is sent for
	 * @param val               The value to send to the plugin
	 */
	public ValueSender(String id, double val) {
		
		key = id;
		value.set(val);
		
		this.setDaemon(true);
	}
	
	@Override
	public final void run() {
		
		// A value above -99999 is pending and goes out once, then becomes the -999999 marker, so
		// values at or below -99999 are never sent.
		while (running) {
			
			// Value has not been reset. Send to API and reset =)
			// Taken and reset in one step, so a value set during a send goes out on the next pass.
			if (value.get() > -99999) {
				AppContext.getInstance().getBridge().sendValue(key, value.getAndSet(-999999));
			}
			
			try { 
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				
			}

		}
		
	}
	
	public final void setValue(double v) {
		value.set(v);
	}

	public final String getKey() {
		return this.key;
	}
	
	public final void requestStop() {
		running = false;
	}

}
