/*
 * Keeps a named request's address, method, headers, body, timeout and target value id as action
 * fields. On each event it hands them to HttpActionEditor.request, which blocks the calling thread
 * until the answer arrives or the timeout passes.
 */
package app.plugins;

import app.core.data.actions.ActionBase;
import app.core.logic.LogicEvent;

import java.util.ArrayList;

/**
 * A request to a service on this machine at the value's address; extra names the value for the answer.
 */
public class ActionEditorBase extends ActionBase {

	public ActionEditorBase() {
		field("KEY_NAME", "Name", "");
		field("KEY_VALUE", "Address", "");
		// Default 5000 ms; request treats 0 or less as no limit at all.
		field("KEY_TIMEOUT", "Timeout (ms)", 5000);
		field("KEY_METHOD", "Method", "GET");
		field("KEY_BODY", "Body", "");
		field("KEY_HEADER_LIST", "Headers", new ArrayList<String>());
		field("KEY_EXTRA", "Answer into value id", "");
	}

	@Override
	public final String getActionType() {
		return "SERVICE_REQUEST";
	}

	@Override
	public final String getDescription() {
		return text("KEY_NAME").isEmpty() ? "Service request" : text("KEY_NAME");
	}

	@Override
	public final String getValueText() {
		return text("KEY_METHOD") + " " + text("KEY_VALUE");
	}

	@Override
	public final void onEvent(LogicEvent event) {
		super.onEvent(event);
		// The address is sent as given, with no query list or semicolon header string merged in.
		// I/O and malformed-address errors are logged inside request rather than thrown here.
		HttpActionEditor.request(text("KEY_VALUE"), text("KEY_METHOD"), list("KEY_HEADER_LIST"), text("KEY_BODY"), number("KEY_TIMEOUT"), text("KEY_EXTRA"));
	}

	public final void setName(String name) {
		set("KEY_NAME", name);
	}

	public final void setValue(String address) {
		set("KEY_VALUE", address);
	}

	public final void setTimeout(int ms) {
		set("KEY_TIMEOUT", ms);
	}

	public final void setMethod(String method) {
		set("KEY_METHOD", method);
	}

	public final void setBody(String body) {
		set("KEY_BODY", body);
	}

	public final void setHeaderList(ArrayList<?> headers) {
		set("KEY_HEADER_LIST", strings(headers));
	}

	public final void setExtra(String valueId) {
		set("KEY_EXTRA", valueId);
	}
}
