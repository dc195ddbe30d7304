/*
 * Declares a single no-argument hander operation for implementations to supply.
 */
package tohi.app.cron.common;

public interface DataHander {
	
     public void hander();
	
}
