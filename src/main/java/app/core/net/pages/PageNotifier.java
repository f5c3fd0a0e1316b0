package app.core.net.pages;

import app.core.layout.Page;
import app.helpers.AppContext;

import org.json.JSONObject;

/***
 * Notifies the plugin only!
 *
 */
public class PageNotifier {

	private static PageNotifier instance;
	
	private PageNotifier() {
		
	}
	
	/**
	 * Single instance created on the first call.
	 */
	public static PageNotifier getInstance() {
		if (instance == null) {
			synchronized (PageNotifier.class) {
				// double check
				if (instance == null) {
					instance = new PageNotifier();
				}
			}
		}
		return instance;
	}
	
    /**
     * The page and its name go out as one JSON object through sendPageRefresh.
     */
    public static void sendPage(Page page) 
    {       
		JSONObject jsonObj = new JSONObject();
	    jsonObj.put("COMMUNICATION_RESULT_PAGE", page.toJson());
	    jsonObj.put("pagename", page.getName());
	    
	    // Send the page details.
	    AppContext.getInstance().getBridge().sendPageRefresh(jsonObj.toString(), page);
    }
 
    /**
     * Sends only for the current page.
     */
    public static void sendButtonUpdate(Page page, int x, int y) 
    {
        // Only a button of the current page (same id) is sent.
        if (AppContext.getInstance().getPageManager().isCurrentPage(page.getId()))
        {
        	JSONObject json = new JSONObject();

			json.put("UPDATE_BUTTON", page.getButton(x, y).toJson());
			json.put("pagename", page.getName());
			json.put("x", x);
			json.put("y", y);

			AppContext.getInstance().getBridge().sendMessage("ub=" + json.toString());
			
			// Cleared only after the "ub=" message is handed to the bridge.
			page.getButton(x, y).setDirty(false);
		}        
    }

}
